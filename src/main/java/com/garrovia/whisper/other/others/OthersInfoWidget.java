/*
 * Renders a user's profile header: avatar, level and experience, nickname, tag, and fan and follow
 * counts. Taps go to an avatar preview or to the fans and following lists. bind stores the user
 * that the two click handlers need, so taps on the counts do nothing until a non-null user is
 * bound. The avatar tap opens PreviewImageActivity with a scale-up animation.
 */
package com.garrovia.whisper.other.others;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.image.PreviewImageActivity;
import com.bin.common.model.Image;
import com.bin.common.model.User;
import com.bin.common.tool.UnitConversion;
import com.bin.common.widget.BTextView;
import com.bin.image.FsImageView;
import com.bin.ui.data.Bindable;
import com.bin.util.StringUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.view.fans.FansActivity;
import com.garrovia.whisper.my.view.follow.FollowActivity;

import java.util.ArrayList;

/**
 * 描述：他人信息控件
 */

public class OthersInfoWidget extends LinearLayout implements Bindable<User> {

    @BindView(R.id.v_avatar)
    FsImageView ivAvatar;
    @BindView(R.id.tv_experience)
    BTextView tvExperience;
    @BindView(R.id.tv_name)
    BTextView tvName;
    @BindView(R.id.tv_des)
    BTextView tvDes;
    @BindView(R.id.tv_fans_count)
    BTextView tvFansCount;
    @BindView(R.id.tv_follow_count)
    BTextView tvFollowCount;

    /**
     * Last user passed to bind; it is null until then, and a later null bind keeps the previous
     * one.
     */
    private User user;

    public OthersInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.others_info_widget, this);
        ButterKnife.bind(this);
    }

    /**
     * Opens the preview with a single image at index 0; with no avatar, or a blank file path,
     * nothing opens.
     */
    private void showAvatarPreview(View view, Image avatar) {
        if (avatar == null || StringUtil.isBlank(avatar.file)) {
            return;
        }

        ArrayList<String> files = new ArrayList<>(1);
        files.add(avatar.file);
        ArrayList<String> thumbnails = new ArrayList<>(1);
        thumbnails.add(avatar.thumbnail);

        // The animation grows from the centre of the tapped view, starting at a size of 0 by 0.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeScaleUpAnimation(view,
                view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(getContext(), PreviewImageActivity.getIntent(getContext(), files, thumbnails, 0),
                activityOptions.toBundle());
    }

    @Override
    public void bind(final User user) {
        if (user == null) {
            return;
        }

        this.user = user;

        // With no avatar, an empty string is loaded instead.
        String thumbnail = user.avatar == null ? "" : user.avatar.thumbnail;
        ivAvatar.load(thumbnail);
        // The listener captures this call's user, so a tap previews the avatar of the user bound
        // most recently.
        ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarPreview(view, user.avatar);
            }
        });
        // Shows the level, a space, then current over next-level experience; for example level2 of
        // 5 with 120 and 200 gives "5 120/200".
        tvExperience.setText(user.level2 + " " + user.exp_now + "/" + user.exp_nextlevel);
        tvName.setText(user.nickname);
        tvDes.setText(user.tag);
        // Label and count are separated by three spaces, and the count text is whatever
        // conversion10K makes of fans_num.
        tvFansCount.setText(getResources().getString(R.string.fans)
                + "   " + UnitConversion.conversion10K(user.fans_num));
        tvFollowCount.setText(getResources().getString(R.string.follow)
                + "   " + UnitConversion.conversion10K(user.follow_num));
    }

    @OnClick(R.id.tv_fans_count)
    void toFans() {
        // 用户数据尚未加载
        if (user == null) {
            return;
        }
        // The target screen takes the id as a string, so String.valueOf converts it.
        getContext().startActivity(FansActivity.getIntent(getContext(), String.valueOf(user.id)));
    }

    @OnClick(R.id.tv_follow_count)
    void toFollowe() {
        // Same guard as toFans: taps that come before the user data is bound are ignored.
        if (user == null) {
            return;
        }
        getContext().startActivity(FollowActivity.getIntent(getContext(), String.valueOf(user.id)));
    }
}
