package com.garrovia.whisper.user.view.activity.forget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bin.common.activity.BaseActivity;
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
 * 找回密码：输入手机号并获取验证码，下一步输入新密码
 */
public class ForgetPasswordInputPhoneActivity extends BaseActivity implements DataMiner.DataMinerObserver {

    private EditTextWithDelete vPhone;
    private EditTextWithDelete vInputcode;
    private BTextView vCodeTime;

    public static Intent getIntent(Context context) {
        return new Intent(context, ForgetPasswordInputPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_phone);
        vPhone = (EditTextWithDelete) findViewById(R.id.v_phone);
        vInputcode = (EditTextWithDelete) findViewById(R.id.v_inputcode);
        vCodeTime = (BTextView) findViewById(R.id.v_code_time);

        vCodeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = vPhone.getText().toString();
                if (!StringUtil.checkMobile(phone)) {
                    ToastUtil.toast(getApplicationContext(), R.string.login_phone_error);
                    return;
                }
                BiData.getMinerService(ForgetPasswordService.class).forgotpwdCode(phone, ForgetPasswordInputPhoneActivity.this)
                        .showLoading(ForgetPasswordInputPhoneActivity.this, getString(R.string.loading_get_verification_code))
                        .work();
            }
        });
        findViewById(R.id.v_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = vPhone.getText().toString();
                String code = vInputcode.getText().toString();
                // The code is checked by the server with the new password
                if (StringUtil.isNotBlank(phone) && StringUtil.isNotBlank(code)) {
                    startActivity(ForgetPasswordInputPwActivity.getIntent(ForgetPasswordInputPhoneActivity.this, phone, code));
                }
            }
        });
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
                vCodeTime.setText(R.string.code_sent);
            }
        });
    }
}
