/*
 * Login screen: takes a phone and password, sends them through LoginService, and on success stores
 * the user, announces the login and closes with RESULT_OK. The login button stays disabled until
 * both fields are non-blank, and it is re-checked after each edit in either field. onCreate
 * prefills the phone from the "phone" setting, which both this screen and the password-reset
 * screen write. Links open registration and password recovery, and an eye control toggles whether
 * the password is shown.
 */
package com.garrovia.whisper.user.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bin.common.activity.BaseActivity;
import com.bin.common.model.User;
import com.bin.common.setting.SettingManager;
import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.ColorPhraseUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.R;
import com.garrovia.whisper.user.event.LoginSuccessEvent;
import com.garrovia.whisper.user.service.LoginService;
import com.garrovia.whisper.user.view.activity.forget.ForgetPasswordInputPhoneActivity;
import com.garrovia.whisper.user.view.activity.registered.RegisteredInputPhoneActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements DataMiner.DataMinerObserver {

    @BindView(R.id.v_registered) BTextView vRegistered;
    @BindView(R.id.v_phone) EditTextWithDelete vPhone;
    @BindView(R.id.v_password) EditTextWithDelete vPassword;
    @BindView(R.id.v_login) BButton vLogin;

    /**
     * Same rule as the reset screen: a prefilled phone with an empty password keeps login
     * disabled.
     */
    private void updateLoginButton() {
        String phone = vPhone.getText().toString();
        String password = vPassword.getText().toString();
        if (StringUtil.isNotBlank(phone)
                && StringUtil.isNotBlank(password)) {
            vLogin.setEnabled(true);
        } else {
            vLogin.setEnabled(false);
        }
    }

    /*********************** ViewBuilder ***********************/
    public static Intent getIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /*********************** Bundle ***********************/
    @Override
    protected void readIntent(Intent intent) {

    }

    /**
     * Login keeps no fields to carry across recreation, so this method and saveState do nothing.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle savedInstanceState) {

    }

    /*********************** View ***********************/
    @OnTextChanged(value = {R.id.v_password, R.id.v_phone},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged() {
        updateLoginButton();
    }

    @OnClick(R.id.v_registered)
    void onClickRegistered() {
        startActivity(RegisteredInputPhoneActivity.getIntent(this));
    }

    @OnClick(R.id.v_login)
    void onClickLogin() {
        // Nothing is checked beyond the button state: the raw field text, untrimmed, is sent, and
        // this activity receives the outcome as the observer.
        String phone = vPhone.getText().toString();
        String password = vPassword.getText().toString();
        BiData.getMinerService(LoginService.class)
                .login(phone, password, this)
                .showLoading(this, getString(R.string.loading_login))
                .work();
    }

    @OnClick(R.id.forget_password)
    void onClickForgetPassword() {
        startActivity(ForgetPasswordInputPhoneActivity.getIntent(this));
    }

    @OnClick(R.id.iv_show_password)
    void onClickShowPassword(View v) {
        // The view's tag holds the toggle state, and null means hidden. The first tap shows the
        // text and tags the view "show"; the next tap hides the text and clears the tag.
        if (v.getTag() == null) {
            vPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            v.setTag("show");
        } else {
            vPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            v.setTag(null);
        }
        // Changing the transformation can move the cursor, so it is placed back at the end of the
        // text.
        vPassword.setSelection(vPassword.getText().length());
    }


    /*********************** lifecycle ***********************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        vRegistered.setText(ColorPhraseUtil.charsColorPhrase("还没有账号？点此 注册",
                                                             0xff999999, 0xfffd4c4b, new String[]{"注册"}));
        vLogin.setEnabled(false);
        // The watcher is already attached by bind, so setText below re-runs updateLoginButton;
        // with the password still empty, the button stays disabled.
        String lastPhone = SettingManager.getString("phone");
        if (StringUtil.isNotBlank(lastPhone)) {
            vPhone.setText(lastPhone);
            vPhone.setSelection(StringUtil.length(lastPhone));
        }
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // The result is cast to LoginService.UserEntity, and the phone saved is the mobile from
        // the response, not the typed text.
        User user = ((LoginService.UserEntity) dataMiner.getData()).getResponseData();
        SettingManager.save("phone", user.mobile);
        LoginManager.saveLoginUser(user);
        EventBus.getDefault().post(new LoginSuccessEvent());
        // setResult and finish are handed to TaskUtil.postOnUiThread, and only after the user is
        // saved and the event is posted.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
