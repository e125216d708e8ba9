/*
 * Exercises VoiceLiveDetailActivity and the views around one voice post, against a WhisperServer
 * shared by the class. Before each test, seed user 2 uploads a voice file and publishes a new post
 * with one image and one comment through the server's HTTP API, and then seed user 1 is logged in;
 * after each test the player stops, ads are cleared and the login is deleted. Tests act through
 * clicks and text edits and read the outcome from the view tree with the comment, header, find and
 * menu helpers. Server state is checked by API calls or by reading the store's private fields
 * through reflection. Started activities are taken from Robolectric shadows and built by open.
 */
package com.garrovia.whisper.home;

import static com.garrovia.whisper.AppTestSupport.app;
import static com.garrovia.whisper.AppTestSupport.await;
import static com.garrovia.whisper.AppTestSupport.first;
import static com.garrovia.whisper.AppTestSupport.json;
import static com.garrovia.whisper.AppTestSupport.logIn;
import static com.garrovia.whisper.AppTestSupport.settle;
import static com.garrovia.whisper.AppTestSupport.tap;
import static com.garrovia.whisper.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bin.common.image.PreviewImageActivity;
import com.bin.common.model.User;
import com.bin.common.model.Voice;
import com.bin.common.model.VoiceLive;
import com.bin.common.player.PlayerHelper;
import com.bin.data.BiData;
import com.bin.data.BiJSON;
import com.bin.data.DataMiner;
import com.bin.image.FsImageView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.garrovia.whisper.AppTestSupport;
import com.garrovia.whisper.MainActivity;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.event.UpdateCommentEvent;
import com.garrovia.whisper.home.model.Comment;
import com.garrovia.whisper.home.service.BannelService;
import com.garrovia.whisper.home.view.ats.AtsActivity;
import com.garrovia.whisper.home.view.comment.CommentView;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveDetailActivity;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveView;
import com.garrovia.whisper.other.ReportActivity;
import com.garrovia.whisper.other.playcurrency.PlayCurrencyActivity;
import com.garrovia.whisper.user.LoginManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.server.Store;
import stub.server.WhisperServer;

