/*
 * Adapter for the pick list. It inflates one row layout per user and fills the avatar, nickname
 * and selection marker from the User. The marker follows User.isSelect, which AtsActivity's tap
 * handler flips before asking for a rebind.
 */
package com.garrovia.whisper.home.view.ats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.model.User;
import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.bin.ui.recyclerview.indexable.IndexableAdapter;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.widget.UserHeadView;

public class AtsListAdapter extends IndexableAdapter<User, SimpleViewHolder> {

    @Override
    public SimpleViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Inflates with the parent so layout params resolve against it, and passes false so the
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ats_userinfo_item, parent, false);
        return new ContentVH(v);
    }

    @Override
    public void onBindContentViewHolder(SimpleViewHolder contentViewHolder, User entity, int position) {
        ContentVH realVH = (ContentVH) contentViewHolder;
        // A user without an avatar loads an empty URL instead of dereferencing null.
        String urlString = entity.avatar == null ? "" : entity.avatar.thumbnail;
        realVH.vAvatar.load(urlString);
        // Set on every bind because holders are recycled; otherwise a reused row would keep the
        // previous user's marker.
        realVH.ivSelect.setSelected(entity.isSelect);
        realVH.tvName.setText(entity.nickname);
    }

    static class ContentVH extends SimpleViewHolder {
        @BindView(R.id.v_avatar) UserHeadView vAvatar;
        @BindView(R.id.iv_select) BImageView ivSelect;
        @BindView(R.id.tv_name) BTextView tvName;

        ContentVH(View itemView) {
            super(itemView);
            // Fills the @BindView fields through AtsListAdapter$ContentVH_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
