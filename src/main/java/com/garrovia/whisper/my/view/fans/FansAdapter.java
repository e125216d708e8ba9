/*
 * Turns User items into full-width UserInfoView rows for the fans list. Each row is built in code
 * with padding and a background, and is bound by passing the user to the view.
 */
package com.garrovia.whisper.my.view.fans;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bin.common.model.User;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.view.UserInfoView;

class FansAdapter extends RecyclerViewBaseAdapter<User, SimpleViewHolder> {

    /**
     * Padding in pixels on all four sides of each row, read once from the gap_10 dimension.
     */
    private int gapSize;

    FansAdapter(Context context) {
        gapSize = context.getResources().getDimensionPixelSize(R.dimen.gap_10);
    }

    /**
     * The cast holds because onCreateDataViewHolder always builds a UserInfoView as the item view.
     */
    @Override
    protected void onBindDataViewHolder(SimpleViewHolder simpleViewHolder, User user, int position) {
        ((UserInfoView) simpleViewHolder.itemView).bind(user);
    }

    @Override
    protected SimpleViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int viewType) {
        UserInfoView userInfoView = new UserInfoView(viewGroup.getContext());
        userInfoView.setBackgroundResource(R.color.common_bg);
        // Rows are full width and only as tall as their content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userInfoView.setPadding(gapSize, gapSize, gapSize, gapSize);
        userInfoView.setLayoutParams(layoutParams);
        return new SimpleViewHolder(userInfoView);
    }

}
