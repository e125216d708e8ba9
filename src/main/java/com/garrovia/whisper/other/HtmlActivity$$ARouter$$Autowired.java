/*
 * Fills HtmlActivity's pageUrl and pageTitle from the "url" and "title" string extras of the
 * activity's own intent when ARouter injection runs on it.
 */
package com.garrovia.whisper.other;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HtmlActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an HtmlActivity, or the cast throws ClassCastException; an absent extra
    // leaves its field null.
    HtmlActivity substitute = (HtmlActivity)target;
    substitute.pageUrl = substitute.getIntent().getStringExtra("url");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
  }
}
