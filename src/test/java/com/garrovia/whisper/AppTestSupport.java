package com.garrovia.whisper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bin.data.annotation.Endpoint;
import com.garrovia.whisper.user.view.activity.login.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.WhisperServer;

/**
 * The steps the app tests share: the backend stand-in, the device, logging in, letting the app
 * work, finding views.
 */
public final class AppTestSupport {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in on loopback and points the app's config and uploads at it. */
    public static WhisperServer startServer() throws Exception {
        WhisperServer server = WhisperServer.start(0);
        System.setProperty("whisper.baseUrl", server.url());
        System.setProperty("whisper.uploadUrl", server.url());
        return server;
    }

    /** Before each test: Config is read once per sandbox, possibly by an earlier test class; statics outlive a test. */
    public static void useServer(WhisperServer server) {
        Endpoint.baseUrl = server.url();
    }

    /** The device part the user gives: the permissions (TestWhisperApplication mounts the storage). */
    public static void grantPermissions(String... grantedPermissions) {
        shadowOf(app()).grantPermissions(grantedPermissions);
    }

    /** Calls the stand-in as another client would, as the user whose login token is given (or none). */
    public static JSONObject call(WhisperServer server, String method, String path, String token, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + path).method(method, body);
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    public static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    /** The login token of a seed user, as another client logs in. */
    public static String token(WhisperServer server, String phone, String password) throws Exception {
        return call(server, "POST", "/api/login", null, new FormBody.Builder().add("phone", phone).add("password", password).build())
                .getJSONObject("ResponseData").getString("token");
    }

    /** Types the account into the login screen. */
    public static void typeAccount(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.v_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.v_password)).setText(password);
    }

    /** Logs in through the app's login screen. */
    public static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAccount(login, phone, password);
        login.findViewById(R.id.v_login).performClick();
        await(login::isFinishing);
    }

    public static void tap(Activity activity, int id, long settleMillis) {
        activity.findViewById(id).performClick();
        settle(settleMillis);
    }

    /** Lets the app work: runs the main looper (and its clock) while network and image threads answer. */
    public static void settle(long millis) {
        poll(() -> false, 50, (millis + 49) / 50);
    }

    /** Runs the main looper while the network answers, until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) {
        await(condition, 50);
    }

    /** As {@link #await(Callable)}, with the looper's clock moved on by the given step each time. */
    public static void await(Callable<Boolean> condition, long stepMillis) {
        if (!poll(condition, stepMillis, 200)) {
            throw new AssertionError("timed out");
        }
    }

    private static boolean poll(Callable<Boolean> condition, long stepMillis, long steps) {
        try {
            for (long i = 0; i < steps; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(50);
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the tree that matches, depth first, or null. */
    public static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type under root, depth first, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0 && !(v instanceof EditText)) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
