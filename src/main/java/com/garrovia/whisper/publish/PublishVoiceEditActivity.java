/*
 * Edits a recorded voice post before publishing. It shows the recording's length and a play
 * toggle, an image grid capped at six, and title and tag inputs, all filled from the VoiceLive
 * passed in the intent. Publishing runs as a chain of callbacks: images without an id are uploaded
 * one at a time, then the voice file unless it already has an id, then the whole VoiceLive is sent
 * as JSON through PublishService with this activity as observer. The uploadCancelled flag, set by
 * cancelling the loading dialog, stops the chain at its next step. Saving a draft instead moves
 * the voice file into a draft directory and upserts the voice, images and post into the local
 * GreenDao database, and a successful publish deletes those rows again.
 */
package com.garrovia.whisper.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bin.common.activity.TitleBarActivity;
import com.bin.common.db.GreenDaoManager;
import com.bin.common.image.ImageGridView;
import com.bin.common.image.ImagePicker;
import com.bin.common.image.PreviewImageDeleteActivity;
import com.bin.common.image.upload.QiniuUploader;
import com.bin.common.image.upload.UploadMiners;
import com.bin.common.model.DaoSession;
import com.bin.common.model.Image;
import com.bin.common.model.ImageDao;
import com.bin.common.model.VoiceDao;
import com.bin.common.model.VoiceLive;
import com.bin.common.model.VoiceLiveDao;
import com.bin.common.player.PlayerHelper;
import com.bin.common.tool.AnimatorUtil;
import com.bin.common.tool.FileUtil;
import com.bin.common.tool.Generator;
import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.bin.common.widget.dialog.BiAlertDialog;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.LoadingDialog;
import com.bin.util.DateTimeUtils;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.event.UpdateDraftVoiceLive;
import com.garrovia.whisper.my.event.UpdateVoiceLive;
import com.garrovia.whisper.publish.service.PublishService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishVoiceEditActivity extends TitleBarActivity implements DataMiner.DataMinerObserver {
    /**
     * Request code for the image preview screen, obtained from Generator when the class loads;
     * onActivityResult compares against it to pick out the deletions the preview returns.
     */
    private static final int previewRequestCode = Generator.generateUniqueId();

    @BindView(R.id.v_image_grid)
    ImageGridView     vImageGrid;
    @BindView(R.id.v_input_title)
    EditTextWithDelete vInputTitle;
    @BindView(R.id.v_input_tab)
    EditTextWithDelete vInputTab;
    @BindView(R.id.bt_upload)
    BButton           vUpload;
    @BindView(R.id.tv_time)
    BTextView         tvTime;

    /**
     * The post being edited, read from the "data" extra in readIntent. onCreate dereferences it
     * and its voice at once, so it must be set before then; every upload, draft and publish step
     * reads and changes this same object.
     */
    private VoiceLive  voiceLive;
    /**
     * Copy of the image list as it was when the screen opened, so saveDraft can delete the old
     * image rows before writing the current ones. It stays null when the post had no images.
     */
    private List<Image> originalImages;
    /**
     * Set when the loading dialog is cancelled and cleared again by uploadVoice; each stage of the
     * upload chain checks it before doing more work.
     */
    private boolean    uploadCancelled;

    /**
     * Maps images to their file strings in order; the grid and preview hold these same strings,
     * which removeImageFromVoice later matches against.
     */
    private ArrayList<String> getImagePaths(List<Image> images) {
        final int len = ListUtil.sizeOf(images);
        ArrayList<String> paths = new ArrayList<>(len);

        for (int i = 0; i < len; ++i) {
            paths.add(images.get(i).file);
        }

        return paths;
    }

    /**
     * Applies the paths deleted in the preview to both the grid and voiceLive.images, so the list
     * that gets uploaded or saved matches what is on screen.
     */
    private void removeImages(ArrayList<String> removed) {
        final int len = ListUtil.sizeOf(removed);

        for (int i = 0; i < len; ++i) {
            String path = removed.get(i);

            vImageGrid.removeImage(path);
            removeImageFromVoice(path);
        }
    }

    /**
     * Removes only the first image whose file equals path. The break is needed because len was
     * read before the loop, and after a removal the later indices shift, so continuing could read
     * past the end of the list.
     */
    private void removeImageFromVoice(String path) {
        final int len = ListUtil.sizeOf(voiceLive.images);

        for (int i = 0; i < len; ++i) {
            Image image = voiceLive.images.get(i);

            if (TextUtils.equals(path, image.file)) {
                voiceLive.images.remove(i);
                break;
            }
        }
    }

    /**
     * Posted to the UI thread so upload and network callbacks can call it from any thread.
     * Cancelling only sets uploadCancelled; an upload already in flight still finishes, and the
     * chain stops at the following step.
     */
    private void showLoading(final String text) {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(PublishVoiceEditActivity.this, text, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        uploadCancelled = true;
                        LoadingDialog.hide();
                    }
                });
            }
        });
    }

    private void hideLoading() {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hide();
            }
        });
    }

    /**
     * Starts the publish chain at the first image with no earlier result.
     */
    private void startUpload(List<Image> images) {
        showLoading(getString(R.string.loading_upload_image));
        uploadImagesFrom(images, 0, null);
    }

    // Uploads images one by one, skipping those already uploaded, then uploads the voice.
    private void uploadImagesFrom(final List<Image> images, int i, UploadMiners.QiniuUploadResult result) {
        // Checked on every step, so after a cancel no further image, voice or publish request is
        // started.
        if (uploadCancelled) {
            return;
        } else if (i > ListUtil.sizeOf(images) - 1) {
            uploadVoiceFile();
        } else {
            final Image image = images.get(i);

            if (StringUtil.isNotBlank(image.id)) {
                uploadImagesFrom(images, i + 1, null);
            } else {
                // image.file holds a URI string, and only its path part is passed to the uploader.
                String path = Uri.parse(image.file).getPath();
                final int index = i;

                QiniuUploader.uploadImage(path, new QiniuUploader.Callback() {
                    @Override
                    public void onSuccess(UploadMiners.QiniuUploadResult result) {
                        // Storing the server id on the Image means a later retry skips this image,
                        // because only images with a blank id get uploaded.
                        image.id = result.id;
                        image.width = result.width;
                        image.height = result.height;
                        image.size = result.size;
                        image.format = result.format;

                        uploadImagesFrom(images, index + 1, result);
                    }

                    @Override
                    public void onFailed() {
                        // The chain stops here. uploadCancelled is not touched, so tapping upload
                        // again restarts at image 0 and skips the images that already have ids.
                        ToastUtil.toast(getApplicationContext(), R.string.upload_image_failure);
                        LoadingDialog.hide();
                    }
                });
            }
        }
    }

    /**
     * A voice that already has an id from an earlier attempt goes straight to publish without
     * uploading again.
     */
    private void uploadVoiceFile() {
        if (!uploadCancelled) {
            showLoading(getString(R.string.loading_upload_voice));

            if(StringUtil.isNotBlank(voiceLive.voice.id)){
                publish();
            }else {
                QiniuUploader.uploadVoice(voiceLive.voice.url, voiceLive.voice.length, new QiniuUploader.Callback() {
                    @Override
                    public void onSuccess(UploadMiners.QiniuUploadResult result) {
                        // The server's format, size and duration overwrite the local values, so
                        // the published JSON describes the uploaded file.
                        voiceLive.voice.id = result.id;
                        voiceLive.voice.format = result.format;
                        voiceLive.voice.size = result.size;
                        voiceLive.voice.length = result.duration;

                        publish();
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.toast(getApplicationContext(), R.string.upload_voice_failure);
                        LoadingDialog.hide();
                    }
                });
            }
        }
    }

    /**
     * Serializes the whole voiceLive, including the ids filled in by the uploads, and hands it to
     * PublishService; the outcome arrives in onDataSuccess or onDataError.
     */
    private void publish() {
        if (!uploadCancelled) {
            showLoading(getString(R.string.loading_publish_voice));
            String value = JSON.toJSONString(voiceLive);
            BiData.getMinerService(PublishService.class).publishVoice(value, this).work();
        }
    }

    @Override
    protected void restoreState(Bundle bundle) {
    }

    @Override
    protected void readIntent(Intent intent) {
        // onCreate reads the voice's fields without null checks, so this extra must hold a
        // VoiceLive whose voice is set.
        voiceLive = intent.getParcelableExtra("data");
    }

    @Override
    protected void saveState(Bundle bundle) {
    }

    @OnClick(R.id.bt_cancel)
    void cancel() {
        // Only the right-hand button leaves the screen, through onBackPressed, and nothing is
        // saved on the way out.
        BiAlertDialog
                .create(this)
                .setContent(R.string.cancel_publish_hint)
                .setRightButtonClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .show();
    }

    @OnClick(R.id.ll_voice)
    void playVoice() {
       // Toggles the shared PlayerHelper instance that onCreate prepared with this recording.
       if (PlayerHelper.getInstance().isPlaying()){
           PlayerHelper.getInstance().stopPlayer();
       }else{
           PlayerHelper.getInstance().startPlayer();
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == previewRequestCode) {
                // The "deletes" extra lists file paths that were shown in the grid.
                ArrayList<String> deletes = data.getStringArrayListExtra("deletes");
                removeImages(deletes);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit);
        setContentView(R.layout.activity_publish_voice_edit);
        ButterKnife.bind(this);
        // The media source is stored on the voice before the shared player is prepared with it, so
        // playVoice can start playback without further setup.
        voiceLive.voice.mediaSource = PlayerHelper.getInstance().buildMediaSource(Uri.parse(voiceLive.voice.getUrl()),null,null);
        PlayerHelper.getInstance().preparePlayer(voiceLive.voice);
        tvTime.setText(DateTimeUtils.getStringFromLong(voiceLive.voice.length,"mm:ss"));


        // Six is the image cap; pickImages subtracts the images already shown from the same
        // number.
        vImageGrid.showAddButton(6, new ImageGridView.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                // Goes through the dispatcher so the storage permission is checked, or requested,
                // before the picker opens.
                PublishVoiceEditActivityPermissionsDispatcher.pickImagesWithPermission(PublishVoiceEditActivity.this);
            }
        });
        vImageGrid.setOnImageClickListener(new ImageGridView.OnImageClickListener() {
            @Override
            public void onImageClick(View view, String image, int position) {
                openImagePreview(view, position);
            }
        });

        vImageGrid.clearImage();
        if (ListUtil.isNotEmpty(voiceLive.images)) {
            // A new list, so later picks and deletions, which change voiceLive.images, leave this
            // snapshot as it was.
            originalImages = new ArrayList<>(voiceLive.images);
        }
        vImageGrid.addImages(getImagePaths(voiceLive.images));

        vInputTitle.setText(voiceLive.title);
        // Puts the cursor at the end of the filled-in text.
        vInputTitle.setSelection(StringUtil.length(voiceLive.title));

            vInputTab.setText(voiceLive.tag);
        vInputTab.setSelection(StringUtil.length(voiceLive.tag));
    }

    @OnClick(R.id.bt_save_draft)
    void saveDraft() {
        // Moves the recording into the draft directory under the same file name and points
        // voice.url at the new location before the database rows are written.
        File file = new File(voiceLive.voice.url);
        String newUrl = FileUtil.getFilePath("/voices/draft") + File.separator + file.getName();
        FileUtil.moveFile(file.getAbsolutePath(), newUrl);
        voiceLive.voice.url = newUrl;

        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        VoiceLiveDao voiceLiveDao = session.getVoiceLiveDao();
        VoiceDao voiceDao = session.getVoiceDao();
        ImageDao imageDao = session.getImageDao();

        // Upsert by key: an existing voice row is updated, otherwise one is inserted, and voiceid
        // is then copied from the voice so the post row links to it.
        if(voiceDao.queryBuilder().where(VoiceDao.Properties.keyId.eq(voiceLive.voice.get__id())).count() > 0) {
            voiceDao.update(voiceLive.voice);
        } else {
            voiceDao.insert(voiceLive.voice);
        }
        voiceLive.voiceid=voiceLive.voice.get__id();

        // Rows for the images present when the screen opened are deleted first, so images removed
        // in the grid do not stay in the draft. The current images are then upserted one by one
        // with owner_id set to the post's id.
        if (ListUtil.isNotEmpty(originalImages)) imageDao.deleteInTx(originalImages);
        int n = ListUtil.sizeOf(voiceLive.images);
        for (int i=0 ;i<n;i++){
            long count = imageDao.queryBuilder().where(ImageDao.Properties.internalIdProperty.eq(voiceLive.images.get(i).get__id())).count();
            voiceLive.images.get(i).setOwner_id(voiceLive.get_voiceliveid());
            if(count > 0) {
                imageDao.update(voiceLive.images.get(i));
            } else {
                imageDao.insert(voiceLive.images.get(i));
            }
        }

        // A post without an id gets one from its hashCode, giving the lookup below a key; a later
        // save of the same post finds that id and updates instead of inserting.
        if(StringUtil.isBlank(voiceLive.id)) {
            voiceLive.id = String.valueOf(voiceLive.hashCode());
        }

        voiceLive.title = vInputTitle.getText().toString();
        voiceLive.tag = vInputTab.getText().toString();
        if(voiceLiveDao.queryBuilder().where(VoiceLiveDao.Properties.Id.eq(voiceLive.id)).count() > 0) {
            voiceLiveDao.update(voiceLive);
        } else {
            voiceLiveDao.insert(voiceLive);
        }

        // Lets listeners refresh their draft lists; the screen stays open after saving.
        EventBus.getDefault().post(new UpdateDraftVoiceLive());
        ToastUtil.safeToast(getApplicationContext(), R.string.save_success);
    }

    @OnClick(R.id.bt_upload)
    void uploadVoice() {
        uploadCancelled = false;

        voiceLive.title = vInputTitle.getText().toString();
        voiceLive.tag = vInputTab.getText().toString();

        List<Image> images = voiceLive.images;

        if (ListUtil.isEmpty(images)) {
            ToastUtil.toast(getApplicationContext(), R.string.hint_public_images);
            AnimatorUtil.viewAnimationQuiver(vImageGrid);
        } else if (StringUtil.isBlank(voiceLive.title)) {
            ToastUtil.toast(getApplicationContext(), R.string.hint_public_content);
            AnimatorUtil.viewAnimationQuiver(vInputTitle);
        } else {
            startUpload(images);
        }
    }

    /**
     * Counterpart of readIntent: the VoiceLive travels as a Parcelable under the key "data".
     */
    public static Intent getIntent(Context context, VoiceLive voiceLive) {
        Intent intent = new Intent(context, PublishVoiceEditActivity.class);
        intent.putExtra("data", voiceLive);
        return intent;
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        hideLoading();
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        VoiceLiveDao liveDao = session.getVoiceLiveDao();
        VoiceDao voiceDao = session.getVoiceDao();
        ImageDao imageDao = session.getImageDao();
        if(voiceLive.getVoice()!=null)  voiceDao.delete(voiceLive.getVoice());
        if(ListUtil.isNotEmpty(voiceLive.getImages()))  imageDao.deleteInTx(voiceLive.getImages());
        if(voiceLive!=null) liveDao.delete(voiceLive);

        EventBus.getDefault().post(new UpdateDraftVoiceLive());
        EventBus.getDefault().post(new UpdateVoiceLive());

        hideLoading();
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Reached only through the dispatcher once the storage permission is held.
     */
    void pickImages() {
        FileUtil.initDirectory("whisper");
        // Remaining slots under the cap of six; with four images shown, at most two more can be
        // picked.
        int canSelectedSize = 6 - ListUtil.sizeOf(vImageGrid.getImages());
        ImagePicker.pickPhoto(this, canSelectedSize, new ImagePicker.CallbackImp() {
            @Override
            public void onPhotoPicked(ArrayList<String> pickNames) {
                if (!ListUtil.isEmpty(pickNames)) {
                    vImageGrid.addImages(pickNames);

                    final int len = ListUtil.sizeOf(pickNames);
                    // Each picked file becomes a new Image with no id, so the upload chain will
                    // upload it. The list is created when it is null or empty.
                    for (int i = 0; i < len; ++i) {
                        Image image = new Image();
                        image.file = pickNames.get(i);

                        if(ListUtil.isEmpty(voiceLive.images)){
                            voiceLive.images = new ArrayList<>();
                        }

                        voiceLive.images.add(image);
                    }
                }
            }
        });
    }

    void openImagePreview(View view, int startPosition) {
        // The scale-up animation starts from the centre of the tapped cell.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, (view.getWidth() / 2), (view.getHeight() / 2), 0, 0);

        ActivityCompat.startActivityForResult(this, PreviewImageDeleteActivity.getIntent(this, vImageGrid.getImages(), startPosition), previewRequestCode, options.toBundle());
    }

    /**
     * Called when storage access is refused but the system may still show the request again.
     */
    void onAlbumPermissionDenied() {
        ToastUtil.toast(getApplicationContext(), R.string.permission_album_denied);
    }

    /**
     * Called when the refusal leaves no request dialog to show, so asking again will not help.
     */
    void onAlbumPermissionNeverAsk() {
        ToastUtil.toast(getApplicationContext(), R.string.permission_neverask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player so the recording does not keep playing after the screen is gone.
        PlayerHelper.getInstance().stopPlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher open the picker when the permission has just been granted.
        PublishVoiceEditActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }
}
