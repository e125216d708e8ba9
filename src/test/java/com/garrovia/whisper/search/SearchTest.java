/*
 * Robolectric tests, run against a local WhisperServer, for four parts of the app. They cover the
 * search tab on the main screen, the paged search calls of SearchService, HtmlActivity's web page
 * handling and the WeChat entry activity. setUp points the app at the server and puts the
 * instrumentation into touch mode. Keywords typed through the type helper are stored by
 * SearchHistoryUtil under HISTORY. They survive a new MainActivity in the same test, which lets
 * the history tests reopen the tab and read them back. openSearchTab, type, item, menuItem and
 * shown locate views and read texts, so the tests can compare whole rows as strings.
 */
package com.garrovia.whisper.search;

import static com.garrovia.whisper.AppTestSupport.app;
import static com.garrovia.whisper.AppTestSupport.settle;
import static com.garrovia.whisper.AppTestSupport.tap;
import static com.garrovia.whisper.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bin.common.widget.search.SearchHistoryUtil;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.garrovia.whisper.AppTestSupport;
import com.garrovia.whisper.MainActivity;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.service.SearchService;
import com.garrovia.whisper.home.service.VoiceLiveListService;
import com.garrovia.whisper.my.service.FansListService;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveDetailActivity;
import com.garrovia.whisper.other.HtmlActivity;
import com.garrovia.whisper.other.others.OthersActivity;
import com.garrovia.whisper.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.wechat.utils.WXMediaMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stub.server.WhisperServer;

