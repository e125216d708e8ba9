/*
 * Drives MainActivity under Robolectric against a WhisperServer that is started once for the
 * class, covering the launch path, the home feed and its banner, tab switching, login gating and
 * the news tab. Before each test the app is pointed at that server and any saved login is deleted,
 * so every test starts logged out; tests that need a user log in through the login screen the My
 * tab opens, using seed accounts. Asynchronous loads are waited on with await and settle from
 * AppTestSupport. Started activities are read from the Robolectric shadow instead of being
 * launched, and are built by hand where a test needs them.
 */
package com.garrovia.whisper;

import static com.garrovia.whisper.AppTestSupport.app;
import static com.garrovia.whisper.AppTestSupport.await;
import static com.garrovia.whisper.AppTestSupport.first;
import static com.garrovia.whisper.AppTestSupport.settle;
import static com.garrovia.whisper.AppTestSupport.tap;
import static com.garrovia.whisper.AppTestSupport.texts;
import static com.garrovia.whisper.AppTestSupport.typeAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bin.common.model.VoiceLive;
import com.bin.common.tool.FileUtil;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.ui.widget.ImageSlider;
import com.garrovia.whisper.home.view.voicelive.DynamicHead;
import com.garrovia.whisper.home.view.voicelive.DynamicList;
import com.garrovia.whisper.other.HtmlActivity;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.view.activity.login.LoginActivity;
import com.garrovia.whisper.widget.MainTabView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.Store;
import stub.server.WhisperServer;

