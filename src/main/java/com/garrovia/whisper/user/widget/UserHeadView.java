/*
 * Shows a user's avatar and, when tapped, sends a logged-in viewer either to the main screen with
 * index "4" for their own id or to the other user's page. Both bind overloads attach the click
 * listener and load the image, and toUserInfoActivity decides where the tap goes.
 */
package com.garrovia.whisper.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bin.common.model.Image;
import com.bin.common.model.User;
import com.bin.image.FsImageView;
import com.bin.ui.data.Bindable;
import com.bin.util.StringUtil;
import com.garrovia.whisper.user.LoginManager;

public class UserHeadView extends FsImageView implements Bindable<User> {

    public UserHeadView(Context context) {
        super(context);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(final User user) {
        // A null user leaves the view untouched, so any listener or image from an earlier bind
        // stays in place.
        if (user != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserInfoActivity(user.id);
                }
            });

            // The avatar value goes through Image.getUrl before loading, unlike the string
            // overload, which loads headUrl as given.
            super.load(Image.getUrl(user.getAvatar()));
        }
    }

    public void bind(final String id, String headUrl) {
        // Each argument is checked on its own: a blank id keeps the old listener, and a blank url
        // keeps the current image.
        if (StringUtil.isNotBlank(id)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserInfoActivity(id);
                }
            });
        }

        if (StringUtil.isNotBlank(headUrl)) {
            super.load(headUrl);
        }
    }

    public void toUserInfoActivity(String id) {
        // When nobody is logged in, the tap does nothing.
        if (LoginManager.isLogin()) {
            if (LoginManager.isMe(id)) {
                // The index is passed as the string "4", not as an int extra.
                ARouter.getInstance().build("/main/MainActivity")
                        .withString("index", "4")
                        .navigation();
            } else {
                ARouter.getInstance().build("/user/OthersActivity")
                        .withString("user_id", id)
                        .navigation();
            }
        }
    }

}