/**
 * The search tab, the in-app web page and the WeChat entry, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The key under which SearchHistoryUtil keeps search keywords. The tests read it directly to
     * check order and clearing.
     */
    private static final String HISTORY = "COMPLEX_SEARCH_HISTORY";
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
    public void setUp() {
        AppTestSupport.useServer(server);
        // a phone's screen is in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void searchShowsUsersAndVoicesAndATapOpensTheUsersPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView search = openSearchTab(main);
        type(search, "小");

        SearchList list = search.vSearchList;
        // Results replace the keyword panels in the same tab. An opaque background stops the panel
        // under them from showing through.
        assertEquals(View.VISIBLE, list.getVisibility());
        // the results cover the keyword panel under them
        assertEquals(PixelFormat.OPAQUE, list.getBackground().getOpacity());
        assertEquals(View.GONE, list.findViewById(R.id.ll_hint).getVisibility());
        // texts lists TextView texts in layout order: the section header, then the one matching
        // user.
        assertEquals("[相关用户, 小夜]", texts(list.findViewById(R.id.user_list)).toString());
        // shown joins a section's texts with spaces, so a whole row can be checked as one string.
        // startsWith leaves room for later rows.
        assertTrue(shown(list.findViewById(R.id.voice_list)).startsWith("相关声音 小夜 Lv3 2019-07-01 21:30:00 1 : 今晚的晚安故事：小狐狸找月亮"));

        item(list, R.id.voice_list).performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceLiveDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post's ID is passed as the string "6", not as a number.
        assertEquals("6", post.getStringExtra("ID"));

        item(list, R.id.user_list).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(OthersActivity.class.getName(), page.getComponent().getClassName());
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class, page).setup().get();
        // Gives the user's page time to load the profile from the server before its name is read.
        settle(2000);
        assertEquals("小夜", ((TextView) others.findViewById(R.id.tv_name)).getText().toString());

        // back closes the open search box first, then leaves the app
        assertTrue(search.searchAniView.isAnimationOpen());
        // The first back only closes the open search box and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertFalse(search.searchAniView.isAnimationOpen());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void historyKeepsTheNewestFirstAndCleaningEmptiesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView search = openSearchTab(main);
        type(search, "小");
        type(search, "清唱");
        // chips and the clean icon work in a session that began with no history
        View added = search.vSearchkey.findViewById(com.bin.common.R.id.history_search_key_word_layout);
        ((ViewGroup) added).getChildAt(0).performClick();
        settle(2000);
        // Stored keywords put the latest search first. For example, tapping chip 清唱 below turns
        // the list from [小, 清唱] into [清唱, 小].
        assertEquals(Arrays.asList("小", "清唱"), SearchHistoryUtil.getKeyWords(HISTORY));
        search.vSearchkey.findViewById(com.bin.common.R.id.btn_clean_up).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed without confirming, so the history stays for the next part.
        ShadowDialog.getLatestDialog().dismiss();

        // the tab opened again shows the history, newest first; a chip runs its search
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search = openSearchTab(main);
        View history = search.vSearchkey.findViewById(com.bin.common.R.id.history_search_key_word_layout);
        assertEquals(View.VISIBLE, search.vSearchkey.getVisibility());
        assertEquals("[小, 清唱]", texts(history).toString());
        ((ViewGroup) history).getChildAt(1).performClick();
        settle(2000);
        assertTrue(shown(search.vSearchList.findViewById(R.id.voice_list)).startsWith("相关声音 阿木 Lv2 2019-07-02 20:10:00 1 : 随手清唱一段"));
        assertEquals(Arrays.asList("清唱", "小"), SearchHistoryUtil.getKeyWords(HISTORY));

        // the clean icon asks first
        search.vSearchkey.findViewById(com.bin.common.R.id.btn_clean_up).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确认删除全部历史搜索？"));
        // The history is still intact while the dialog is open, before it is confirmed.
        assertEquals(2, SearchHistoryUtil.getKeyWords(HISTORY).size());
        ask.findViewById(com.bin.common.R.id.tv_ok).performClick();
        settle(100);
        // After confirming, getKeyWords returns null rather than an empty list, and the history
        // panel is hidden.
        assertNull(SearchHistoryUtil.getKeyWords(HISTORY));
        assertEquals(View.GONE, search.vSearchkey.getVisibility());
    }

    @Test
    public void historyChipsShowTheStoredKeywordsOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView search = openSearchTab(main);
        View history = search.vSearchkey.findViewById(com.bin.common.R.id.history_search_key_word_layout);
        type(search, "小");
        type(search, "清唱");
        ((ViewGroup) history).getChildAt(0).performClick();
        settle(2000);
        // Two searches plus a chip tap on one of them still show each keyword once.
        assertEquals("[小, 清唱]", texts(history).toString());

        // cleared, then a new search: only the new keyword shows
        search.vSearchkey.findViewById(com.bin.common.R.id.btn_clean_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.bin.common.R.id.tv_ok).performClick();
        type(search, "晚安");
        // After clearing, the panel shows only the newest keyword, with none left from before.
        assertEquals("[晚安]", texts(history).toString());
    }

    @Test
    public void aHotTagRunsItsSearchAndNoMatchShowsTheHint() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView search = openSearchTab(main);
        View tags = search.vSearchTag.findViewById(com.bin.common.R.id.history_search_key_word_layout);
        assertEquals(View.VISIBLE, search.vSearchTag.getVisibility());
        // Six hot tags in this order; tapping child 0 runs a search for 晚安.
        assertEquals("[晚安, 故事, 唱歌, 情感, 搞笑, 读诗]", texts(tags).toString());
        ((ViewGroup) tags).getChildAt(0).performClick();
        settle(2000);

        SearchList list = search.vSearchList;
        assertEquals(View.VISIBLE, list.getVisibility());
        // The tag's search finds no users, so the user section is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.user_list).getVisibility());
        assertTrue(shown(list.findViewById(R.id.voice_list)).startsWith("相关声音 小夜 Lv3 2019-07-01 21:30:00 1 : 今晚的晚安故事：小狐狸找月亮"));

        // after a search with results, one without any shows the hint alone
        type(search, "没有这个词");
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_hint).getVisibility());
        // Only the hint's text is left in the list, so no rows from the earlier search remain.
        assertEquals("[暂无数据]", texts(list).toString());
    }

    @Test
    public void searchByPageGivesAPageOfVoicesOrUsersWithItsPaging() {
        // Callbacks may arrive off the test thread while AppTestSupport.await polls, hence a
        // concurrent list.
        final List<Object> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        DataMiner.DataMinerObserver observer = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                answers.add(miner.getData());
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                // Errors are added too, so the await ends on a failure and the cast below then
                // fails.
                answers.add(error.getErrorMsg());
                return true;
            }
        };
        BiData.getMinerService(SearchService.class).searchDynamic("一", 2, 1, observer).work();
        // Each call is awaited before the next one starts, so answers.get(0) and answers.get(1)
        // match the calls in order.
        AppTestSupport.await(() -> answers.size() == 1);
        VoiceLiveListService.VoiceLiveListEntity voices = (VoiceLiveListService.VoiceLiveListEntity) answers.get(0);
        assertEquals("随手清唱一段", voices.getResponseData().get(0).title);
        assertEquals(2, voices.getResponseMetadata().last_page);

        BiData.getMinerService(SearchService.class).searchUser("阿", 1, 20, observer).work();
        AppTestSupport.await(() -> answers.size() == 2);
        FansListService.FansListEntity users = (FansListService.FansListEntity) answers.get(1);
        assertEquals("阿木", users.getResponseData().get(0).nickname);
        assertEquals(1, users.getResponseMetadata().total);
    }

    @Test
    public void htmlActivityByItsRouteLoadsTheUrlUnderItsTitle() {
        String url = server.url() + "/share/6";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The ARouter path must map to HtmlActivity. The test then builds that activity from the
        // intent started from the plain activity.
        ARouter.getInstance().build("/other/HtmlActivity").withString("url", url).withString("title", "晚安故事")
                .navigation(from);
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        // The X5 WebView wraps a system WebView. getView returns that view, whose Robolectric
        // shadow records loads, history and clients.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) html.findViewById(R.id.webview)).getView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(texts(html.getWindow().getDecorView()).contains("晚安故事"));

        // the overlay follows the page; images come once the text is there
        View loading = html.findViewById(R.id.v_loading);
        // Page callbacks are driven by hand. onPageStarted shows the overlay and holds back
        // images; onPageFinished hides the overlay and turns image loading on.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertFalse(web.getSettings().getLoadsImagesAutomatically());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(web.getSettings().getLoadsImagesAutomatically());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // an SSL error cancels the load; the overlay's retry reloads
        final boolean[] cancelled = {false};
        shadow.getWebViewClient().onPageStarted(web, url, null);
        // The handler only records whether cancel was called; the SslError carries no certificate.
        shadow.getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, url));
        assertTrue(cancelled[0]);
        // The overlay's title view shows after the error and acts as the retry control: one tap
        // gives one reload.
        assertTrue(loading.findViewById(android.R.id.title).isShown());
        loading.findViewById(android.R.id.title).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        // back walks the web history before it leaves
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(server.url() + "/share/7");
        html.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(html.isFinishing());
        html.onBackPressed();
        assertTrue(html.isFinishing());
    }

    @Test
    public void fileInputHandsTheImagePickedFromTheGalleryToThePage() {
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class,
                new Intent(app(), HtmlActivity.class).putExtra("url", server.url() + "/share/7"))
                .setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) html.findViewById(R.id.webview)).getView();
        final List<Uri> given = new ArrayList<>();
        android.webkit.ValueCallback<Uri> callback = new android.webkit.ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                given.add(value);
            }
        };
        // no title given: the app's name
        assertTrue(texts(html.getWindow().getDecorView()).contains(html.getString(R.string.app_name)));
        // the system view's client, which hands the file input to the app's X5 client
        android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // The file input opens a menu dialog; menuItem finds its entries by text in the latest
        // dialog.
        chrome.openFileChooser(callback, "image/*", "");
        menuItem("从相册选择").performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(html).getNextStartedActivityForResult();
        // The started intent is a chooser wrapping an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK with a content URI passes exactly that URI to the page's callback.
        shadowOf(html).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(Arrays.asList(image), given);

        // the cancel item gives the page nothing
        given.clear();
        chrome.openFileChooser(callback, "image/*", "");
        menuItem("取消").performClick();
        // Cancel calls the callback once with null, and no activity is started.
        assertEquals(Arrays.asList((Uri) null), given);
        assertNull(shadowOf(html).getNextStartedActivityForResult());
    }

    @Test
    public void weChatEntryIsRegisteredAndAMessageFromWeChatBringsTheAppForward() {
        Intent fromWeChat = new Intent().setClassName(app(), WXEntryActivity.class.getName());
        // Resolving the explicit intent through the package manager checks that WXEntryActivity is
        // registered in the manifest.
        assertEquals(WXEntryActivity.class.getName(),
                app().getPackageManager().resolveActivity(fromWeChat, 0).activityInfo.name);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        // Even an empty WeChat message starts MainActivity.
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private static SearchView openSearchTab(MainActivity main) {
        tap(main, R.id.bt_search, 1000);
        // The results list sits two levels below the SearchView, so the cast depends on that
        // nesting.
        return (SearchView) main.findViewById(R.id.v_search_list).getParent().getParent();
    }

    /** Types into the title bar's search box and sends the IME's search action. */
    private static void type(SearchView search, String keyword) {
        // The search box is the first child of searchAniView.
        EditText box = (EditText) search.searchAniView.getChildAt(0);
        box.requestFocus();
        box.setText(keyword);
        // Sends the same editor action as the keyboard's search key, then gives the request 2000
        // to settle before the results are read.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(2000);
    }

    /** The first row of a search section. */
    private static View item(View list, int section) {
        RecyclerView rows = (RecyclerView) list.findViewById(section).findViewById(R.id.recycler_view);
        // The first row attached to the section's RecyclerView; this is null if the section has no
        // rows.
        return rows.getChildAt(0);
    }

    private static View menuItem(String text) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view in the latest dialog has the given text.
        return found.get(0);
    }

    private static String shown(View v) {
        // Texts in layout order, joined by single spaces.
        return String.join(" ", texts(v));
    }
}
