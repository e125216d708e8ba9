package com.garrovia.whisper;

import static com.garrovia.whisper.AppTestSupport.app;
import static com.garrovia.whisper.AppTestSupport.settle;
import static com.garrovia.whisper.AppTestSupport.tap;
import static com.garrovia.whisper.AppTestSupport.typeAccount;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.WhisperServer;

/**
 * The start command: runs the backend stand-in on loopback, launches the app the way the host
 * does (its Application, then the launcher activity of the manifest), prints the view tree and
 * saves a screenshot of each tab to target/screens/. The My tab asks for a login first: the
 * launcher types a seed account into the login screen, as a user would. Run it with
 *   mvn -B -ntp test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * (its name does not end in Test, so a plain build does not run it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LaunchApp {

    private static WhisperServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        System.out.println("backend stand-in: " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        // The device part: granted permissions, a media player that plays
        AppTestSupport.grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle(3000);
        dump(main.getWindow().getDecorView(), "");
        screenshot(main, "home");

        tap(main, R.id.bt_search, 2000);
        screenshot(main, "search");

        // My tab: the app opens its login screen; type a seed account and log in
        tap(main, R.id.bt_my, 2000);
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        Activity login = Robolectric.buildActivity(
                Class.forName(forLogin.intent.getComponent().getClassName()).asSubclass(Activity.class),
                forLogin.intent).setup().get();
        typeAccount(login, "13800000001", "whisper1");
        screenshot(login, "login");
        login.findViewById(com.garrovia.whisper.user.R.id.v_login).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            settle(100);
        }
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(2000);
        screenshot(main, "my");

        tap(main, R.id.ll_news, 2000);
        screenshot(main, "news");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A first frame starts the images' fade-in; the second shows them
        root.draw(new Canvas(bitmap));
        settle(500);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The visible views, one a line: class, id, text. */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView && ((TextView) v).length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
