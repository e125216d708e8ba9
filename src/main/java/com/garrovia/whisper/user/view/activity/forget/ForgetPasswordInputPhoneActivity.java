/*
 * Collects a phone number and an SMS code. The code is requested from the reset service only for a
 * number that passes the mobile check. A text watcher enables next step once both fields have
 * text. Next step opens the password screen with both values as typed; no code is checked here.
 */
package com.garrovia.whisper.user.view.activity.forget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bin.common.activity.BaseActivity;
import com.bin.common.tool.AnimatorUtil;
import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.user.R;
import com.garrovia.whisper.user.service.ForgetPasswordService;

/**
 * First step of the password reset: the phone and the code the server sends to it, both handed to
 * ForgetPasswordInputPwActivity.
 */
public class ForgetPasswordInputPhoneActivity extends BaseActivity implements DataMiner.DataMinerObserver {

    /**
     * The four views are null until ButterKnife.bind in onCreate fills them.
     */
    @BindView(R.id.v_phone) EditTextWithDelete vPhone;
    @BindView(R.id.v_inputcode) EditTextWithDelete vInputcode;
    @BindView(R.id.v_code_time) BTextView vCodeTime;
    @BindView(R.id.v_next_step) BButton vNextStep;

    public static Intent getIntent(Context context) {
        return new Intent(context, ForgetPasswordInputPhoneActivity.class);
    }

    /**
     * Next step is enabled only when both the phone and the code are non-blank.
     */
    @OnTextChanged(value = {R.id.v_phone, R.id.v_inputcode}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged() {
        // Runs after every edit of either field. Whitespace alone counts as blank, so the button
        // stays off.
        vNextStep.setEnabled(StringUtil.isNotBlank(vPhone.getText().toString())
                && StringUtil.isNotBlank(vInputcode.getText().toString()));
    }

    /**
     * A number that fails the mobile check shakes the field and shows a toast, and sends no
     * request.
     */
    @OnClick(R.id.v_code_time)
    void onClickGetVerificationCode() {
        String phone = vPhone.getText().toString();
        if (!StringUtil.checkMobile(phone)) {
            AnimatorUtil.viewAnimationQuiver(vPhone);
            ToastUtil.toast(getApplicationContext(), R.string.login_phone_error);
            return;
        }
        // The activity itself observes the request, while a loading message covers the screen
        // until it ends.
        BiData.getMinerService(ForgetPasswordService.class).forgotpwdCode(phone, this)
                .showLoading(this, getString(R.string.loading_get_verification_code))
                .work();
    }

    @OnClick(R.id.v_next_step)
    void onClickNextStep() {
        // Passes the raw field texts on. The button can be pressed only after both fields hold
        // text.
        startActivity(ForgetPasswordInputPwActivity.getIntent(this,
                vPhone.getText().toString(), vInputcode.getText().toString()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_phone);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // Both fields start empty, and the watcher fires only on a change, so the button starts
        // disabled here.
        vNextStep.setEnabled(false);
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        // The views are changed through the UI thread, as a view may be touched only there.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relabels the send button so that a new tap asks for another code, and moves the
                // cursor to the code field.
                vCodeTime.setText("重新发送");
                vInputcode.requestFocus();
            }
        });
    }
}
