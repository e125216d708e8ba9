/*
 * Screen that lists the logged-in user's voice posts. onCreate sets the title, installs a
 * MyVoiceLiveList as the whole content, starts loading it with the current user's id and registers
 * for events. An UpdateVoiceLive event, which MyVoiceLiveView posts after a successful delete,
 * then refreshes the list on the main thread.
 */
package com.garrovia.whisper.my.view.voicelive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bin.common.activity.TitleBarActivity;
import com.bin.common.eventbus.EventBusHelper;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.event.UpdateVoiceLive;
import com.garrovia.whisper.user.LoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的语音首页Activity
 */
public class MyVoiceLiveActivity extends TitleBarActivity {

  private MyVoiceLiveList voiceLiveList;

  public static Intent getIntent(Context context) {
    return new Intent(context, MyVoiceLiveActivity.class);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

  }

  @Override
  protected void readIntent(Intent intent) {

  }

  /**
   * voiceLiveList is assigned in onCreate before the event registration, so it is set whenever
   * this handler runs.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventUpdateVoiceLive(UpdateVoiceLive updateVoice) {
    voiceLiveList.refresh();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.my_voicelive);

    voiceLiveList = new MyVoiceLiveList(this);
    setContentView(voiceLiveList);
    // When no user is logged in, the empty string is passed as the id.
    String userId = LoginManager.getLoginUser() == null ? "" : LoginManager.getLoginUser().id;
    voiceLiveList.startLoad(userId);
    EventBusHelper.safeRegister(this, this);
  }
}
