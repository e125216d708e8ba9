/*
 * One row of the draft box, showing a draft's title, image grid and voice player. Delete, after a
 * confirmation dialog, removes the voice, the image rows and the VoiceLive row, then posts
 * UpdateDraftVoiceLive so the list reloads. Publish, after a confirmation dialog and title and
 * voice checks, runs a chain of steps. It uploads images one at a time in list order, skipping any
 * that already have an id, then uploads the voice unless it has an id, then sends the whole
 * VoiceLive as JSON to the publish service. A successful publish deletes the draft and posts
 * UpdateVoiceLive. The loading dialog shown during each step can be cancelled, which sets
 * cancelled.
 */
package com.garrovia.whisper.my.view.draftbox;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bin.common.db.GreenDaoManager;
import com.bin.common.image.ImageGridView;
import com.bin.common.image.PreviewImageActivity;
import com.bin.common.image.upload.QiniuUploader;
import com.bin.common.image.upload.UploadMiners;
import com.bin.common.model.DaoSession;
import com.bin.common.model.Image;
import com.bin.common.model.ImageDao;
import com.bin.common.model.Voice;
import com.bin.common.model.VoiceDao;
import com.bin.common.model.VoiceLive;
import com.bin.common.model.VoiceLiveDao;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.dialog.BiAlertDialog;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.LoadingDialog;
import com.bin.ui.data.Bindable;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.view.voicelive.VoicePlayerView;
import com.garrovia.whisper.my.event.UpdateDraftVoiceLive;
import com.garrovia.whisper.my.event.UpdateVoiceLive;
import com.garrovia.whisper.publish.service.PublishService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DraftVoiceLiveView extends LinearLayout
        implements DataMiner.DataMinerObserver, Bindable<VoiceLive> {

    @BindView(R.id.tv_content)
    BTextView tvContent;
    @BindView(R.id.v_image_grid)
    ImageGridView vImageGrid;
    @BindView(R.id.v_voice_play)
    VoicePlayerView vVoicePlay;

    /**
     * Holds local file strings, not uploaded ids. They are rebuilt on every bind, and the preview
     * screen receives them together with the tapped position.
     */
    private ArrayList<String> imageUrls;

    /**
     * Stays null until the first bind with non-null data. The delete and publish handlers read it
     * without a null check.
     */
    private VoiceLive voiceLive;

    /**
     * Reset to false only when a publish starts, and checked before the voice upload and before
     * publishing. A cancel during image uploads lets the current chain of image uploads finish but
     * stops it before the voice.
     */
    private boolean cancelled;

    public DraftVoiceLiveView(Context context) {
        this(context, null);
    }

    public DraftVoiceLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * A non-blank voice id means the voice was already uploaded, possibly by an earlier publish
     * attempt on the same object, so the upload is skipped and publishing starts directly.
     */
    private void uploadVoice() {
        if (cancelled) {
            ToastUtil.toast(getContext(), R.string.upload_voice_cancel);
        } else {
            showLoading(getContext().getResources().getString(R.string.loading_upload_voice));
            if (StringUtil.isNotBlank(voiceLive.voice.id)) {
                publishVoice2();
            } else {
                QiniuUploader.uploadVoice(voiceLive.voice.url, voiceLive.voice.length, new QiniuUploader.Callback() {
                    @Override
                    public void onFailed() {
                        ToastUtil.toast(getContext(), R.string.upload_voice_failure);
                        LoadingDialog.hide();
                    }

                    @Override
                    public void onSuccess(UploadMiners.QiniuUploadResult result) {
                        voiceLive.voice.id = result.id;
                        voiceLive.voice.format = result.format;
                        voiceLive.voice.size = result.size;
                        // The duration returned by the server replaces the locally recorded
                        // length.
                        voiceLive.voice.length = result.duration;

                        // 上传完语音之后，发布语音直播
                        publishVoice2();
                    }
                });
            }
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout. That is why ButterKnife binds with this view as both target and source.
        inflate(context, R.layout.draft_voice_view, this);
        ButterKnife.bind(this, this);
    }

    private void openImagePreview(View v, int position) {
        // The preview opens with a scale-up animation that starts at the centre of the tapped
        // image, from a size of 0 by 0.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v,
                v.getWidth() / 2,
                v.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(
                getContext(),
                PreviewImageActivity.getIntent(getContext(), imageUrls, position),
                options.toBundle());
    }

    private void showLoading(final String message) {
        // Posting keeps every dialog call on the UI thread and in the same order as the later
        // hideLoading posts.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(getContext(), message, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled = true;
                    }
                });
            }
        });
    }

    /**
     * Posted like showLoading, so it runs after a show posted before the request, whatever thread
     * the request answers on.
     */
    private void hideLoading() {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hide();
            }
        });
    }

    private void uploadImages(List<Image> images) {
        showLoading(getContext().getResources().getString(R.string.loading_upload_image));
        // The show is only posted, not yet run, so this reset happens before the dialog appears
        // and cannot wipe out a cancel made from that dialog.
        cancelled = false;
        uploadImage(images, 0, null);
    }

    /**
     * Works recursively, one image per call, and each success callback starts the next index.
     * Example: images A with an id and B without one. Index 0 skips A, index 1 uploads B, and on
     * success index 2 is greater than 1, so the voice upload begins. With an empty list, index 0
     * is greater than -1 and the chain goes straight to the voice.
     */
    private void uploadImage(final List<Image> images, final int index, final UploadMiners.QiniuUploadResult imageUploadResult) {
        if (index > ListUtil.sizeOf(images) - 1) {
            uploadVoice();
        } else {
            final Image image = images.get(index);
            if (StringUtil.isNotBlank(image.id)) {
                uploadImage(images, index + 1, null);
            } else {
                // Uri.parse(...).getPath() turns the stored URI string into a file path for the
                // uploader.
                QiniuUploader.uploadImage(Uri.parse(image.file).getPath(), new QiniuUploader.Callback() {
                    @Override
                    public void onFailed() {
                        ToastUtil.toast(getContext(), R.string.upload_image_failure);
                        LoadingDialog.hide();
                    }

                    @Override
                    public void onSuccess(final UploadMiners.QiniuUploadResult result) {
                        // 保存已经上传的图片信息
                        image.id = result.id;
                        // The stored id makes a later publish attempt skip this image through the
                        // id check above.
                        image.width = result.width;
                        image.height = result.height;
                        image.size = result.size;
                        image.format = result.format;
                        uploadImage(images, index + 1, result);
                    }
                });
            }
        }
    }

    /**
     * The JSON contains the ids and metadata just written by the uploads. This view is the
     * observer, so onDataSuccess or onDataError ends the chain.
     */
    private void publishVoice2() {
        if (cancelled) {
            ToastUtil.toast(getContext(), R.string.upload_voice_cancel);
        } else {
            showLoading(getContext().getResources().getString(R.string.loading_publish_voice));
            BiData.getMinerService(PublishService.class)
                    .publishVoice(JSON.toJSONString(voiceLive), this)
                    .work();
        }
    }

    private void deleteDraft() {
        // Opens its own new session, so the rows are deleted there rather than through the session
        // that loaded the list.
        DaoSession daoSession = GreenDaoManager.getInstance().getNewSession();
        VoiceLiveDao voiceLiveDao = daoSession.getVoiceLiveDao();
        VoiceDao voiceDao = daoSession.getVoiceDao();
        ImageDao imageDao = daoSession.getImageDao();

        Voice voice = voiceLive.getVoice();
        if (voice != null) {
            voiceDao.delete(voice);
        }
        List<Image> images = voiceLive.getImages();
        if (ListUtil.isNotEmpty(images)) {
            imageDao.deleteInTx(images);
        }
        if (voiceLive != null) {
            voiceLiveDao.delete(voiceLive);
        }
        // DraftBoxActivity reloads its list when it receives this event, so the deleted row
        // disappears.
        EventBus.getDefault().post(new UpdateDraftVoiceLive());
    }

    private void setImages(List<Image> images) {
        int size = ListUtil.sizeOf(images);
        // The list is sized in advance to the number of images.
        imageUrls = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Image image = images.get(i);
            imageUrls.add(image.file);
        }
        vImageGrid.setImages(imageUrls);
        vImageGrid.setOnImageClickListener(new ImageGridView.OnImageClickListener() {
            @Override
            public void onImageClick(View view, String image, int position) {
                openImagePreview(view, position);
            }
        });
    }

    @Override
    public void bind(VoiceLive data) {
        // A null item leaves the previous draft bound and shown.
        if (data != null) {
            voiceLive = data;
            tvContent.setText(data.title);
            setImages(data.images);
            // The player is bound even when hidden, so its state always follows the current item.
            vVoicePlay.setVisibility(data.isShow()? VISIBLE: GONE);
            vVoicePlay.bind(data);
        }
    }

    @OnClick(R.id.iv_delete)
    void onClickDelete() {
        BiAlertDialog.create(getContext())
                .setContent(R.string.delete_hint)
                .setRightButtonClicklistener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDraft();
                    }
                })
                .show();
    }

    @OnClick(R.id.iv_publish)
    void onClickPublish() {
        BiAlertDialog.create(getContext())
                .setContent(R.string.my_draft_publish_hint)
                .setRightButtonClicklistener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These checks run only after the user confirms. If one fails, a toast is
                        // shown and nothing is uploaded.
                        if (StringUtil.isBlank(voiceLive.getTitle())) {
                            // 标题不能为空
                            ToastUtil.toast(getContext(), R.string.not_title);
                        } else if (voiceLive.getVoice() == null) {
                            // 语音内容不能为空
                            ToastUtil.toast(getContext(), R.string.not_voice);
                        } else {
                            uploadImages(voiceLive.images);
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError e) {
        // The draft stays in the database on error, and ids already stored on images and voice
        // mean a retry skips those uploads.
        hideLoading();
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        hideLoading();
        // Deleting after a successful publish removes the item from the draft box. UpdateVoiceLive
        // is then posted for any other subscribers.
        deleteDraft();
        EventBus.getDefault().post(new UpdateVoiceLive());
    }
}
