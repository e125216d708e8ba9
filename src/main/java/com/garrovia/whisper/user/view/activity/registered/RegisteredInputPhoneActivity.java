/*
 * First registration screen: the user types a mobile number and ticks the agreement box, and a tap
 * requests a verification code for that number. The button state follows the text watcher and the
 * checkbox, while the click handler re-checks both, shaking the failing view and showing a toast
 * on failure. On success the screen opens the code screen with the typed number and finishes
 * itself. A number saved under the "phone" setting, which the password screen writes after
 * registering, is pre-filled on start.
 */
package com.garrovia.whisper.user.view.activity.registered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bin.common.activity.BaseActivity;
import com.bin.common.setting.SettingManager;
import com.bin.common.tool.AnimatorUtil;
import com.bin.common.widget.BButton;
import com.bin.common.widget.EditTextWithDelete;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.rey.material.widget.CheckBox;
import com.garrovia.whisper.user.R;
import com.garrovia.whisper.user.service.RegisteredService;

/**
 * <p/>
 * 输入手机号码
 */
public class RegisteredInputPhoneActivity extends BaseActivity implements DataMiner.DataMinerObserver {

    @BindView(R.id.v_phone)
    EditTextWithDelete vPhone;
    @BindView(R.id.v_get_verification_code)
    BButton vGetVerificationCode;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    /**
     * Enabled only with a non-blank number and the box checked. It is re-evaluated on phone text
     * edits and when the box is ticked; unticking leaves the button, whose click then refuses.
     */
    private void updateSubmitState(String phone) {
        if (StringUtil.isNotBlank(phone) && cbAgree.isChecked()) {
            vGetVerificationCode.setEnabled(true);
        } else {
            vGetVerificationCode.setEnabled(false);
        }
    }

    /**
     * Checks the current text, not a cached value, with StringUtil.checkMobile; on failure, focus
     * moves to the field so the user can correct it.
     */
    private boolean validatePhone() {
        if (!StringUtil.checkMobile(vPhone.getText().toString())) {
            AnimatorUtil.viewAnimationQuiver(vPhone);
            vPhone.requestFocus();
            ToastUtil.toast(getApplicationContext(), R.string.login_phone_error);
            return false;
        }
        return true;
    }

    private boolean validateAgreement() {
        if (!cbAgree.isChecked()) {
            AnimatorUtil.viewAnimationQuiver(cbAgree);
            ToastUtil.toast(getApplicationContext(), R.string.login_agree_error);
            return false;
        }
        return true;
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, RegisteredInputPhoneActivity.class);
    }

    @Override
    protected void readIntent(Intent intent) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @OnTextChanged(value = R.id.v_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable editable) {
        updateSubmitState(editable.toString());
    }

    @OnCheckedChanged(R.id.cb_agree)
    void onCheckedAgree(boolean checked) {
        if (checked) {
            updateSubmitState(vPhone.getText().toString());
        }
    }

    @OnClick(R.id.v_get_verification_code)
    void onClickGetVerificationCode() {
        // The && stops at the first failure, so the user sees one toast at a time, with phone
        // errors before agreement errors.
        if (validatePhone() && validateAgreement()) {
            String phone = vPhone.getText().toString();
            BiData.getMinerService(RegisteredService.class).registerCode(phone, this)
                    .showLoading(RegisteredInputPhoneActivity.this,
                            getString(R.string.loading_get_verification_code))
                    .work();
        }
    }

    @OnClick(R.id.tv_protocol)
    void onClickProtocol(){
        // Each tap builds a new dialog, which loads the agreement page again.
        AgreementDialog.create(RegisteredInputPhoneActivity.this).show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_phone);
        ButterKnife.bind(this);
        // Disabled first; the pre-fill below fires the text watcher, which may enable the button
        // again if the box is already ticked.
        vGetVerificationCode.setEnabled(false);
        String phone = SettingManager.getString("phone");
        if (StringUtil.isNotBlank(phone)) {
            vPhone.setText(phone);
            // Puts the cursor after the last character of the pre-filled number.
            vPhone.setSelection(StringUtil.length(phone));
        }
    }


    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        // Every error returns false; what that tells DataMiner is decided by DataMiner.
        return false;
    }

    @Override
    public void onDataSuccess(final DataMiner miner) {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The number is read from the field when the response arrives, not taken from the
                // value that was sent.
                String phone = vPhone.getText().toString();
                startActivity(RegisteredInputCodeActivity.getIntent(RegisteredInputPhoneActivity.this,phone));
                // Finishing here means going back from the code screen does not return to this
                // screen.
                RegisteredInputPhoneActivity.this.finish();
            }
        });
    }
}
