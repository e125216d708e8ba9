/*
 * A horizontal row that inflates user_info_view and shows a user's avatar, nickname and follow
 * button. bind hands the user to the avatar and follow button, then hides the follow button when
 * the user's id belongs to the logged-in user.
 */
package com.garrovia.whisper.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.model.User;
import com.bin.common.widget.BTextView;
import com.bin.ui.data.Bindable;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.widget.UserHeadView;

public class UserInfoView extends LinearLayout implements Bindable<User> {
    @BindView(R.id.v_avatar)
    UserHeadView vAvatar;
    @BindView(R.id.tv_name)
    BTextView tvName;
    @BindView(R.id.v_follow)
    FollowButton vFollow;

    public UserInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.user_info_view, this);
        ButterKnife.bind(this, this);
    }

    @Override
    public void bind(User object) {
        vAvatar.bind(object);
        // FollowButton ignores null, so binding null leaves its previous user in place.
        vFollow.bind(object);
        String name = object == null ? "" : object.nickname;
        tvName.setText(name);
        String userId = object == null ? "" : String.valueOf(object.id);
        // With a null user the id is empty, and LoginManager.isMe decides the visibility.
        vFollow.setVisibility(LoginManager.isMe(userId) ? GONE : VISIBLE);
    }

    /**
     * Lets a host set the button's visibility, but the next bind overrides it.
     */
    public void setFollowButtonVisibility(int visibility) {
        vFollow.setVisibility(visibility);
    }
}