/**
 * The start, against the backend stand-in: Application, MainActivity and its tabs, the home feed
 * and the news tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by every test of the class, so anything a test posts to it stays there for later
     * tests unless that test removes it.
     */
    private static WhisperServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        // Another test class may have pointed the app at its own server instance, so each test
        // re-targets this one first.
        AppTestSupport.useServer(server);
        // With no saved user, the My and record slots must ask for login, which several tests
        // below rely on.
        LoginManager.deleteLoginUser();
    }

    @Test
    public void startsThroughTheApplicationIntoTheHomeFeed() {
        Application app = app();
        // The test run's Application is TestWhisperApplication, a subclass, so instanceof holds.
        assertTrue(app instanceof WhisperApplication);
        // the app's folders are there from the start
        assertTrue(new File(FileUtil.getFilePath("/images")).isDirectory());
        // An empty suffix yields the base folder, which must end in /whisper.
        assertTrue(FileUtil.getFilePath("").endsWith("/whisper"));
        // Resolves the launcher activity from the manifest the way the host does, instead of
        // naming the class directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        DynamicList feed = (DynamicList) main.findViewById(R.id.v_dynamic_list);
        // The feed's adapter is used to read loaded rows and its header list.
        final RecyclerViewBaseAdapter<?, ?> adapter = (RecyclerViewBaseAdapter<?, ?>) feed.getRecyclerView().getAdapter();
        // Header 0 is expected to be the DynamicHead that holds the banner; the cast fails if the
        // header order changes.
        final DynamicHead head = (DynamicHead) adapter.getHeaders().get(0);
        // Both the feed rows and the banner are filled from server responses, so the test waits
        // until rows exist and the header has built its ImageSlider.
        await(() -> adapter.getDataCount() > 0 && first(head, ImageSlider.class) != null);

        assertEquals(0, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.bt_home).isSelected());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            titles.add(((VoiceLive) adapter.dataGet(i)).title);
        }
        // Titles are compared in adapter order, which must match the order of the three posts in
        // the server's seed feed.
        assertEquals("[第一次录音，大家好, 随手清唱一段, 今晚的晚安故事：小狐狸找月亮]", titles.toString());

        // The banner holds the server's two actions; a tap opens the first one's page by its route
        ViewPager slides = first(first(head, ImageSlider.class), ViewPager.class);
        // One slide per seed action.
        assertEquals(2, slides.getAdapter().getCount());
        ((BasePagerAdapter) slides.getAdapter()).getCachedView(main, 0).performClick();
        // The click starts HtmlActivity; the shadow records the intent instead of launching it, so
        // its url and title extras can be checked.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://agreement.example/guide", page.getStringExtra("url"));
        assertEquals("新人指南", page.getStringExtra("title"));
    }

    @Test
    public void aBannerSlideOpensItsOwnActionWhenAnEarlierActionHasNoImage() throws Exception {
        // Reads the server store's private actions list by reflection so an extra action can be
        // put in front of the seed ones.
        Field field = Store.class.getDeclaredField("actions");
        field.setAccessible(true);
        JSONArray actions = (JSONArray) field.get(server.store());
        // An action with no image gets no slide, so there are still two slides, and slide 1 must
        // open the second seed action's url rather than whatever sits at index 1 of the raw list.
        actions.add(0, JSON.parseObject("{\"title\":\"无图\",\"url\":\"https://agreement.example/none\"}"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            DynamicList feed = (DynamicList) main.findViewById(R.id.v_dynamic_list);
            DynamicHead head = (DynamicHead) ((RecyclerViewBaseAdapter<?, ?>) feed.getRecyclerView().getAdapter()).getHeaders().get(0);
            await(() -> first(head, ImageSlider.class) != null);
            ViewPager slides = first(first(head, ImageSlider.class), ViewPager.class);
            assertEquals(2, slides.getAdapter().getCount());
            ((BasePagerAdapter) slides.getAdapter()).getCachedView(main, 1).performClick();
            assertEquals("https://agreement.example/story", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        } finally {
            // Done in finally because the store outlives this test; later tests expect the seed
            // actions unchanged.
            actions.remove(0);
        }
    }

    @Test
    public void tabsSwitchThePages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tap order with the pager page each slot must show: news is page 1, search page 2, home
        // page 0.
        int[] slots = {R.id.ll_news, R.id.bt_search, R.id.bt_home};
        int[] pages = {1, 2, 0};
        for (int i = 0; i < slots.length; i++) {
            // The 800 ms settle lets the tab switch finish before the page and highlight are
            // checked.
            tap(main, slots[i], 800);
            assertEquals(pages[i], pager(main).getCurrentItem());
            assertTrue(main.findViewById(slots[i]).isSelected());
        }
    }

    @Test
    public void tabsWithoutAnimationStillMoveTheHighlight() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainTabView) main.findViewById(R.id.v_main_tab)).setAnimation(false);
        tap(main, R.id.bt_search, 800);
        assertEquals(2, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.bt_search).isSelected());
        // Selection must move, not only be added, so the home slot loses it.
        assertFalse(main.findViewById(R.id.bt_home).isSelected());
    }

    @Test
    public void myAndRecordAskForLoginWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each slot, while logged out, must start LoginActivity and leave the pager on page 0.
        for (int id : new int[]{R.id.bt_my, R.id.bt_recording}) {
            tap(main, id, 800);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(0, pager(main).getCurrentItem());
        }
    }

    @Test
    public void indexFourFromTheRouteOpensMy() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // as UserHeadView sends it
        ARouter.getInstance().build("/main/MainActivity").withString("index", "4").navigation(first);
        // The route navigation was recorded by the shadow; that intent, carrying index "4", builds
        // a second MainActivity.
        Intent intent = shadowOf(first).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Route index 4 lands on pager page 3, the My page, so the route index and the page number
        // differ.
        assertEquals(3, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.bt_my).isSelected());
    }

    @Test
    public void newsTabListsMyCommentsAndClearsTheBadge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(main, "13800000001", "whisper1");
        TextView badge = (TextView) main.findViewById(R.id.v_news_red);
        // logIn leaves the pager on My; moving to home shows the badge outside the news tab.
        tap(main, R.id.bt_home, 800);
        // one comment on my post and one that @s me, unseen
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The count comes from the server: two unseen items for seed user 1.
        assertEquals("2", badge.getText().toString());

        tap(main, R.id.ll_news, 800);
        // Page 1 of the main pager is the news view; getCachedView returns the view the pager
        // adapter built for it.
        final View news = ((BasePagerAdapter) pager(main).getAdapter()).getCachedView(main, 1);
        // The inner pager's first list holds comments on the user's posts; its second, selected
        // next, holds mentions.
        await(() -> texts(news).contains("好温柔的声音，晚安～"));
        ((ViewPager) news.findViewById(R.id.view_pager)).setCurrentItem(1);
        await(() -> texts(news).contains("欢迎！@小夜 也来听听"));

        tap(main, R.id.bt_home, 800);
        // Having viewed the news tab, the badge is hidden once the user leaves it.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void anEmptyNewsListIsPulledToRefresh() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Echo: nobody has @-ed them yet
        logIn(main, "13800000003", "whisper3");
        tap(main, R.id.ll_news, 800);
        View news = ((BasePagerAdapter) pager(main).getAdapter()).getCachedView(main, 1);
        ViewPager lists = (ViewPager) news.findViewById(R.id.view_pager);
        // Switches the inner pager to the mentions list, empty for this user, so its empty text
        // not_data shows.
        lists.setCurrentItem(1);
        settle(800);
        // The view the inner adapter built for the mentions page.
        View atMe = ((BasePagerAdapter) lists.getAdapter()).getCachedView(main, 1);
        assertTrue(texts(atMe).contains(main.getString(R.string.not_data)));

        // 阿木 @s them, then a pull on the empty list shows it
        AppTestSupport.call(server, "POST", "/api/comment", AppTestSupport.token(server, "13800000002", "whisper2"),
                AppTestSupport.json("{\"dynamic_id\":\"8\",\"content\":\"@Echo 来听\",\"at_user_ids\":[\"3\"]}"));
        // All events share one timestamp; only the coordinates matter here.
        long now = SystemClock.uptimeMillis();
        // A drag from y 10 down to 610 in 20 px steps, then release, pulls the list far enough to
        // trigger its refresh.
        atMe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 610; y += 20) {
            atMe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        atMe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 610, 0));
        // After the refresh the list shows the comment just posted through the API, which mentions
        // user id 3.
        await(() -> texts(atMe).contains("@Echo 来听"));
    }

    /** Logs in through the login screen that the My tab opens. */
    private static void logIn(MainActivity main, String phone, String password) {
        tap(main, R.id.bt_my, 800);
        // The My tab starts login for a result; the shadow keeps the intent so the result can be
        // delivered back to main.
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        Activity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        typeAccount(login, phone, password);
        login.findViewById(com.garrovia.whisper.user.R.id.v_login).performClick();
        // LoginActivity finishes itself once the server accepts the account.
        await(login::isFinishing);
        // Hands main the login's result code with no data; main then moves to the My page,
        // asserted below.
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);
        settle(800);
        assertEquals(3, pager(main).getCurrentItem());
    }

    /**
     * The main ViewPager that holds the four tab pages.
     */
    private static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.view_pager);
    }
}
