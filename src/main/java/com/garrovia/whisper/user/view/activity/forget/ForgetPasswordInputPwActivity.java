/*
 * Final step of password recovery: takes a new password twice and submits it, along with the phone
 * and code passed in through the intent, to ForgetPasswordService. getIntent packs phone and code
 * as extras, and readIntent or restoreState puts them into fields. saveState writes them back
 * under the same keys, so a recreated activity can still send them. An edit to either field
 * re-checks whether the complete button is enabled, and a click checks that the two entries match
 * before any request. On success the phone is stored under the "phone" setting, which
 * LoginActivity reads to prefill its field, and the screen is replaced by login.
 */
package com.garrovia.whisper.user.view.activity.forget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bin.common.activity.BaseActivity;
import com.bin.common.setting.SettingManager;
import com.bin.common.widget.BButton;
import com.bin.common.widget.EditTextWithDelete;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.user.R;
import com.garrovia.whisper.user.service.ForgetPasswordService;
import com.garrovia.whisper.user.view.activity.login.LoginActivity;

public class ForgetPasswordInputPwActivity extends BaseActivity implements DataMiner.DataMinerObserver {

    private static final String KEY_PHONE = "KEY_PHONE";
    private static final String KEY_CODE = "KEY_CODE";

    @BindView(R.id.v_password) EditTextWithDelete vPassword;
    @BindView(R.id.v_fix_password) EditTextWithDelete vFixPassword;
    @BindView(R.id.v_complete) BButton vComplete;

    private String phone;
    private String code;

    /**
     * The button is enabled only when both fields pass StringUtil.isNotBlank; for example "abc"
     * and "" leave it disabled.
     */
    private void updateCompleteButton() {
        String password = vPassword.getText().toString();
        String fixPassword = vFixPassword.getText().toString();
        if (StringUtil.isNotBlank(password)
                && StringUtil.isNotBlank(fixPassword)) {
            vComplete.setEnabled(true);
        } else {
            vComplete.setEnabled(false);
        }
    }


    /**
     * Phone and code travel as extras under KEY_PHONE and KEY_CODE. readIntent reads them
     * back with the same keys.
     */
    public static Intent getIntent(Context context, String phone, String code) {
        Intent intent = new Intent(context, ForgetPasswordInputPwActivity.class);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_CODE, code);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        if (intent != null) {
            phone = intent.getStringExtra(KEY_PHONE);
            code = intent.getStringExtra(KEY_CODE);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Reads the keys saveState writes, so phone and code are still available for the
        // request after the activity is recreated.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString(KEY_PHONE);
            code = savedInstanceState.getString(KEY_CODE);
        }
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        // The null guard mirrors restoreState, and the keys must match those read there and in
        // readIntent, or phone and code come back null.
        if (savedInstanceState != null) {
            savedInstanceState.putString(KEY_PHONE, phone);
            savedInstanceState.putString(KEY_CODE, code);
        }
    }

    @OnTextChanged(value = {R.id.v_password, R.id.v_fix_password},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged() {
        updateCompleteButton();
    }

    @OnClick(R.id.v_complete)
    void onClickComplete() {
        String password = vPassword.getText().toString();
        String fixPassword = vFixPassword.getText().toString();
        // The enabled button only proves that both fields are non-blank, so equality is checked
        // here: "abc123" against "abc124" shows the error toast and sends nothing.
        if (!TextUtils.equals(password, fixPassword)) {
            ToastUtil.toast(getApplicationContext(), R.string.password_input_error);
            return;
        }
        // Both entries go to the service together with the phone and code from the intent; this
        // activity is the observer, so the outcome arrives in onDataSuccess or onDataError.
        BiData.getMinerService(ForgetPasswordService.class)
                .forgotpwd(phone, password, fixPassword, code, this)
                .showLoading(this, getString(R.string.loading_registered))
                .work();
    }

    /*********************** lifecycle ***********************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_pw);
        ButterKnife.bind(this);
        // Starts disabled because both fields begin empty; from here the text watchers decide the
        // state.
        vComplete.setEnabled(false);
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // Saving the phone here is what lets LoginActivity prefill it; finish closes this screen
        // after login is launched.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                SettingManager.save("phone", phone);
                startActivity(LoginActivity.getIntent(ForgetPasswordInputPwActivity.this));
                finish();
            }
        });
    }
}
