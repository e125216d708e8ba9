/*
 * A vertical header that shows an article's picture, title, update date, author, played count and
 * introduction. The layout is inflated into this view and bound in initView, and bind fills it
 * from an Article; tapping the picture opens a full-screen preview of that one image with a
 * scale-up animation from the tapped view.
 */
package com.garrovia.whisper.home.view.article;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.image.PreviewImageActivity;
import com.bin.common.widget.BTextView;
import com.bin.image.FsImageView;
import com.bin.ui.data.Bindable;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.model.Article;

import java.util.ArrayList;

public class ArticleInfoView extends LinearLayout implements Bindable<Article> {

    @BindView(R.id.v_bg)
    FsImageView vBg;
    @BindView(R.id.tv_title)
    BTextView tvTitle;
    @BindView(R.id.tv_date)
    BTextView tvDate;
    @BindView(R.id.tv_author)
    BTextView tvAuthor;
    @BindView(R.id.tv_played_count)
    BTextView tvPlayedCount;
    /**
     * Format patterns from resources, filled in bind with the update date and the author's
     * nickname.
     */
    @BindString(R.string.last_update_date)
    String lastUpdateDate;
    @BindString(R.string.anchor_name)
    String anchorName;
    @BindView(R.id.tv_introduction)
    BTextView tvIntroduction;

    public ArticleInfoView(Context context) {
        super(context);
        initView(context, null);
    }

    public ArticleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 图片查看
     */
    private void openImagePreview(final View view, String file, String thumbnail) {

        // The preview takes parallel lists of files and thumbnails plus a start index; with one
        // entry, index 0 is the only valid start.
        ArrayList<String> files = new ArrayList<String>(1);
        files.add(file);
        ArrayList<String> thumbnails = new ArrayList<String>(1);
        thumbnails.add(thumbnail);

        // The animation grows from the tapped view's centre, e.g. a 200 by 100 view starts at
        // (100, 50), from a size of 0 by 0.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(getContext(), PreviewImageActivity.getIntent(getContext(), files, thumbnails, 0), options.toBundle());
    }

    protected void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.article_info_view, this);
        // Binding must follow inflate, since the fields are looked up among the inflated children.
        ButterKnife.bind(this, this);
    }

    @Override
    public void bind(Article data) {
        // A null article leaves the views showing whatever they held before.
        if (data != null) {
            // With no picture both file and thumbnail are empty strings, so the image load and any
            // later preview both get empty addresses.
            final String file = data.pic == null ? "" : data.pic.file;
            final String thumbnail = data.pic == null ? "" : data.pic.thumbnail;
            vBg.load(file);
            vBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImagePreview(view, file, thumbnail);
                }
            });
            tvTitle.setText(data.name);
            tvDate.setText(String.format(lastUpdateDate, data.article_updated_at));
            String nickname = data.user == null ? "" : data.user.nickname;
            tvAuthor.setText(String.format(anchorName, nickname));
            tvPlayedCount.setText(data.played_count);
            tvIntroduction.setText(data.desc);
        }
    }
}
