/*
 * Renders one VoiceLive post as a vertical card: author row, time, chapter-prefixed title, image
 * grid, thumbs-up button with liker names, comment count and voice bar. bind fills every part from
 * the model and hands the same VoiceLive object to the embedded VoiceLiveThumbsupView, so a
 * thumbs-up result written by that view is visible here too. After binding, UpdateCommentEvent and
 * UpdateThumbsupEvent broadcasts with a matching id refresh the comment count and liker names in
 * place. Clicks open the comment screen, the currency screen or a share dialog, and the first two
 * wait for login.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.image.ImageGridView;
import com.bin.common.image.PreviewImageActivity;
import com.bin.common.model.Image;
import com.bin.common.model.Thumbsup;
import com.bin.common.model.VoiceLive;
import com.bin.common.share.ShareDialog;
import com.bin.common.tool.UnitConversion;
import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.CommentInputView;
import com.bin.ui.data.Bindable;
import com.bin.util.ColorPhraseUtil;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.event.UpdateCommentEvent;
import com.garrovia.whisper.home.event.UpdateThumbsupEvent;
import com.garrovia.whisper.my.MyView;
import com.garrovia.whisper.other.playcurrency.PlayCurrencyActivity;
import com.garrovia.whisper.tool.ShareFactory;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.widget.UserHeadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceLiveView extends LinearLayout implements Bindable<VoiceLive> {

    @BindView(R.id.ll_userinfo)
    View llUserinfo;
    @BindView(R.id.v_avatar)
    UserHeadView vAvatar;
    @BindView(R.id.tv_name)
    BTextView tvName;
    @BindView(R.id.iv_level)
    BImageView ivLevel;
    @BindView(R.id.tv_experience)
    BTextView tvExperience;
    @BindView(R.id.tv_time)
    BTextView tvTime;
    @BindView(R.id.tv_content)
    BTextView tvContent;
    @BindView(R.id.iv_thumbsup_name)
    BTextView ivThumbsupName;
    @BindView(R.id.iv_thumbsup)
    VoiceLiveThumbsupView ivThumbsup;
    @BindView(R.id.v_image_grid)
    ImageGridView vImageGrid;
    @BindView(R.id.iv_comment)
    BTextView ivComment;
    @BindView(R.id.v_voice_play)
    VoicePlayerView vVoicePlay;

    /**
     * Set by bind and read by the click and event handlers; it stays null until the first non-null
     * bind.
     */
    private VoiceLive voiceLive;

    /**
     * Parallel lists rebuilt on each bind: index i of both lists describes the same image, and the
     * position of a grid tap indexes both in the preview.
     */
    private ArrayList<String> imageFiles;
    private ArrayList<String> imageThumbnails;

    public VoiceLiveView(Context context) {
        this(context, null);
    }

    public VoiceLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this view itself before ButterKnife binds, because the bound
        // fields are looked up among these children.
        inflate(context, R.layout.voice_view, this);
        ButterKnife.bind(this, this);
        EventBusHelper.safeRegister(context, this);
    }

    private void openImagePreview(View source, int position) {
        // The preview grows from the centre of the tapped thumbnail, starting at zero width and
        // height.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
                source,
                source.getWidth() / 2,
                source.getHeight() / 2,
                0, 0);


        ActivityCompat.startActivity(
                getContext(),
                PreviewImageActivity.getIntent(
                        getContext(),
                        imageFiles,
                        imageThumbnails,
                        position),
                options.toBundle());
    }

    private void showThumbsupNames(ArrayList<Thumbsup> thumbsupList) {
        // size counts every entry, including null ones and ones with blank nicknames, while only
        // non-blank nicknames are joined. Example: entries Ann, blank and Bo give the text "Ann ,
        // Bo" and the phrase "3 赞 : ".
        int size = ListUtil.sizeOf(thumbsupList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            final Thumbsup item = thumbsupList.get(i);
            if (item != null && StringUtil.isNotBlank(thumbsupList.get(i).nickname)) {
                if (builder.length() > 0) {
                    builder.append(" , ");
                }
                builder.append(thumbsupList.get(i).nickname);
            }
        }
        String text = builder.toString();
        // The whole line is hidden when no nickname is printable, even if size is above zero.
        ivThumbsupName.setVisibility(StringUtil.isNotBlank(text) ? View.VISIBLE : View.GONE);
        String phrase = size + " 赞 : ";
        int color = ivThumbsupName.getCurrentTextColor();
        // The prefix and the names go to ColorPhraseUtil as one string, together with the prefix
        // as the phrase, the view's current text colour and black.
        ivThumbsupName.setText(ColorPhraseUtil.charsColorPhrase(phrase + text, color, Color.BLACK, false, new String[]{phrase}));
    }

    /**
     * Copies the file and thumbnail paths out of each Image into the two lists, hands them to the
     * grid, then sets the grid's click listener to open the preview at the tapped index.
     */
    private void setImages(List<Image> images) {
        int size = ListUtil.sizeOf(images);
        imageFiles = new ArrayList<String>(size);
        imageThumbnails = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            Image image = images.get(i);
            imageFiles.add(image.file);
            imageThumbnails.add(image.thumbnail);
        }

        vImageGrid.setImages(imageFiles, imageThumbnails);
        vImageGrid.setOnImageClickListener(new ImageGridView.OnImageClickListener() {
            public void onImageClick(View view, String file, int position) {
                openImagePreview(view, position);
            }
        });

    }

    private void setLevelIcon(int iconId) {
        // A -1 id hides the level icon; any other id is shown as the image.
        if (iconId == -1) {
            ivLevel.setVisibility(View.GONE);
        } else {
            ivLevel.setImageResource(iconId);
            ivLevel.setVisibility(View.VISIBLE);
        }
    }

    public void bind(VoiceLive m) {
        if (m != null) {
            // Stored before the children are bound. ivThumbsup later gets this same object, so the
            // thumbs-up list that the child writes after a request is the one this card reads.
            voiceLive = m;

            // 用户信息
            if (m.user == null) {
                // A post without an author hides the whole author row, and the row's earlier
                // contents are left as they were.
                llUserinfo.setVisibility(View.GONE);
            } else {
                llUserinfo.setVisibility(View.VISIBLE);
                vAvatar.bind(m.user);

                tvName.setText(m.user.nickname);
                setLevelIcon(MyView.getLevelIcon(m.user.level));
                tvExperience.setText(m.user.level2);
            }

            // 发布时间
            tvTime.setText(m.created_at);

            // 标题
            StringBuilder builder = new StringBuilder();
            // With a blank chapter only the title is shown; otherwise the chapter, " : " and the
            // title are joined.
            if (StringUtil.isNotBlank(m.chapter)) {// elsg: 第8章 : 儿子长大了
                builder.append(m.chapter).append(" : ");
            }
            builder.append(m.title);
            tvContent.setText(builder.toString());


            // 图片集
            setImages(m.images);

            // 点赞
            ivThumbsup.bind(m);

            // 点赞人名字
            showThumbsupNames(m.thumbsup);

            // 评论数
            ivComment.setText(UnitConversion.conversion10K(m.comment_count));

            // 语音条
            vVoicePlay.setVisibility(m.isShow() ? View.VISIBLE : View.GONE);
            // The player is bound even when hidden, so isShow controls only visibility.
            vVoicePlay.bind(m);
        }
    }

    @OnClick(R.id.iv_comment)
    void toComment() {
        LoginManager.executeAfterLogin(getContext(), new Runnable() {
            public void run() {
                CommentInputView.InputBuild build = new CommentInputView.InputBuild();
                build.isSoftInputStatus = true;
                // voiceLive is read when the login step completes, so the id used is that of the
                // post bound at that moment.
                getContext().startActivity(VoiceLiveDetailActivity.getIntent(getContext(), voiceLive.id, build));
            }
        });


    }

    @OnClick(R.id.iv_play)
    void toPlaycurrency() {
        LoginManager.executeAfterLogin(getContext(), new Runnable() {
            public void run() {
                getContext().startActivity(PlayCurrencyActivity.getIntent(getContext()));
            }
        });

    }

    @OnClick(R.id.iv_share)
    void toShare() {
        // ShareFactory builds the content from the bound post; unlike the other two click actions,
        // no login is required.
        ShareDialog.create(getContext()).setShareContent(ShareFactory.voiceLive(getContext(), voiceLive)).show();
    }

    // 语音直播评论数变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateComment(UpdateCommentEvent event) {
        // Negative counts, and events before a bind (a header awaiting its post), are ignored.
        // event itself is not null-checked.
        if (voiceLive != null && TextUtils.equals(event.subid, voiceLive.id) && event.count >= 0) {
            // The model is updated as well as the label, so a later rebind of this same object
            // shows the new count.
            voiceLive.comment_count = event.count;
            ivComment.setText(UnitConversion.conversion10K(voiceLive.comment_count));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateThumbsup(UpdateThumbsupEvent event) {
        if (event != null && voiceLive != null && TextUtils.equals(event.id, voiceLive.id)) {
            // The list is stored on the bound model, as the thumbs-up view also does, and the
            // names and count are redrawn from it.
            voiceLive.thumbsup = event.thumbsup;
            showThumbsupNames(event.thumbsup);

        }
    }
}
