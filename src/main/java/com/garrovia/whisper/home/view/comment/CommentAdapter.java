/*
 * Shows comments in a RecyclerView, each row being a CommentView built in code rather than
 * inflated. The gap_10 padding is read once in the constructor and applied on all four sides of
 * every row, along with a common background. Binding just hands each Comment to its row's
 * CommentView.
 */
package com.garrovia.whisper.home.view.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.model.Comment;

public class CommentAdapter extends RecyclerViewBaseAdapter<Comment, SimpleViewHolder> {

    private int padding;

    public CommentAdapter(Context context) {
        super();
        // Resolved to pixels once, so each new holder reuses the value instead of reading
        // resources again.
        padding = context.getResources().getDimensionPixelSize(R.dimen.gap_10);
    }

    @Override
    protected void onBindDataViewHolder(SimpleViewHolder holder, Comment item, int position) {
        // Every holder wraps a CommentView, because onCreateDataViewHolder builds only that view
        // and there is one view type.
        CommentView commentView = (CommentView) holder.itemView;
        commentView.bind(item);
    }

    @Override
    protected SimpleViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        CommentView commentView = new CommentView(parent.getContext());
        // Rows span the full width, and their height follows the comment's content.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        commentView.setBackgroundResource(R.color.common_bg);
        commentView.setPadding(padding, padding, padding, padding);
        commentView.setLayoutParams(params);
        // A plain SimpleViewHolder is enough because CommentView finds and fills its own child
        // views.
        return new SimpleViewHolder(commentView);
    }
}
