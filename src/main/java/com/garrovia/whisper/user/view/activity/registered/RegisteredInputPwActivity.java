/*
 * Final registration screen: the user types a password twice and completes registration with the
 * number and code carried over from the previous screens. Phone and code come in through the
 * intent and are kept in the saved bundle across recreation. The complete button is enabled only
 * while both fields are non-blank, and the click sends the request only when they match. On
 * success the number is saved under the "phone" setting, which the phone screen pre-fills. Then
 * the login screen opens and this screen finishes.
 */
package com.garrovia.whisper.user.view.activity.registered;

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
import com.garrovia.whisper.user.service.RegisteredService;
import com.garrovia.whisper.user.view.activity.login.LoginActivity;

/**
 * <p/>
 * 设置密码
 */

public class RegisteredInputPwActivity extends BaseActivity implements DataMiner.DataMinerObserver {

    @BindView(R.id.v_password)
    EditTextWithDelete vPassword;
    @BindView(R.id.v_fix_password)
    EditTextWithDelete vFixPassword;
    @BindView(R.id.v_complete)
    BButton vComplete;

    private String phone;
    private String code;

    /**
     * Reads both fields each time, because either field's watcher calls it; one blank field
     * disables the button.
     */
    private void updateCompleteState() {
        String password = vPassword.getText().toString();
        String fixPassword = vFixPassword.getText().toString();
        if (StringUtil.isNotBlank(password)&&StringUtil.isNotBlank(fixPassword)) {
            vComplete.setEnabled(true);
        } else {
            vComplete.setEnabled(false);
        }
    }

    /**
     * These keys must stay the same as in readIntent, restoreState and saveState.
     */
    public static Intent getIntent(Context context, String phone, String code) {
        Intent intent = new Intent(context, RegisteredInputPwActivity.class);
        intent.putExtra("KEY_PHONE", phone);
        intent.putExtra("KEY_CODE", code);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        if (intent != null) {
            phone = intent.getStringExtra("KEY_PHONE");
            code = intent.getStringExtra("KEY_CODE");
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("KEY_PHONE");
            code = savedInstanceState.getString("KEY_CODE");
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        if (outState != null) {
            outState.putString("KEY_PHONE", phone);
            outState.putString("KEY_CODE", code);
        }
    }

    /**
     * One handler serves both fields; it takes no text argument because it reads both fields
     * itself.
     */
    @OnTextChanged(value = {R.id.v_fix_password, R.id.v_password}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged() {
        updateCompleteState();
    }

    @OnClick(R.id.v_complete)
    void onClickComplete() {
        String password = vPassword.getText().toString();
        String fixPassword = vFixPassword.getText().toString();

        // TextUtils.equals compares content, and whitespace counts, so "abc" and "abc " differ and
        // only the toast is shown.
        if (!TextUtils.equals(password, fixPassword)) {
            ToastUtil.toast(getApplicationContext(), R.string.password_input_error);
        } else {
            // Both entries go to the service even though they are equal here. Phone or code is
            // null if neither the intent nor the saved state supplied it.
            BiData.getMinerService(RegisteredService.class).register(phone, password, fixPassword, code, this)
                    .showLoading(RegisteredInputPwActivity.this,
                            getString(R.string.loading_registered))
                    .work();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_pw);
        ButterKnife.bind(this);
        // Starts disabled until the watchers see input.
        vComplete.setEnabled(false);
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saved before leaving so the phone screen can pre-fill this number next time.
                SettingManager.save("phone", phone);
                startActivity(LoginActivity.getIntent(RegisteredInputPwActivity.this));
                RegisteredInputPwActivity.this.finish();
            }
        });
    }
}
