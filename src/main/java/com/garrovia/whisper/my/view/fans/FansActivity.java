/*
 * Shows the followers of one user. The launch intent carries the user id, and onCreate makes a
 * FansList the whole content view under the fans title, then starts its first load with that id.
 */
package com.garrovia.whisper.my.view.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bin.common.activity.TitleBarActivity;
import com.garrovia.whisper.R;

public class FansActivity extends TitleBarActivity {

    private String userId;

    /**
     * Builds the launch intent; the user id travels under the "user_id" extra, which readIntent
     * reads back.
     */
    public static Intent getIntent(Context context, String userId) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        userId = intent.getStringExtra("user_id");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fans);
        FansList fansList = new FansList(this);
        setContentView(fansList);
        // The list must get the id before it loads, because every page request sends it.
        fansList.startLoad(userId);
    }

}
