/*
 * Drives the login, registration and password-reset screens under Robolectric against one
 * WhisperServer shared by every test in the class. Each test builds the next screen from the
 * intent the previous one started, types into its fields, clicks, and then runs the main looper
 * until the server's answer, which arrives on a background thread, has had its effect. The test
 * instance registers on the default EventBus to count LoginSuccessEvent posts, and tearDown
 * deletes the login user so each test starts logged out.
 */
package com.garrovia.whisper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bin.common.activity.BaseActivity;
import com.bin.common.model.User;
import com.bin.data.BiData;
import com.garrovia.whisper.AppTestSupport;
import com.garrovia.whisper.user.event.LoginSuccessEvent;
import com.garrovia.whisper.user.view.activity.forget.ForgetPasswordInputPhoneActivity;
import com.garrovia.whisper.user.view.activity.forget.ForgetPasswordInputPwActivity;
import com.garrovia.whisper.user.view.activity.login.LoginActivity;
import com.garrovia.whisper.user.view.activity.registered.RegisteredInputCodeActivity;
import com.garrovia.whisper.user.view.activity.registered.RegisteredInputPhoneActivity;
import com.garrovia.whisper.user.view.activity.registered.RegisteredInputPwActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.WhisperServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, register and password reset screens, run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Static, so the server is started once and shared; smsCode(phone) returns the code it issued
     * for that number, or null if it issued none.
     */
    private static WhisperServer server;
    /**
     * JUnit builds a new instance for each test, so the count starts at 0; volatile so the test
     * thread sees increments made on whichever thread posts the event.
     */
    private volatile int loginEvents;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppTestSupport.useServer(server);
        // EventBus rejects registering an object with no @Subscribe method, so onLoginSuccess is
        // what makes this call valid.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Later tests depend on this: one asserts getLoginUser() is null before any login.
        LoginManager.deleteLoginUser();
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        loginEvents++;
    }

    @Test
    public void registerThroughThreeScreensThenLoginRunsTheGatedAction() throws Exception {
        String phone = "13912340001";
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final boolean[] ran = {false};
        // No user is logged in, so the test expects this call to start a screen for a result
        // instead of running the action; the request code is kept so the result can be handed back
        // at the end.
        LoginManager.executeAfterLogin(host, () -> ran[0] = true);
        int requestCode = shadowOf(host).getNextStartedActivityForResult().requestCode;
        LoginActivity login = start(LoginActivity.class, next(host));
        click(login, R.id.v_registered);

        RegisteredInputPhoneActivity phoneScreen = start(RegisteredInputPhoneActivity.class, next(login));
        // The agreement starts ticked: typing the number enables the button.
        type(phoneScreen, R.id.v_phone, phone);
        // The code request is asynchronous, so the next screen's intent is polled for rather than
        // read at once; the phone screen then finishes itself.
        click(phoneScreen, R.id.v_get_verification_code);
        Intent codeIntent = awaitNext(phoneScreen);
        assertTrue(phoneScreen.isFinishing());

        RegisteredInputCodeActivity codeScreen = start(RegisteredInputCodeActivity.class, codeIntent);
        type(codeScreen, R.id.v_inputcode, server.smsCode(phone));
        click(codeScreen, R.id.v_next_step);

        RegisteredInputPwActivity pwScreen = start(RegisteredInputPwActivity.class, next(codeScreen));
        type(pwScreen, R.id.v_password, "secret1");
        type(pwScreen, R.id.v_fix_password, "secret1");
        click(pwScreen, R.id.v_complete);
        assertEquals(LoginActivity.class.getName(), awaitNext(pwScreen).getComponent().getClassName());

        // Logging in on the same LoginActivity the gate started is what lets its result code go
        // back to host.
        login(login, phone, "secret1");
        await(login::isFinishing);
        User user = LoginManager.getLoginUser();
        assertEquals(phone, user.mobile);
        assertNotNull(user.token);
        assertEquals(user.token, BiData.getAuthorization());
        // The event fires once, but the gated action has not run yet: Robolectric does not deliver
        // results by itself, so the action runs only when the result is passed to host by hand.
        assertEquals(1, loginEvents);
        assertFalse(ran[0]);
        shadowOf(host).callOnActivityResult(requestCode, shadowOf(login).getResultCode(), null);
        assertTrue(ran[0]);
    }

    @Test
    public void gatedActionFromAThemedContextOpensTheLogin() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.executeAfterLogin(new ContextThemeWrapper(host, R.style.AppTheme), () -> { });
        // The intent is recorded on host even though a wrapper was passed, so the activity behind
        // the ContextThemeWrapper is what starts the login screen.
        assertEquals(LoginActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordInvalidPhoneAndUncheckedAgreementAreRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
        login(login, "13800000001", "wrong-password");
        // The error arrives as a toast once the server answers; the screen must stay open with
        // nobody logged in.
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(LoginManager.getLoginUser());
        assertEquals(0, loginEvents);

        RegisteredInputPhoneActivity phoneScreen = start(RegisteredInputPhoneActivity.class,
                RegisteredInputPhoneActivity.getIntent(login));
        click(phoneScreen, R.id.tv_protocol);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CompoundButton agree = phoneScreen.findViewById(R.id.cb_agree);
        // Seven digits still leave the button enabled (click asserts this); the length check
        // happens on click and shows login_phone_error.
        type(phoneScreen, R.id.v_phone, "1391234");
        click(phoneScreen, R.id.v_get_verification_code);
        assertEquals(phoneScreen.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());

        // Unchecking the box leaves the button enabled; the click is refused without a request.
        type(phoneScreen, R.id.v_phone, "13912340002");
        agree.setChecked(false);
        click(phoneScreen, R.id.v_get_verification_code);
        assertEquals(phoneScreen.getString(R.string.login_agree_error), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any request that was sent time to reach the server, so a null
        // code afterwards shows that none was made.
        Thread.sleep(300);
        idle();
        assertNull(server.smsCode("13912340002"));
        assertNull(shadowOf(phoneScreen).getNextStartedActivity());
    }

    @Test
    public void tickingTheAgreementAfterTypingTheNumberEnablesTheButton() {
        RegisteredInputPhoneActivity phoneScreen = start(RegisteredInputPhoneActivity.class,
                RegisteredInputPhoneActivity.getIntent(RuntimeEnvironment.getApplication()));
        CompoundButton agree = phoneScreen.findViewById(R.id.cb_agree);
        // The order matters: unticking, typing, then ticking checks that the box's own change also
        // re-evaluates the button.
        agree.setChecked(false);
        type(phoneScreen, R.id.v_phone, "13912340003");
        agree.setChecked(true);
        assertTrue(phoneScreen.findViewById(R.id.v_get_verification_code).isEnabled());
    }

    @Test
    public void resetPasswordThroughTwoScreensThenLoginWithTheNewOne() throws Exception {
        String phone = "13800000002";
        LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
        click(login, R.id.forget_password);

        ForgetPasswordInputPhoneActivity phoneScreen = start(ForgetPasswordInputPhoneActivity.class, next(login));
        type(phoneScreen, R.id.v_phone, phone);
        click(phoneScreen, R.id.v_code_time);
        // The reset flow keeps code entry on the same screen, so the test waits for the server to
        // hold a code instead of waiting for a new intent.
        await(() -> server.smsCode(phone) != null);
        type(phoneScreen, R.id.v_inputcode, server.smsCode(phone));
        click(phoneScreen, R.id.v_next_step);

        ForgetPasswordInputPwActivity pwScreen = start(ForgetPasswordInputPwActivity.class, next(phoneScreen));
        type(pwScreen, R.id.v_password, "newpass2");
        type(pwScreen, R.id.v_fix_password, "newpass2");
        click(pwScreen, R.id.v_complete);

        LoginActivity again = start(LoginActivity.class, awaitNext(pwScreen));
        // After the reset, the new login screen comes back with the phone number already filled
        // in.
        assertEquals(phone, ((TextView) again.findViewById(R.id.v_phone)).getText().toString());
        login(again, phone, "newpass2");
        await(again::isFinishing);
        assertEquals(phone, LoginManager.getLoginUser().mobile);
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // listeners are attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then lets the main thread run so the debounced click listeners take taps again. */
    private static void click(Activity activity, int id) {
        // performClick runs the listener even on a disabled view, so this assert is what makes a
        // disabled button fail the test.
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        idle();
    }

    private static void login(LoginActivity login, String phone, String password) {
        AppTestSupport.typeAccount(login, phone, password);
        click(login, R.id.v_login);
    }

    private static Intent next(Activity activity) {
        // Removes and returns the oldest intent not yet read from this activity, or null when
        // there is none; a second call gives the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent awaitNext(Activity activity) throws Exception {
        final Intent[] intent = new Intent[1];
        // The lambda cannot assign a local variable, so the intent it polls is kept in a
        // one-element array.
        await(() -> (intent[0] = next(activity)) != null);
        return intent[0];
    }

    /** Runs the main thread until the condition holds; requests answer on a background thread. */
    private static void await(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, so about 500 tries; idling before each check
        // lets posted callbacks run before the condition is read.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
