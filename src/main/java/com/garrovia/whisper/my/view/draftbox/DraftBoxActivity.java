/*
 * Hosts the draft box screen. onCreate sets the title, makes a DraftList the whole content view
 * and then registers this activity on the event bus. Each UpdateDraftVoiceLive event, such as the
 * one a row posts after deleting its draft, reloads the list on the main thread.
 */
package com.garrovia.whisper.my.view.draftbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bin.common.activity.TitleBarActivity;
import com.bin.common.eventbus.EventBusHelper;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.event.UpdateDraftVoiceLive;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftBoxActivity extends TitleBarActivity {

    private DraftList draftList;

    /**
     * The intent carries no extras, which fits the empty readIntent and initData.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, DraftBoxActivity.class);
    }

    @Override
    protected void readIntent(Intent intent) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpdateDraftVoiceLive(UpdateDraftVoiceLive draftVoiceLive) {
        // draftList is assigned before registration in onCreate, so it is already set when an
        // event arrives.
        draftList.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.draf_box);
        draftList = new DraftList(this);
        setContentView(draftList);
        EventBusHelper.safeRegister(this, this);
    }
}
