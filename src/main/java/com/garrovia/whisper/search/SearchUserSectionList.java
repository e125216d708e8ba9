/*
 * Renders the user section of the search results. Each user becomes a small vertical item with an
 * avatar and a nickname, and tapping one opens that user's profile screen by id. The "more"
 * control is hidden and its click handler is empty, so the section shows only the users SearchList
 * hands it, at most ten.
 */
package com.garrovia.whisper.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bin.common.model.User;
import com.bin.common.widget.BTextView;
import com.bin.ui.data.Bindable;
import com.bin.util.ViewUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.other.others.OthersActivity;
import com.garrovia.whisper.user.widget.UserHeadView;
import com.garrovia.whisper.widget.section.Section;
import com.garrovia.whisper.widget.section.SectionModel;

public class SearchUserSectionList extends Section<User> {
    public SearchUserSectionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMoreVisibility(GONE);
    }

    @Override
    protected void onMoreClick(SectionModel<User> data) {

    }


    @Override
    protected void onItemClick2(User data) {
        // The numeric user id is converted to a string before it is passed to the profile intent.
        getContext().startActivity(OthersActivity.getIntent(getContext(), String.valueOf(data.id)));
    }


    @Override
    protected Bindable<User> createItemView() {
        return new UserSectionItem(getContext());
    }

    private static class UserSectionItem extends LinearLayout implements Bindable<User> {

        public UserSectionItem(Context context) {
            super(context);
            setOrientation(VERTICAL);
            inflate(context, R.layout.view_section_user_item, this);
        }

        @Override
        public void bind(User data) {

            //head
            String avatarUrl = data.avatar == null ? "" : data.avatar.thumbnail;
            UserHeadView head = ViewUtil.findViewById(this, R.id.v_avatar);
            head.load(avatarUrl);

            BTextView nameView = ViewUtil.findViewById(this, R.id.tv_name);
            nameView.setText(data.nickname);

        }
    }

}
