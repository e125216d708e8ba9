/*
 * Second registration screen: it shows the number received from the phone screen, runs a 60-second
 * resend countdown, lets the user request a fresh code, and passes the number plus the typed code
 * to the password screen. The phone number arrives through the intent and survives recreation in
 * the saved bundle under the same key; besides the timer, it is the only state not held in views.
 * onCreate starts the countdown once, and each successful resend request restarts it. onDestroy
 * cancels it so no tick touches a destroyed view.
 */
package com.garrovia.whisper.user.view.activity.registered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bin.common.activity.BaseActivity;
import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.user.R;
import com.garrovia.whisper.user.service.RegisteredService;

/**
 * <p/>
 * 输入验证码
 */

public class RegisteredInputCodeActivity extends BaseActivity implements DataMiner.DataMinerObserver {


    @BindView(R.id.v_inputcode)
    EditTextWithDelete vInputcode;
    @BindView(R.id.v_phone)
    BTextView vPhone;
    @BindView(R.id.v_code_time)
    BTextView vCodeTime;
    @BindView(R.id.v_next_step)
    BButton vNextStep;

    private String phone;
    private CountDownTimer codeTimer;

    /**
     * Keeps the next button enabled exactly while the typed code has a non-blank character;
     * whitespace alone keeps it disabled.
     */
    private void updateNextStepState(String text){
        if (StringUtil.isNotBlank(text)){
            vNextStep.setEnabled(true);
        }else{
            vNextStep.setEnabled(false);
        }
    }

    /**
     * Builds a 60 s timer that ticks every second on the first call and reuses it on later calls.
     * The countdown label is disabled while the timer runs so taps cannot ask for another code;
     * onFinish re-enables it.
     */
    private void startCountDown() {
        if (codeTimer == null){
            codeTimer=new CountDownTimer(60*1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left, rounded down by integer division: 59400 ms gives
                    // 59'.
                    vCodeTime.setText(String.format("%d'", millisUntilFinished / 1000));//设置倒计时时间
                }

                public void onFinish() {
                    vCodeTime.setText("重新发送");
                    vCodeTime.setEnabled(true);
                }
            };
        }
        codeTimer.start();
        vCodeTime.setEnabled(false);
    }


    /**
     * The field is nulled after cancelling so a later startCountDown would build a fresh timer.
     */
    private void cancelCountDown() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }


    public static Intent getIntent(Context context, String phone) {
        Intent intent = new Intent(context, RegisteredInputCodeActivity.class);
        intent.putExtra("KEY_PHONE", phone);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        if (intent != null) {
            phone = intent.getStringExtra("KEY_PHONE");
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("KEY_PHONE");
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        if (outState != null) {
            outState.putString("KEY_PHONE", phone);
        }
    }

    @OnTextChanged(value = R.id.v_inputcode, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable editable) {
        updateNextStepState(editable.toString());
    }

    @OnClick(R.id.v_code_time)
    void onClickGetVerificationCode() {
        // The number comes only from the intent or the saved state; without it there is nothing to
        // send the code to.
        if (StringUtil.isBlank(phone)) {
            ToastUtil.toast(getApplicationContext(), "出错啦,请返回上一步再试");
            return;
        }

        BiData.getMinerService(RegisteredService.class).registerCode(phone, this)
                .showLoading(RegisteredInputCodeActivity.this,
                        getString(R.string.loading_get_verification_code))
                .work();
    }

    @OnClick(R.id.v_next_step)
    void onClickNextStep() {
        String code = vInputcode.getText().toString();
        // This screen is not finished, so going back from the password screen returns here.
        startActivity(RegisteredInputPwActivity.getIntent(RegisteredInputCodeActivity.this, phone, code));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_code);
        ButterKnife.bind(this);
        // String.format prints a null phone as the text null.
        vPhone.setText(String.format("验证码已发送您的手机%s", phone));
        vNextStep.setEnabled(false);
        startCountDown();
    }


    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        // The restart is posted to the UI thread because it changes views and the timer.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCountDown();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }
}
