/*
 * A button that shows, and toggles, whether the current user follows a bound user. bind stores the
 * user and wires clicks to toggleFollow, which sends a follow or unfollow request with this button
 * as observer. On success the new state is written into the requested user object, and the text is
 * repainted on the UI thread. The bound user is the only state, and it is changed in place.
 */
package com.garrovia.whisper.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.model.User;
import com.bin.common.widget.BButton;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.ui.data.Bindable;
import com.bin.util.TaskUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.service.FollowService;

public class FollowButton extends BButton implements DataMiner.DataMinerObserver, Bindable<User> {

    private User user;

    public FollowButton(Context context) {
        super(context);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * Does nothing until a user is bound; a followed user gets the cancel text and the selected
     * state.
     */
    private void refreshFollowState() {
        if (user != null) {
            setText(user.isFollow ? R.string.follow_cancel : R.string.follow);
            setSelected(user.isFollow);
        }
    }

    /**
     * The miner id encodes the action (0 follow, 1 unfollow) and its tag the requested user, so
     * onDataSuccess can read both back even after the button is bound to another user.
     */
    private void toggleFollow() {
        if (user != null) {
            DataMiner miner;
            if (user.isFollow) {
                miner = BiData.getMinerService(FollowService.class).unfollow(user.id, this).setId(1);
            } else {
                miner = BiData.getMinerService(FollowService.class).follow(user.id, this).setId(0);
            }
            miner.setTag(user);
            miner.work();
        }
    }

    @Override
    public void bind(User object) {
        // A null user is ignored, so the button keeps its previous user and click listener.
        if (object != null) {
            user = object;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow();
                }
            });
            refreshFollowState();
        }
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        // Id 0 marks a follow request, so its success means followed; id 1 means unfollowed.
        boolean status =  miner.getId() == 0;
        ((User) miner.getTag()).isFollow = status;
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repaints from the currently bound user, which may not be the one just updated.
                refreshFollowState();
            }
        });
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        // On failure neither the user object nor the text is changed.
        return false;
    }
}