/**
 * A voice post and what can be done with it (comments, replies, @, likes, playback, report, share,
 * the tipping page), run against the backend stand-in with seed user 1 (小夜) logged in. Each test
 * opens a fresh post by seed user 2 (阿木) that carries one image, tone_a.m4a and one comment of 阿木.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VoiceLivePostTest {

    private static WhisperServer server;
    /**
     * Id of the post publishAsUser2 created for the current test; each test gets a fresh post, so
     * its comment count starts at 1.
     */
    private String postId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.useServer(server);
        // Publishing uses its own token fetched from the server, so it does not depend on the
        // app's saved login.
        postId = publishAsUser2();
        // a login left by an earlier test class would keep its token (saveLoginUser keeps the cached one)
        LoginManager.deleteLoginUser();
        logIn("13800000001", "whisper1");
    }

    @After
    public void tearDown() {
        // The player is a singleton, so a voice left playing would carry into the next test.
        PlayerHelper.getInstance().stopPlayer();
        // Ads live in the store, which outlives the test; addAd's entry is removed here.
        server.store().ads.clear();
        LoginManager.deleteLoginUser();
    }

    @Test
    public void feedOpensThePostWithItsCommentsAndACommentIsSent() {
        // Index 0 opens the home tab, so the feed is on screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app(), 0)).setup().get();
        RecyclerView feed = first(main.findViewById(R.id.v_dynamic_list), RecyclerView.class);
        await(() -> first(feed, VoiceLiveView.class) != null);
        // The first VoiceLiveView in the feed is the newest post, the one published in setUp.
        first(feed, VoiceLiveView.class).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceLiveDetailActivity.class.getName(), next.getComponent().getClassName());

        VoiceLiveDetailActivity detail = open(VoiceLiveDetailActivity.class, next);
        // The header shows the post's title and its single seeded comment in the count.
        assertEquals("晚安", text(header(detail), R.id.tv_content));
        assertEquals("1", text(header(detail), R.id.iv_comment));
        assertEquals("第一条", text(comment(detail, 0), R.id.tv_content));

        // A blank text is refused without a request
        send(detail, "   ");
        // The toast carries the send_hint string, and the count stays at 1.
        assertEquals(app().getString(R.string.send_hint), ShadowToast.getTextOfLatestToast());

        send(detail, "你好");
        // Rows are newest first, so the sent comment shows at index 0 once the count reaches 2.
        await(() -> "2".equals(text(header(detail), R.id.iv_comment)));
        await(() -> "你好".equals(text(comment(detail, 0), R.id.tv_content)));
        assertEquals("小夜", text(comment(detail, 0), R.id.tv_comment_name));
        // A successful send clears the input.
        assertEquals("", input(detail).getText().toString());
        // UpdateCommentEvent keeps the feed's row in step
        assertEquals("2", text(first(feed, VoiceLiveView.class), R.id.iv_comment));
    }

    @Test
    public void tappingAnotherUsersCommentRepliesAndAtPicksFollowedUsers() {
        VoiceLiveDetailActivity detail = openDetail();
        // Tapping another user's comment switches the input into reply mode, shown by a hint
        // naming its author.
        comment(detail, 0).performClick();
        assertEquals("回复: 阿木", input(detail).getHint().toString());

        // "@" opens the picker over the people 小夜 follows (阿木)
        input(detail).getText().append("@");
        // Typing "@" starts AtsActivity for a result instead of inserting plain text.
        ShadowActivity.IntentForResult at = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AtsActivity.class.getName(), at.intent.getComponent().getClassName());
        AtsActivity ats = open(AtsActivity.class, at.intent);
        RecyclerView list = first(ats.getWindow().getDecorView(), RecyclerView.class);
        // The picker fills its list from the server, so the test waits for the followed user to
        // appear.
        await(() -> find(list, "阿木") != null);
        find(list, "阿木").performClick();
        // The complete menu item finishes the picker; its result is then handed back to the detail
        // page.
        menu(ats, app().getString(R.string.complete)).performClick();
        assertTrue(ats.isFinishing());
        shadowOf(detail).receiveResult(at.intent, shadowOf(ats).getResultCode(), shadowOf(ats).getResultIntent());
        // A second "@" leaves out who is picked already
        input(detail).getText().append("@");
        // The second picker is opened while a mention is in the text.
        AtsActivity again = open(AtsActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        // Gives the list time to load so the absence checked next is not just an empty list.
        settle(1000);
        assertNull(find(again.getWindow().getDecorView(), "阿木"));

        // Still in reply mode, so this comment carries both the reply target and the mention.
        send(detail, input(detail).getText() + " 谢谢");
        await(() -> "2".equals(text(header(detail), R.id.iv_comment)));
        // The name line shows the sender followed by the reply target.
        await(() -> text(comment(detail, 0), R.id.tv_comment_name).equals("小夜 回复: 阿木"));
        // The server lists comments newest first, so index 0 is the one just sent.
        JSONObject sent = lastComment();
        // The reply points at the seeded comment, which has id 2 on the server.
        assertEquals("2", sent.getJSONObject("reply").getString("id"));
        assertEquals("阿木", sent.getJSONArray("ats").getJSONObject(0).getString("nickname"));

        // Back leaves reply mode
        comment(detail, 1).performClick();
        // Back in reply mode resets the hint to add_comment.
        detail.onBackPressed();
        assertEquals(app().getString(R.string.add_comment), input(detail).getHint().toString());
    }

    @Test
    public void theCommentAfterASentReplyIsAPlainOne() {
        VoiceLiveDetailActivity detail = openDetail();
        comment(detail, 0).performClick();
        // The first send after tapping a comment is a reply.
        send(detail, "谢谢");
        await(() -> "2".equals(text(header(detail), R.id.iv_comment)));
        assertEquals("2", lastComment().getJSONObject("reply").getString("id"));
        // Sending ends reply mode, so the hint is back to add_comment.
        assertEquals(app().getString(R.string.add_comment), input(detail).getHint().toString());
        send(detail, "大家晚安");
        await(() -> "3".equals(text(header(detail), R.id.iv_comment)));
        // The next comment goes out with no reply field.
        assertNull(lastComment().get("reply"));
    }

    @Test
    public void aMentionIsRemovedWholeAfterEditsAroundIt() {
        VoiceLiveDetailActivity detail = openDetail();
        EditText input = input(detail);
        // "@" typed inside the text: the picked mention goes to the end
        input.setText("你好");
        input.setSelection(1);
        // The cursor sits after the first character when "@" is typed there.
        input.getText().insert(1, "@");
        pick(detail, "阿木");
        // The typed "@" is dropped and the picked mention is appended at the end with a trailing
        // space, giving 6 characters, indexes 0 to 5.
        assertEquals("你好@阿木 ", input.getText().toString());
        // Deleting only the space at index 5 removes the whole mention.
        input.getText().delete(5, 6);
        assertEquals("你好", input.getText().toString());

        // a character typed just before a mention and taken out again, then a mention removed
        input.getText().append("@");
        // Two mentions are appended: the first spans indexes 2 to 5 including its space, the
        // second 6 to 9.
        pick(detail, "阿木", "小夜");
        // Inserting and deleting "x" at index 2 shifts the first mention right and back; its
        // bounds must follow.
        input.getText().insert(2, "x");
        input.getText().delete(2, 3);
        // Deleting index 5, the first mention's space, removes that mention whole, leaving the
        // second at indexes 2 to 5.
        input.getText().delete(5, 6);
        assertEquals("你好@小夜 ", input.getText().toString());
        // Now index 5 is the second mention's space, so it goes whole too.
        input.getText().delete(5, 6);
        assertEquals("你好", input.getText().toString());
    }

    /** Answers the picker that the "@" just typed opened with these users. */
    private static void pick(Activity detail, String... nicknames) {
        // Only nickname is set on each User; the detail page builds the mention text from that.
        ArrayList<User> users = new ArrayList<>();
        for (String nickname : nicknames) {
            User user = new User();
            user.nickname = nickname;
            users.add(user);
        }
        // Answers the pending picker request with RESULT_OK and the users under result_data,
        // without running AtsActivity.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_data", users));
    }

    @Test
    public void ownCommentIsDeletedThroughTheMenu() {
        VoiceLiveDetailActivity detail = openDetail();
        send(detail, "写错了");
        await(() -> "2".equals(text(header(detail), R.id.iv_comment)));
        await(() -> "写错了".equals(text(comment(detail, 0), R.id.tv_content)));

        // Tapping one's own comment opens a dialog menu instead of reply mode.
        comment(detail, 0).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The delete item removes the comment on the server; the count then returns to 1 and the
        // seeded comment is first again.
        find(menu.getWindow().getDecorView(), app().getString(R.string.delete)).performClick();
        await(() -> "1".equals(text(header(detail), R.id.iv_comment)));
        await(() -> "第一条".equals(text(comment(detail, 0), R.id.tv_content)));
    }

    @Test
    public void aDeleteAnsweredAfterItsRowShowsAnotherCommentAnnouncesTheDeletedOne() throws Exception {
        VoiceLiveDetailActivity detail = openDetail();
        send(detail, "写错了");
        await(() -> "写错了".equals(text(comment(detail, 0), R.id.tv_content)));
        // The server lists newest first, so this is the id of the comment just sent.
        String mine = lastComment().getString("id");
        CommentView row = (CommentView) comment(detail, 0);
        row.performClick();
        RecyclerView list = first(detail.findViewById(R.id.v_detail), RecyclerView.class);
        // Routes UpdateCommentEvent to heard, which collects it in commentEvents.
        EventBus.getDefault().register(this);
        try {
            // the stand-in answers once the row is scrolled onto 阿木's comment
            synchronized (server.store()) {
                // The delete click and the rebind of the same row to the comment at index 1 both
                // happen while this block holds the store's lock, so the row already shows another
                // comment when the delete is answered.
                find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.delete)).performClick();
                row.bind(((RecyclerViewBaseAdapter<Comment, ?>) list.getAdapter()).dataGet(1));
            }
            // Waits for the event the delete posts.
            await(() -> !commentEvents.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The event must name the deleted comment and user 1, not the comment the row shows now.
        assertEquals(mine, commentEvents.get(0).comentid);
        assertEquals("1", commentEvents.get(0).userid);
        await(() -> "1".equals(text(header(detail), R.id.iv_comment)));
        // The deletion also has the My tab of every earlier test's screen refresh the user; three
        // requests queued behind those on the 3 request threads end only after all of them, so
        // none saves its user (without a token) while the next test logs in.
        final CountDownLatch drained = new CountDownLatch(3);
        // Counts down on either outcome, so an error answer also releases the wait.
        DataMiner.DataMinerObserver last = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                drained.countDown();
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                drained.countDown();
                return true;
            }
        };
        // Three banner requests, one per request thread named in the comment above.
        for (int i = 0; i < 3; i++) {
            BiData.getMinerService(BannelService.class).bannel(last).work();
        }
        // Fails if the three are not answered within 10 seconds.
        assertTrue(drained.await(10, TimeUnit.SECONDS));
    }

    /**
     * A copy-on-write list because heard may run on the thread that posts the event while the test
     * thread polls the list in await.
     */
    private final List<UpdateCommentEvent> commentEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Subscribe
    public void heard(UpdateCommentEvent event) {
        commentEvents.add(event);
    }

    @Test
    public void likeThenUnlikeUpdatesEveryViewOfThePost() {
        // The feed is opened first so its row for the post exists and can be checked after each
        // like.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app(), 0)).setup().get();
        RecyclerView feed = first(main.findViewById(R.id.v_dynamic_list), RecyclerView.class);
        await(() -> first(feed, VoiceLiveView.class) != null);
        VoiceLiveDetailActivity detail = openDetail();
        View like = header(detail).findViewById(R.id.iv_thumbsup);
        assertEquals("赞", ((TextView) like).getText().toString());
        like.performClick();
        // The label flips once the server answers.
        await(() -> "已赞".equals(((TextView) like).getText().toString()));
        // The likers line shows the count and user 1's nickname.
        assertEquals("1 赞 : 小夜", text(header(detail), R.id.iv_thumbsup_name));
        // The feed row, a separate view of the same post, follows the like.
        assertEquals("已赞", text(first(feed, VoiceLiveView.class), R.id.iv_thumbsup));
        like.performClick();
        await(() -> "赞".equals(((TextView) like).getText().toString()));
        // With no likes left, the likers line is hidden.
        assertEquals(View.GONE, header(detail).findViewById(R.id.iv_thumbsup_name).getVisibility());
        assertEquals("赞", text(first(feed, VoiceLiveView.class), R.id.iv_thumbsup));
    }

    @Test
    public void aLikeReachesTheViewsOfAPostWhosePageIsStillWithoutItsPost() {
        VoiceLiveDetailActivity detail = openDetail();
        // the page of a post that is gone keeps its header unbound
        open(VoiceLiveDetailActivity.class, VoiceLiveDetailActivity.getIntent(app(), "404"));
        TextView like = header(detail).findViewById(R.id.iv_thumbsup);
        like.performClick();
        await(() -> "已赞".equals(like.getText().toString()));
        settle(200);
        // An EventBus log at ERROR level, such as one for an exception in a subscriber, fails the
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reportWithATypeAndText() throws Exception {
        VoiceLiveDetailActivity detail = openDetail();
        // The report item is found in the window by its title text.
        menu(detail, "举报").performClick();
        ReportActivity report = open(ReportActivity.class, shadowOf(detail).getNextStartedActivity());
        ((TextView) report.findViewById(R.id.switches_infringement)).performClick();
        ((EditText) report.findViewById(R.id.input_value)).setText("抄袭了我的故事");
        // The counter shows typed length over 140: the text has 7 characters.
        assertEquals("7/140", text(report, R.id.input_num));
        report.findViewById(R.id.commit).performClick();
        await(report::isFinishing);
        // Commit finishes the page and toasts the success text.
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // Reads the store's private reports list by reflection.
        Field reports = Store.class.getDeclaredField("reports");
        reports.setAccessible(true);
        JSONObject sent = ((List<JSONObject>) reports.get(server.store())).get(0);
        // The infringement switch is sent as type 3.
        assertEquals(3, sent.getIntValue("type"));
        assertEquals("抄袭了我的故事", sent.getString("desc"));
    }

    @Test
    public void playingCountsTheFirstPlayOnceAndShowsAdsFirst() throws Exception {
        // With an ad in the store, play shows the ad dialog before the voice.
        addAd();
        VoiceLiveDetailActivity detail = openDetail();
        View header = header(detail);
        assertEquals("0", text(header, R.id.v_play_count));
        header.findViewById(R.id.ll_play).performClick();
        // The count rises on the first click, before the ad closes.
        await(() -> "1".equals(text(header, R.id.v_play_count)));

        // The ad shows first; playback starts when its countdown closes it
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(PlayerHelper.getInstance().isPlaying());
        // Advancing the main looper 15.1 s runs the ad's countdown out, which closes the dialog
        // and starts playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15100));
        assertFalse(ad.isShowing());
        assertTrue(PlayerHelper.getInstance().isPlaying());
        assertTrue(header.findViewById(R.id.iv_play_bt).isSelected());

        // Played to the end, then again: the server has counted this user already
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds pass the 500 ms media length set in publishAsUser2, so playback has
        // ended and the button is deselected.
        assertFalse(header.findViewById(R.id.iv_play_bt).isSelected());
        header.findViewById(R.id.ll_play).performClick();
        settle(1000);
        // The second play adds nothing: both the header and the server's voiceplayed stay at 1.
        assertEquals("1", text(header, R.id.v_play_count));
        assertEquals(1, post().getJSONObject("voice").getIntValue("voiceplayed"));
    }

    @Test
    public void aRowReboundWhileItsVoiceStartsLeavesTheNewVoiceAloneAndThePlayedOneEndsRewound() throws Exception {
        VoiceLiveDetailActivity detail = openDetail();
        VoiceLiveView header = (VoiceLiveView) header(detail);
        header.findViewById(R.id.ll_play).performClick();
        // Waits until the voice plays and its position has moved, so the pause next has a nonzero
        // position to keep.
        await(() -> PlayerHelper.getInstance().isPlaying() && PlayerHelper.getInstance().voice.positionMs > 0);
        Voice first = PlayerHelper.getInstance().voice;
        header.findViewById(R.id.ll_play).performClick();
        // Runs the pause on the main looper before playback resumes.
        shadowOf(Looper.getMainLooper()).idle();
        // played on from where it paused, and the row is rebound to another post before it is ready
        header.findViewById(R.id.ll_play).performClick();
        // Fetches post 6 from the server and parses it into the model the row binds.
        VoiceLive other = BiJSON.parse(call("GET", "/api/dynamic/6", null, null).getString("ResponseData"), VoiceLive.class);
        // The row is rebound while the resumed voice is still getting ready.
        header.bind(other);
        settle(100);
        // The first voice still plays, but the row shows another post, so its button is not
        // selected and the new voice is not set to start.
        assertTrue(PlayerHelper.getInstance().isPlaying());
        assertFalse(header.findViewById(R.id.iv_play_bt).isSelected());
        assertFalse(other.voice.playWhenReady);
        // After one second the first voice, 500 ms long, has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PlayerHelper.getInstance().isPlaying());
        // The ended voice is rewound to 0 and no longer set to start.
        assertEquals(0, first.positionMs);
        assertFalse(first.playWhenReady);
    }

    @Test
    public void shareReportsTheMissingWechatClient() {
        VoiceLiveDetailActivity detail = openDetail();
        header(detail).findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // With no such client installed on the test device, tapping this share target toasts a
        // message naming it.
        share.findViewById(R.id.wechat).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("微信"));
        // The share dialog stays open after the failed share.
        assertTrue(share.isShowing());
    }

    @Test
    public void tippingPageSelectsAnAmountAndImagesOpenThePreview() throws Exception {
        VoiceLiveDetailActivity detail = openDetail();
        // The tipping button opens PlayCurrencyActivity.
        header(detail).findViewById(R.id.iv_play).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        PlayCurrencyActivity tip = open(PlayCurrencyActivity.class, next);
        GridView grid = tip.findViewById(R.id.v_grid);
        // Grid item 1 is preselected.
        assertTrue(grid.getChildAt(1).isActivated());
        // Picking item 3 moves the activated state from 1 to 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        settle(100);
        assertTrue(grid.getChildAt(3).isActivated());
        assertFalse(grid.getChildAt(1).isActivated());

        // The first image in the header's grid opens the preview.
        first(header(detail).findViewById(R.id.v_image_grid), FsImageView.class).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's first entry is the image's file value from the server's post.
        assertEquals(post().getJSONArray("images").getJSONObject(0).getString("file"),
                preview.getStringArrayListExtra("images").get(0));
        // The preview page accepts that list and does not finish itself.
        assertFalse(open(PreviewImageActivity.class, preview).isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private VoiceLiveDetailActivity openDetail() {
        // Opens the detail page of this test's post.
        VoiceLiveDetailActivity detail = open(VoiceLiveDetailActivity.class, VoiceLiveDetailActivity.getIntent(app(), postId));
        // Any comment row means the post and its comments have loaded.
        await(() -> comment(detail, 0) != null);
        return detail;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through its lifecycle up to resumed; the 200 ms settle lets its
        // first requests run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(200);
        return activity;
    }

    private static EditText input(Activity detail) {
        return detail.findViewById(R.id.v_edit);
    }

    private static void send(Activity detail, String text) {
        input(detail).setText(text);
        // The 500 ms settle gives the send request time to start.
        tap(detail, R.id.tv_send, 500);
    }

    private static View header(Activity detail) {
        // The post itself is the first VoiceLiveView in the detail list.
        return first(detail.findViewById(R.id.v_detail), VoiceLiveView.class);
    }

    /** The comment row at the index (newest first), or null. */
    private static View comment(Activity detail, int index) {
        List<View> rows = new ArrayList<>();
        // Rows are gathered in layout order, which is newest first.
        collect(detail.findViewById(R.id.v_detail), CommentView.class, rows);
        return index < rows.size() ? rows.get(index) : null;
    }

    private static void collect(View v, Class<?> type, List<View> into) {
        // A match is not searched further, so a CommentView inside another is not collected.
        if (type.isInstance(v)) {
            into.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    /** The view showing the text, or the row holding it when that row is clickable. */
    private static View find(View v, String text) {
        // Compares the whole text, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    // Each level on the way back up replaces the result with itself when
                    // clickable, so the outermost clickable ancestor, other than a RecyclerView,
                    // is returned; skipping RecyclerView makes a list search land on the row.
                    return v.isClickable() && !(v instanceof RecyclerView) ? v : found;
                }
            }
        }
        // Null when no TextView in the tree shows the text.
        return null;
    }

    private static View menu(Activity activity, String title) {
        // Menu items are searched over the whole window by their title text.
        return find(activity.getWindow().getDecorView(), title);
    }

    // ------------------------------------------------------------------ the stand-in's side

    private JSONObject call(String method, String path, String token, RequestBody body) throws Exception {
        return AppTestSupport.call(server, method, path, token, body);
    }

    /** As seed user 2: uploads tone_a.m4a (served as the voice) and publishes a post with a seed image and one comment. */
    private String publishAsUser2() throws Exception {
        // Logs in as seed user 2 through the API, apart from the app's saved login.
        String token = AppTestSupport.token(server, "13800000002", "whisper2");
        // Reads the voice file from the test resources.
        byte[] voice = Files.readAllBytes(Paths.get(VoiceLivePostTest.class.getResource("/com/bin/common/tone_a.m4a").toURI()));
        // nanoTime keeps each test's upload key distinct on the class-wide server.
        String key = "voices/" + System.nanoTime() + ".m4a";
        // The upload token from the API authorizes the multipart POST to the server root, which
        // stores the bytes under key.
        String upToken = call("GET", "/api/qiniu/uptoken", token, null).getJSONObject("ResponseData").getString("uptoken");
        call("POST", "/", null, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", upToken).addFormDataPart("key", key)
                .addFormDataPart("file", "tone_a.m4a", RequestBody.create(MediaType.parse("audio/mp4"), voice)).build());
        // The voice refers to the uploaded key and its real byte count; the response's id is the
        // new post's.
        String id = call("POST", "/api/voice", token, json("{\"title\":\"晚安\",\"images\":[{\"id\":\"seed/red.png\","
                + "\"width\":8,\"height\":8,\"size\":74,\"format\":\"png\"}],\"voice\":{\"id\":\"" + key + "\",\"name\":\"tone_a\","
                + "\"format\":\"m4a\",\"size\":" + voice.length + ",\"length\":500}}")).getJSONObject("ResponseData").getString("id");
        // The seeded comment every test starts with.
        call("POST", "/api/comment", token, json("{\"dynamic_id\":\"" + id + "\",\"content\":\"第一条\"}"));
        // Robolectric's MediaPlayer plays what it is told the source holds: tone_a is 0.5 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/" + key, null),
                new ShadowMediaPlayer.MediaInfo(500, 10));
        return id;
    }

    private JSONObject post() throws Exception {
        // The post as the server holds it now, used for counts and image files.
        return call("GET", "/api/dynamic/" + postId, null, null).getJSONObject("ResponseData");
    }

    private JSONObject lastComment() {
        try {
            // Wraps the checked exception so tests without a throws clause can call it.
            return call("GET", "/api/comment/dynamic/" + postId, null, null).getJSONArray("ResponseData").getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addAd() {
        // An ad with an image, in the form the server returns ads.
        JSONObject ad = JSON.parseObject("{\"id\":\"9\",\"title\":\"广告\",\"url\":\"https://agreement.example/ad\","
                + "\"image\":{\"id\":\"seed/gold.png\",\"width\":8,\"height\":8,\"size\":74,\"format\":\"png\"}}");
        // Stays in the store until tearDown clears the list.
        server.store().ads.add(ad);
    }
}
