/*
 * Shows and toggles whether the logged-in user has given a thumbs-up to one VoiceLive. A click
 * disables the view and, once login is ensured, asks VoiceLiveThumbsupService to add or remove the
 * thumbs-up, with this view as the observer. The DataMiner callbacks re-enable the view on the UI
 * thread. On success they also store the returned list in the bound VoiceLive and broadcast an
 * UpdateThumbsupEvent, which every registered view bound to the same id (this one included) uses
 * to refresh itself. bind must run before a click, because the request reads voiceLive.id.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.model.Thumbsup;
import com.bin.common.model.User;
import com.bin.common.model.VoiceLive;
import com.bin.common.tool.AnimatorUtil;
import com.bin.common.widget.BTextView;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.ui.data.Bindable;
import com.bin.util.ListUtil;
import com.bin.util.TaskUtil;
import com.garrovia.whisper.home.event.UpdateThumbsupEvent;
import com.garrovia.whisper.home.service.VoiceLiveThumbsupService;
import com.garrovia.whisper.user.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音直播点赞
 */

public class VoiceLiveThumbsupView extends BTextView implements DataMiner.DataMinerObserver, Bindable<VoiceLive> {

    /**
     * The post being shown, and also the object that the success callback writes the new thumbs-up
     * list into.
     */
    private VoiceLive voiceLive;

    public VoiceLiveThumbsupView(Context context) {
        this(context, null);
    }

    public VoiceLiveThumbsupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering at construction lets updateThumbsup receive broadcasts, including the one
        // this view posts itself.
        EventBusHelper.safeRegister(getContext(), this);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnimatorUtil.viewAnimationScalQI(v);
                toggleThumbsup();
            }
        });
    }

    // 点赞
    private void toggleThumbsup() {
        // Stays disabled until onDataError or onDataSuccess re-enables it, so a second tap cannot
        // send a second request in the meantime.
        setEnabled(false);
        AnimatorUtil.viewAnimationScalQI(this);
        LoginManager.executeAfterLogin(getContext(), new Runnable() {
            public void run() {
                // The liked state is read when the login step completes, so the request removes an
                // existing thumbs-up or adds a missing one.
                if (isThumbsupedBy(voiceLive, LoginManager.getLoginUser())) {
                    BiData.getMinerService(VoiceLiveThumbsupService.class)
                            .unthumbsup(voiceLive.id, VoiceLiveThumbsupView.this).work();

                } else {
                    BiData.getMinerService(VoiceLiveThumbsupService.class)
                            .thumbsup(voiceLive.id, VoiceLiveThumbsupView.this).work();

                }
            }
        });
    }

    // 判断是否已经点赞
    private boolean isThumbsupedBy(VoiceLive v, User user) {
        // Matching compares nickname text, not objects or ids, and with no logged-in user the
        // answer is false. Example: a list with nicknames Ann and Bo and a user named Bo gives
        // true.
        if (user != null) {
            int size = ListUtil.sizeOf(v.thumbsup);
            for (int i = 0; i < size; i++) {
                Thumbsup item = v.thumbsup.get(i);
                if (item != null && TextUtils.equals(item.nickname, user.nickname)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void bind(VoiceLive item) {
        if (item != null) {
            this.voiceLive = item;
            // A null item is ignored, so the view keeps the previous post and label.
            setText(isThumbsupedBy(this.voiceLive, LoginManager.getLoginUser()) ? "已赞" : "赞");
        }
    }

    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        TaskUtil.postOnUiThread(new Runnable() {
            public void run() {
                setEnabled(true);
            }
        });
        return false;
    }

    public void onDataSuccess(DataMiner dataMiner) {
        // The cast runs on the calling thread; the view and model updates are posted to the UI
        // thread.
        final VoiceLiveThumbsupService.VoiceLiveThumbsupEntity entity = (VoiceLiveThumbsupService.VoiceLiveThumbsupEntity) dataMiner.getData();
        TaskUtil.postOnUiThread(new Runnable() {
            public void run() {
                setEnabled(true);
                voiceLive.thumbsup = entity.getResponseData();

                UpdateThumbsupEvent event = new UpdateThumbsupEvent();
                event.id = voiceLive.id;
                event.thumbsup = voiceLive.thumbsup;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateThumbsup(UpdateThumbsupEvent event) {
        // Events that arrive before voiceLive is bound, or for other ids, are ignored. The list is
        // stored here too: this view hears the event before its VoiceLiveView (it registers
        // first), and another view of the same post holds another VoiceLive.
        if (event != null && voiceLive != null && TextUtils.equals(event.id, voiceLive.id)) {
            voiceLive.thumbsup = event.thumbsup;
            setText(isThumbsupedBy(this.voiceLive, LoginManager.getLoginUser()) ? "已赞" : "赞");
        }

    }
}
