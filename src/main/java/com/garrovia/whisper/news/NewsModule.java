package com.garrovia.whisper.news;

import android.content.Context;
import android.view.View;

import com.bin.common.module.Module;
import com.garrovia.whisper.R;

/**
 * News tab module: comments on my posts and comments that @ me, in {@link NewsView}.
 */
public class NewsModule extends Module {

    @Override
    public View createView(Context context) {
        return new NewsView(context);
    }

    @Override
    public int getIcon() {
        return R.drawable.selector_news;
    }

    @Override
    public String getName() {
        return "消息";
    }
}
