/*
 * Drives the My tab of the main screen and the screens it opens under Robolectric, against a local
 * WhisperServer started once for the whole class. Each test logs in through myTab, which must run
 * before the main activity is built, then works the UI by text: find walks the visible view tree,
 * clickText clicks a match, and startNext builds by hand whichever activity the last click
 * started. Nothing runs by itself, so idle and await advance the main looper in 600 ms steps until
 * a condition holds. The static server, the logged-in user and the static Endpoint.baseUrl are
 * shared across tests; tests that simulate a dropped network set baseUrl to an unreachable address
 * and then restore it.
 */
package com.garrovia.whisper.my;

import static com.garrovia.whisper.AppTestSupport.app;
import static com.garrovia.whisper.AppTestSupport.logIn;
import static com.garrovia.whisper.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bin.common.db.GreenDaoManager;
import com.bin.common.model.User;
import com.bin.common.model.Voice;
import com.bin.common.model.VoiceLive;
import com.bin.data.annotation.Endpoint;
import com.bin.image.FsImageView;
import com.garrovia.whisper.AppTestSupport;
import com.garrovia.whisper.MainActivity;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.view.FollowButton;
import com.garrovia.whisper.other.others.OthersActivity;
import com.garrovia.whisper.publish.PublishVoiceEditActivity;
import com.garrovia.whisper.user.LoginManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.WhisperServer;

