/*
 * Turns Article records into list rows: it inflates the row layout, lets ButterKnife fill the
 * holder's views, and writes each article's icon, title, update date, article count and played
 * count into them. The two format strings are read once from resources in the constructor and
 * reused for every row.
 */
package com.garrovia.whisper.home.view.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.widget.BTextView;
import com.bin.image.FsImageView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.model.Article;

public class ArticleAdapter extends RecyclerViewBaseAdapter<Article, ArticleAdapter.ViewHolder> {

    private String lastUpdateFormat;
    private String articleCountFormat;

    public ArticleAdapter(Context context) {
        // Both strings are format patterns, filled by String.format with each row's update date
        // and article count in onBindDataViewHolder.
        lastUpdateFormat = context.getResources().getString(R.string.last_update_date);
        articleCountFormat = context.getResources().getString(R.string.article_count);
    }

    @Override
    protected ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row to itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, Article data, int type) {
        // An article without a picture loads an empty address rather than failing on the null pic.
        String thumbnail = data.pic == null ? "" : data.pic.thumbnail;
        holder.vIcon.load(thumbnail);
        holder.tvTitle.setText(data.name);
        holder.tvDate.setText(String.format(lastUpdateFormat, data.article_updated_at));
        holder.tvArticleCount.setText(String.format(articleCountFormat, data.article_count));
        holder.tvPlayedCount.setText(data.played_count);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.v_icon)
        FsImageView vIcon;
        @BindView(R.id.tv_title)
        BTextView tvTitle;
        @BindView(R.id.tv_date)
        BTextView tvDate;
        @BindView(R.id.tv_article_count)
        BTextView tvArticleCount;
        @BindView(R.id.tv_played_count)
        BTextView tvPlayedCount;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
