/*
 * Edits the logged-in user's profile. The fields are filled from the stored login user, and a new
 * avatar can be picked after a storage permission check. The submit menu item validates the form,
 * uploads a picked avatar, then sends the profile. On success the returned user replaces the
 * stored one, an UpdateUserEvent is posted and the screen closes. The account can also be logged
 * out from here. The cancelled flag and the uploadedImages cache are shared by the submit chain
 * and the loading dialog.
 */
package com.garrovia.whisper.my.view.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.activity.TitleBarActivity;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.image.ImagePicker;
import com.bin.common.image.upload.QiniuUploader;
import com.bin.common.image.upload.UploadMiners.QiniuUploadResult;
import com.bin.common.model.Image;
import com.bin.common.model.User;
import com.bin.common.tool.FileUtil;
import com.bin.common.widget.BEditText;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.dialog.BiAlertDialog;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.LoadingDialog;
import com.bin.image.FsImageView;
import com.bin.util.DateTimeUtils;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.RadioButton;
import com.garrovia.whisper.MainActivity;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.event.UpdateUserEvent;
import com.garrovia.whisper.my.service.UserService;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.event.LoginOutEvent;
import com.garrovia.whisper.user.service.LoginService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends TitleBarActivity implements DataMiner.DataMinerObserver {

    /**
     * Set when the loading dialog is cancelled. uploadImageAt checks it before each step, so a
     * cancel stops the chain before the next upload or the submit. onMenuSelected clears it for
     * each new submit.
     */
    private boolean cancelled;
    /**
     * Upload results keyed by local file path, created on the first successful upload. A later
     * submit of the same picked file reuses the stored result instead of uploading it again.
     */
    private ArrayMap<String, QiniuUploadResult> uploadedImages;

    @BindView(R.id.v_avatar) FsImageView vAvatar;
    @BindView(R.id.tv_nickname) BEditText tvNickname;
    @BindView(R.id.tv_signature) BEditText tvSignature;
    @BindView(R.id.switches_male) RadioButton switchesMale;
    @BindView(R.id.switches_female) RadioButton switchesFemale;
    @BindView(R.id.tv_birthday) BTextView tvBirthday;

    @OnClick(R.id.v_avatar)
    void onClickAvatar() {
        // Goes through the dispatcher, which calls pickAvatar straight away when storage read
        // permission is held and otherwise requests it first.
        SettingActivityPermissionsDispatcher.pickAvatarWithPermission(this);
    }

    @OnClick(R.id.tv_birthday)
    void onClickBirthday() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.MDatePicker) {
            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                // Formats with DATE_FORMAT, so the text parses back in onClickBirthday and matches
                // what submitProfile sends.
                String date = dialog.getFormattedDate(new SimpleDateFormat(DateTimeUtils.DATE_FORMAT));
                tvBirthday.setText(date);
                super.onPositiveActionClicked(fragment);
            }
        };
        // The dialog opens on the birthday already in the field, parsed with the same DATE_FORMAT
        // that the positive action writes. It opens on today when the field is blank or the parse
        // gives null.
        String birthday = tvBirthday.getText().toString();
        Date date = StringUtil.isNotBlank(birthday) ? DateTimeUtils.parse(birthday, DateTimeUtils.DATE_FORMAT) : null;
        date = date == null? Calendar.getInstance().getTime() : date;
        builder.date(date.getTime());
        Calendar calendar = Calendar.getInstance();
        // The range runs from 1 Jan 1970 to now, so future dates cannot be picked.
        calendar.set(1970, Calendar.JANUARY, 1);
        builder.dateRange(calendar.getTimeInMillis(), System.currentTimeMillis());
        builder.positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.tv_exit_account)
    void onClickExitAccount() {
        BiAlertDialog.create(this)
                .setContent(R.string.exit_account_title).setRightButtonClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored login user first, then opens the main activity and posts
                // LoginOutEvent for other listeners.
                LoginManager.deleteLoginUser();
                startActivity(MainActivity.getIntent(SettingActivity.this, 0));
                EventBus.getDefault().post(new LoginOutEvent());
            }
        }).show();
    }

    void pickAvatar() {
        FileUtil.initDirectory("whisper");
        // Asks for a single photo; only the first returned path is used.
        ImagePicker.pickPhoto(this, 1, new ImagePicker.CallbackImp() {
            @Override
            public void onPhotoPicked(ArrayList<String> filePaths) {
                if (ListUtil.isNotEmpty(filePaths)) {
                    String avatarPath = filePaths.get(0);
                    vAvatar.load(avatarPath);
                    // The path is kept as the view's tag. A non-null tag is how isProfileChanged
                    // and collectAvatarPaths know that a new avatar was picked.
                    vAvatar.setTag(avatarPath);
                }
            }
        });
    }

    void showAlbumDenied() {
        ToastUtil.toast(getApplicationContext(), R.string.permission_album_denied);
    }

    void showNeverAskAgain() {
        ToastUtil.toast(getApplicationContext(),  R.string.permission_neverask);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void readIntent(Intent intent) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_me_info);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        loadUserInfo();
    }

    @Override
    public void onCreateMenu(TitleBarMenu menu) {
        // The single submit item; onMenuSelected treats any selected menu item as submit.
        menu.add(getString(R.string.submit));
        super.onCreateMenu(menu);
    }

    @Override
    public void onMenuSelected(TitleBarMenuItem menuItem) {
        super.onMenuSelected(menuItem);
        // Upload and submit start only when validation passes and something changed. cancelled is
        // reset so that a dialog cancel from an earlier attempt does not stop this one.
        if (isProfileChanged()) {
            cancelled = false;
            showLoadingDialog(getString(R.string.loading_upload_image));
            uploadImages(collectAvatarPaths());
        }
    }

    /**
     * Returns true only when both required fields are filled and at least one field differs from
     * the stored login user, or a new avatar was picked. A blank nickname or birthday, or no
     * change at all, shows a toast and returns false, so nothing is sent.
     */
    private boolean isProfileChanged() {
        User user = LoginManager.getLoginUser();
        String nickname = tvNickname.getText().toString();
        String signature = tvSignature.getText().toString();
        // Gender is coded "1" for male and "0" otherwise, the same coding that submitProfile
        // sends.
        String gender = switchesMale.isChecked() ? "1" : "0";
        String birthday = tvBirthday.getText().toString();
        if (StringUtil.isBlank(nickname)) {
            ToastUtil.toast(getApplicationContext(), R.string.hint_error_nickname);
            return false;
        } else if (StringUtil.isBlank(birthday)) {
            ToastUtil.toast(getApplicationContext(), R.string.hint_error_birthday);
            return false;
        } else if (!TextUtils.equals(nickname, user.nickname)) {
            return true;
        } else if (!TextUtils.equals(signature, user.tag)) {
            return true;
        } else if (!TextUtils.equals(gender, user.gender)) {
            return true;
        } else if (!TextUtils.equals(birthday, user.birthday)) {
            return true;
        } else if (vAvatar.getTag() != null) {
            return true;
        } else {
            ToastUtil.toast(getApplicationContext(), R.string.hint_error_not_change);
            return false;
        }
    }

    private ArrayList<String> collectAvatarPaths() {
        // Holds at most one path, the picked avatar. It is empty when none was picked, which makes
        // the upload chain go straight to submitProfile.
        ArrayList<String> paths = new ArrayList<String>(1);
        if (vAvatar.getTag() != null) {
            paths.add((String) vAvatar.getTag());
        }
        return paths;
    }

    private void showLoadingDialog(final String string) {
        // Posting to the UI thread lets this be called from upload callbacks. Cancelling the
        // dialog sets cancelled and hides the dialog.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(SettingActivity.this, string, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled = true;
                        LoadingDialog.hide();
                    }
                });
            }
        });
    }

    private void hideLoadingDialog() {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hide();
            }
        });
    }

    private void loadUserInfo() {
        User user = LoginManager.getLoginUser();
        if (user != null) {
            vAvatar.load(Image.getUrl(user.getAvatar()));
            int nicknameLength = StringUtil.length(user.nickname);
            tvNickname.setText(user.nickname);
            // A selection at the text length puts the cursor at the end of the loaded text; the
            // signature below does the same.
            tvNickname.setSelection(nicknameLength);
            tvSignature.setText(user.tag);
            int tagLength = StringUtil.length(user.tag);
            tvSignature.setSelection(tagLength);
            tvBirthday.setText(user.birthday);
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check reacts. Checking one button checks it and unchecks the other;
                    // the uncheck comes back here with isChecked false and is ignored, so the pair
                    // acts as one group without looping.
                    if (isChecked) {
                        switchesMale.setChecked(switchesMale == buttonView);
                        switchesFemale.setChecked(switchesFemale == buttonView);
                    }
                }
            };
            // The listener is attached before the initial state is set, so the setChecked calls
            // below also go through it.
            switchesMale.setOnCheckedChangeListener(listener);
            switchesFemale.setOnCheckedChangeListener(listener);
            boolean isMale = User.isMale(user.gender);
            switchesMale.setChecked(isMale);
            switchesFemale.setChecked(!isMale);
        }
    }

    private void uploadImages(ArrayList<String> imagePaths) {
        uploadImageAt(imagePaths, 0, null);
    }

    /**
     * Walks the path list one index at a time, recursing from the upload callback so uploads run
     * in order. Past the last index it submits with the latest result; with an empty list, index 0
     * is already past -1, so submitProfile gets null. For example, with one path, index 0 uploads,
     * onSuccess calls index 1, 1 > 0, and the submit gets that result.
     */
    private void uploadImageAt(final ArrayList<String> imagePaths, final int index, QiniuUploadResult result) {
        if (cancelled) return;
        if (index > ListUtil.sizeOf(imagePaths) - 1) {
            submitProfile(result);
            return;
        }
        String path = Uri.parse(imagePaths.get(index)).getPath();
        // A path already uploaded in an earlier attempt skips the network and moves on with the
        // cached result.
        if (uploadedImages != null && uploadedImages.get(path) != null) {
            uploadImageAt(imagePaths, index + 1, uploadedImages.get(path));
        } else {
            QiniuUploader.uploadImage(path, new QiniuUploader.Callback() {
                @Override
                public void onFailed() {
                    // A failure shows a toast and hides the dialog without submitting. The chain
                    // ends here, and a new submit starts over, reusing any cached results.
                    ToastUtil.toast(getApplicationContext(), R.string.upload_image_failure);
                    hideLoadingDialog();
                }

                @Override
                public void onSuccess(QiniuUploadResult result) {
                    if (uploadedImages == null) {
                        uploadedImages = new ArrayMap<>(ListUtil.sizeOf(imagePaths) + 1);
                    }
                    uploadedImages.put(path, result);
                    uploadImageAt(imagePaths, index + 1, result);
                }
            });
        }
    }

    private void submitProfile(QiniuUploadResult result) {
        showLoadingDialog(getString(R.string.loading_upload_info));
        String nickname = tvNickname.getText().toString();
        String signature = tvSignature.getText().toString();
        String gender = switchesMale.isChecked() ? "1" : "0";
        String birthday = tvBirthday.getText().toString();
        UserService.UserParam param = new UserService.UserParam();
        param.nickname = nickname;
        param.tag = signature;
        param.sex = gender;
        param.birthday = birthday;
        // With no new upload, an upload result is rebuilt from the current avatar, if the user has
        // one, so the request carries it.
        Image image = LoginManager.getLoginUser().avatar;
        if (result == null && image != null) {
            result = new QiniuUploadResult();
            result.id = image.id;
            result.file = image.file;
            result.size = image.size;
            result.width = image.width;
            result.height = image.height;
            result.format = image.format;
        }
        param.avatar = result;
        // The observer is this activity, so onDataSuccess or onDataError handles the response.
        BiData.getMinerService(UserService.class).profile(param.toJson(), this).showLoading(this, getString(R.string.submit_info)).work();
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
        // Hides the dialog so the form can be submitted again.
        hideLoadingDialog();
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // The response is a UserEntity. Its user becomes the stored login user, so later change
        // checks compare against the saved values.
        LoginService.UserEntity entity = (LoginService.UserEntity) dataMiner.getData();
        User user = entity.getResponseData();
        LoginManager.saveLoginUser(user);
        EventBus.getDefault().post(new UpdateUserEvent());
        // The screen closes only after the new user is stored and the event is posted.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hide();
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which picks the avatar on a grant or shows a denial
        // toast.
        SettingActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }
}