/**
 * The My tab and the screens it opens, run against the backend stand-in with a seed user logged in
 * (user 1 only reads, user 2 posts, user 3 edits its profile, follows and makes an article).
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Shared by every test; tests read its url() and, in one case, lock its store() to hold back a
     * reply.
     */
    private static WhisperServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so writes one test makes on the server (posts, follows,
        // profiles) are visible to later tests.
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before each test, together with pointing the app at the shared server.
        AppTestSupport.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.useServer(server);
    }

    @After
    public void tearDown() {
        // Clears the session so the next test's logIn starts with no user logged in.
        LoginManager.deleteLoginUser();
    }

    @Test
    public void myTabShowsTheServersUser() {
        Activity main = myTab("13800000001", "whisper1");
        assertEquals("小夜", text(main, R.id.tv_name));
        assertEquals("Lv3 420/500", text(main, R.id.tv_experience));
        assertEquals("睡前讲故事", text(main, R.id.tv_des));
        // The four counts are joined with slashes so one assert checks them all; user 1 has one of
        // each.
        assertEquals("1/1/1/1", text(main, R.id.tv_follow_count) + "/" + text(main, R.id.tv_fans_count)
                + "/" + text(main, R.id.tv_article_count) + "/" + text(main, R.id.tv_sound_count));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newNicknameAndAvatarShowOnTheMyTab() throws Exception {
        // user 3 has no avatar yet
        Activity main = myTab("13800000003", "whisper3");
        clickText(main, "设置");
        // Clicking the settings entry only records a start intent; startNext turns it into a
        // running settings screen.
        Activity setting = startNext(main);
        ((EditText) setting.findViewById(R.id.tv_nickname)).setText("Echo回声");
        clickText(setting, "提交");
        // The settings screen finishes only after a successful submit, and the main screen's name
        // changes only once its refresh arrives, so both are awaited in turn.
        await(setting::isFinishing);
        await(() -> "Echo回声".equals(text(main, R.id.tv_name)));
        // the next start loads the user as last saved
        LoginManager.initialize();
        assertEquals("Echo回声", LoginManager.getLoginUser().nickname);

        clickText(main, "设置");
        Activity again = startNext(main);
        pickAvatar(again, "avatar.jpg");
        clickText(again, "提交");
        await(again::isFinishing);
        // String.valueOf turns a not-yet-set image URI into "null" instead of throwing, so the
        // wait keeps polling until the avatar points at a file under the server's /files/ path.
        await(() -> String.valueOf(((FsImageView) main.findViewById(R.id.v_avatar)).getImageUri()).startsWith(server.url() + "/files/"));
        // The avatar-only submit leaves the nickname set before it unchanged.
        assertEquals("Echo回声", text(main, R.id.tv_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarUploadedBeforeAFailedSubmitIsSentWithTheNextOne() throws Exception {
        Activity main = myTab("13800000002", "whisper2");
        clickText(main, "设置");
        Activity setting = startNext(main);
        pickAvatar(setting, "avatar2.jpg");
        // the upload goes through, then the network drops for the profile request
        find(setting.getWindow().getDecorView(), "提交").performClick();
        // Port 1 on the loopback address refuses connections, so requests made after this point
        // fail until baseUrl is restored.
        Endpoint.baseUrl = "http://127.0.0.1:1";
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Endpoint.baseUrl = server.url();
        clickText(setting, "提交");
        await(setting::isFinishing);
        // The avatar id no longer matches the seed avatar, so the file uploaded before the failure
        // was sent with the later submit.
        assertNotEquals("seed/blue.png", LoginManager.getLoginUser().getAvatar().id);
    }

    @Test
    public void profileSubmitNeedsANicknameAndAChange() {
        Activity main = myTab("13800000001", "whisper1");
        clickText(main, "设置");
        Activity setting = startNext(main);
        clickText(setting, "提交");
        // Submitting an untouched form toasts the not-changed hint.
        assertEquals(app().getString(R.string.hint_error_not_change), ShadowToast.getTextOfLatestToast());
        ((EditText) setting.findViewById(R.id.tv_nickname)).setText(" ");
        clickText(setting, "提交");
        assertEquals(app().getString(R.string.hint_error_nickname), ShadowToast.getTextOfLatestToast());
        // Neither rejected submit closes the settings screen.
        assertFalse(setting.isFinishing());
    }

    @Test
    public void logOutLandsOnTheHomeTabLoggedOut() {
        // The controller is built before logIn but set up after it, and kept so that the intent
        // from logging out can be delivered to this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app(), 4));
        logIn("13800000001", "whisper1");
        Activity main = controller.setup().get();
        clickText(main, "设置");
        Activity setting = startNext(main);
        setting.findViewById(R.id.v_exit_account).performClick();
        confirm();
        assertFalse(LoginManager.isLogin());
        Intent next = shadowOf(setting).getNextStartedActivity();
        // Delivers the intent the settings screen started after logout to the existing main screen
        // through newIntent.
        controller.newIntent(next);
        idle();
        // Page 0 of the view pager is the home tab.
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void deletedPostLeavesMyPostsAndTheFeed() throws Exception {
        Activity main = myTab("13800000002", "whisper2");
        // Publishing with an empty tag raises user 2's sound count from 1 to 2.
        publishDraft(main, "晚安曲", "");
        await(() -> "2".equals(text(main, R.id.tv_sound_count)));
        // A second main screen opened on tab 0 serves as the feed, so the deletion can be checked
        // there as well.
        Activity feed = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app(), 0)).setup().get();
        await(() -> shows(feed, "晚安曲"));

        main.findViewById(R.id.ll_sound).performClick();
        Activity mine = startNext(main);
        await(() -> shows(mine, "晚安曲"));
        mine.findViewById(R.id.iv_delete).performClick();
        confirm();
        // The deleted post must disappear from the list, the feed and the count.
        await(() -> !shows(mine, "晚安曲"));
        await(() -> !shows(feed, "晚安曲"));
        await(() -> "1".equals(text(main, R.id.tv_sound_count)));
    }

    @Test
    public void articleOpensWithItsPostsAndIsDeletedByLongPress() throws Exception {
        Activity main = myTab("13800000003", "whisper3");
        // a post with a tag goes into the author's article of that name
        publishDraft(main, "读一首诗", "读诗");
        main.findViewById(R.id.ll_article).performClick();
        Activity articles = startNext(main);
        await(() -> shows(articles, "读诗"));
        // row climbs from the matched title to its list row, so the click reaches the row's own
        // listener.
        row(find(articles.getWindow().getDecorView(), "读诗")).performClick();
        Activity article = startNext(articles);
        await(() -> shows(article, "读一首诗"));
        // The article screen shows the article's name as well as its posts.
        assertTrue(shows(article, "读诗"));

        // The article list is still alive after opening an article, and a long press on its row
        // shows the dialog holding the delete entry.
        row(find(articles.getWindow().getDecorView(), "读诗")).performLongClick();
        idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除专辑").performClick();
        await(() -> !shows(articles, "读诗"));
    }

    @Test
    public void draftFromTheDatabaseOpensAndIsDeleted() throws Exception {
        Activity main = myTab("13800000002", "whisper2");
        Activity box = openDraftBox(main, "没写完的", "");
        // a recording that can't be read is reported on its own row, which stops
        View player = row(find(box.getWindow().getDecorView(), "没写完的")).findViewById(R.id.v_voice_play);
        player.findViewById(R.id.ll_play).performClick();
        await(() -> app().getString(R.string.player_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player.findViewById(R.id.iv_play_bt).isSelected());
        row(find(box.getWindow().getDecorView(), "没写完的")).performClick();
        // Clicking the draft row starts the edit screen, passing the draft as the "data" extra.
        Intent edit = shadowOf(box).getNextStartedActivity();
        assertEquals(PublishVoiceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("没写完的", ((VoiceLive) edit.getParcelableExtra("data")).title);

        box.findViewById(R.id.iv_delete).performClick();
        confirm();
        await(() -> !shows(box, "没写完的"));
        // An empty draft table shows the delete removed the stored draft and not only its list
        // row.
        assertEquals(0, GreenDaoManager.getInstance().getNewSession().getVoiceLiveDao().count());
    }

    @Test
    public void draftWhosePublishFailsHidesTheLoadingDialog() throws Exception {
        Activity main = myTab("13800000002", "whisper2");
        Activity box = openDraftBox(main, "发不出去", "");
        // Publishing first asks for confirmation in a dialog.
        box.findViewById(R.id.iv_publish).performClick();
        // the voice uploads, then the network drops for the publish request
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Endpoint.baseUrl = "http://127.0.0.1:1";
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Endpoint.baseUrl = server.url();
        // The draft that failed to publish is deleted at the end.
        box.findViewById(R.id.iv_delete).performClick();
        confirm();
    }

    @Test
    public void followFromTheirPageShowsInMyFollowsAndTheirFans() {
        Activity main = myTab("13800000003", "whisper3");
        // Captured before following, to be looked for later in the other user's fan list.
        String me = text(main, R.id.tv_name);
        // Opens the page of user "2", whose follow button reads "+ 关注" while user 3 does not
        // follow them.
        Activity others = Robolectric.buildActivity(OthersActivity.class, OthersActivity.getIntent(app(), "2")).setup().get();
        await(() -> shows(others, "+ 关注"));
        String them = text(others, R.id.tv_name);
        clickText(others, "+ 关注");
        // The button's text changes once the follow succeeds.
        await(() -> !shows(others, "+ 关注"));

        main.findViewById(R.id.ll_follow).performClick();
        Activity follows = startNext(main);
        await(() -> shows(follows, them));
        // Clicking the fans count on their page opens their fan list, where the follower must now
        // appear.
        others.findViewById(R.id.tv_fans_count).performClick();
        Activity fans = startNext(others);
        await(() -> shows(fans, me));

        // the row's button unfollows
        clickText(follows, "取消关注");
        // The row's button stops reading "取消关注" once the unfollow is answered, and a fresh follow
        // list no longer shows the user.
        await(() -> !shows(follows, "取消关注"));
        main.findViewById(R.id.ll_follow).performClick();
        Activity after = startNext(main);
        idle();
        await(() -> !shows(after, them));
    }

    @Test
    public void followAnsweredAfterTheRowIsReboundGoesToTheRequestedUser() {
        myTab("13800000003", "whisper3");
        Activity others = Robolectric.buildActivity(OthersActivity.class, OthersActivity.getIntent(app(), "2")).setup().get();
        await(() -> text(others, R.id.tv_name).length() > 0);
        others.findViewById(R.id.tv_fans_count).performClick();
        Activity fans = startNext(others);
        await(() -> shows(fans, "小夜"));
        FollowButton button = row(find(fans.getWindow().getDecorView(), "小夜")).findViewById(R.id.v_follow);
        // Reads the button's private user field by reflection, to keep hold of the User object the
        // follow is sent for.
        User requested = ReflectionHelpers.getField(button, "user");
        User other = new User();
        other.id = "2";
        // the row is recycled for another user while the follow is on its way (the stand-in
        // answers once it has the store again)
        synchronized (server.store()) {
            button.performClick();
            button.bind(other);
        }
        // Waits until the reply has marked one of the two User objects as followed.
        await(() -> requested.isFollow || other.isFollow);
        idle();
        // The reply updated the user the request was made for, and the rebound user and the
        // button's text stay unfollowed.
        assertFalse(other.isFollow);
        assertEquals("关注", button.getText().toString());
        // scrolled back, the row shows the follow and undoes it
        button.bind(requested);
        assertEquals("取消关注", button.getText().toString());
        button.performClick();
        await(() -> !requested.isFollow);
    }

    @Test
    public void updateCheckDownloadsTheNewerVersionOrSaysUpToDate() throws Exception {
        Activity main = myTab("13800000001", "whisper1");
        View checkUpdate = main.findViewById(R.id.v_check_update);
        checkUpdate.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        // The install intent is started only after the download finishes.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The install intent carries the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("whisper-1.4.0.apk", apk.getName());
        // The downloaded file must match the expected payload byte for byte.
        assertArrayEquals(Base64.getDecoder().decode("UEsFBgAAAAAAAAAAAAAAAAAAAAAAAA=="), Files.readAllBytes(apk.toPath()));
        // Progress reads 100 of 100 when the download is complete.
        assertEquals("100/100...", ((TextView) checkUpdate.findViewById(R.id.tv_des)).getText().toString());

        // a server whose version is the installed one
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
        // Setting the seed's version serial to the installed versionCode makes the server offer no
        // newer version.
        seed.getJSONObject("version").put("serial", app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        File same = new File(app().getCacheDir(), "seed.json");
        Files.write(same.toPath(), seed.toJSONString().getBytes("UTF-8"));
        // The seed path is passed through a system property for the server start, then cleared at
        // once so later servers use the default seed; port 0 lets the system pick a free port.
        System.setProperty("whisper.seed", same.getPath());
        WhisperServer current = WhisperServer.start(0);
        System.clearProperty("whisper.seed");
        try {
            Endpoint.baseUrl = current.url();
            checkUpdate.performClick();
            await(() -> "已经是最新版本啦~".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stops the extra server even when the wait fails.
            current.stop();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, then opens the main screen on the My tab and waits for the user's refresh. */
    private static Activity myTab(String phone, String password) {
        logIn(phone, password);
        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app(), 4)).setup().get();
        // An empty sound count means the user's refresh has not arrived yet.
        await(() -> text(main, R.id.tv_sound_count).length() > 0);
        return main;
    }

    /** Saves a recorded voice as a draft from the edit screen that recording opens. */
    private static void saveDraft(String title, String tag) throws Exception {
        // Copies a bundled m4a to a cache file named after the title, replacing any copy a
        // previous run left behind.
        File recorded = new File(app().getCacheDir(), title + ".m4a");
        try (InputStream in = MyTabTest.class.getResourceAsStream("/com/bin/common/tone_a.m4a")) {
            Files.copy(in, recorded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Voice voice = new Voice();
        voice.url = recorded.getPath();
        voice.format = "m4a";
        // The voice is given a length of 1000.
        voice.length = 1000;
        VoiceLive live = new VoiceLive();
        live.setVoice(voice);
        Activity edit = Robolectric.buildActivity(PublishVoiceEditActivity.class, PublishVoiceEditActivity.getIntent(app(), live))
                .setup().get();
        ((EditText) edit.findViewById(R.id.v_input_title)).setText(title);
        ((EditText) edit.findViewById(R.id.v_input_tab)).setText(tag);
        edit.findViewById(R.id.bt_save_draft).performClick();
        // Idles so the save has run before the caller looks at the draft box.
        idle();
    }

    /** Saves a draft, then opens the draft box of the My tab, which shows it. */
    private static Activity openDraftBox(Activity main, String title, String tag) throws Exception {
        saveDraft(title, tag);
        main.findViewById(R.id.v_draft_box).performClick();
        Activity box = startNext(main);
        // Waits until the list shows the new draft, so callers can click it right away.
        await(() -> shows(box, title));
        return box;
    }

    /** Saves a draft, then publishes it from the draft box of the My tab. */
    private static void publishDraft(Activity main, String title, String tag) throws Exception {
        Activity box = openDraftBox(main, title, tag);
        box.findViewById(R.id.iv_publish).performClick();
        confirm();
        // The draft leaves the box once it has been published.
        await(() -> !shows(box, title));
    }

    /** The list row holding the view. */
    private static View row(View view) {
        // The view must sit inside a RecyclerView; otherwise the climb runs past the view tree and
        // the cast fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Builds the activity the given one started last. */
    private static Activity startNext(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // built only once, and a second call returns the next start, if any.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // setup runs the activity through create, start and resume, as a real launch would.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the right button of the dialog shown last. */
    private static void confirm() {
        // Always the most recently shown dialog, so callers must confirm before any other dialog
        // appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /** Picks a new avatar on the settings screen, as the image picker answers. */
    private static void pickAvatar(Activity setting, String fileName) throws Exception {
        setting.findViewById(R.id.ll_avatar).performClick();
        File photo = new File(app().getCacheDir(), fileName);
        // An 8 by 8 RGB image saved as a JPEG gives the picker a real image file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Answers the picker started by the avatar click with RESULT_OK and the file path under
        // "images".
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
        idle();
    }

    /** Clicks the shown view with the text (a title bar menu item, a tab). */
    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            // Fails the test with the text that was looked for, instead of a bare
            // NullPointerException.
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first search returning the first visible TextView whose text equals the given string;
     * any view that is not VISIBLE is skipped along with all its children, so text on a hidden
     * button never matches.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        // True only when the text is on a visible view, which is why several waits use it to
        // detect a button being hidden.
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static void idle() {
        // Advances the main looper's clock by 600 ms, running every task posted or delayed into
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper in the steps of idle() while the network answers, until the condition holds. */
    private static void await(Callable<Boolean> condition) {
        // Polls in the same 600 ms steps as idle, so delayed UI work keeps running while responses
        // come in.
        AppTestSupport.await(condition, 600);
    }
}
