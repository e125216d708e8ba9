/*
 * Robolectric tests of the UI library's lists, pager and layout. The paged-list tests start a
 * MockWebServer on loopback and point the static Endpoint.baseUrl at it before building an
 * ItemList. They then drive the list through startLoad, scrolls to its footer and refresh. Because
 * responses arrive on other threads, every wait goes through waitFor, which sleeps and idles the
 * main looper until a condition holds. The other tests build views directly: a sticky-header list,
 * the indexable list and its bar, BiViewPager page callbacks recorded by PageView, item clicks
 * past header views and UnClickableItem rows, and FlowLayout's line limit.
 */
package com.bin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.DataMinerGroup;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.Endpoint;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseMetaDataEntity;
import com.bin.data.entity.BasePageMeta;
import com.bin.ui.data.PTRHeaderListDataView;
import com.bin.ui.data.PTRListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.bin.ui.recyclerview.UnClickableItem;
import com.bin.ui.recyclerview.indexable.IndexableAdapter;
import com.bin.ui.recyclerview.indexable.IndexableModelInterface;
import com.bin.ui.recyclerview.indexable.IndexableRecyclerView;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.ui.viewpager.BiViewPager;
import com.bin.ui.viewpager.Page;
import com.bin.ui.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAndLayoutTest {

    /**
     * Gives the GET below a concrete result type: a list of strings with page metadata, which is
     * the shape of the bodies both dispatchers return.
     */
    public static class ItemsEntity extends BaseMetaDataEntity<ArrayList<String>, BasePageMeta> {
    }

    public interface ItemService extends MinerFactory {
        @GET(uri = "/api/items", dataType = ItemsEntity.class)
        DataMiner items(@Param("page") int page, DataMiner.DataMinerObserver observer);
    }

    static class Item {
        final String name;

        Item(String name) {
            this.name = name;
        }
    }

    /**
     * An Item that is also an UnClickableItem, so its row must produce no click in
     * itemClickSkipsUnClickableItems.
     */
    static class Header extends Item implements UnClickableItem {
        Header(String name) {
            super(name);
        }
    }

    /** One 40px TextView per row. */
    static class TextAdapter<T> extends RecyclerViewBaseAdapter<T, SimpleViewHolder> {
        @Override
        protected SimpleViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Width -1 is MATCH_PARENT. The fixed 40px height matters to the paged tests: three
            // rows take 120px, more than the list's 100px, which keeps the footer off screen until
            // it is scrolled to.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, 40));
            return new SimpleViewHolder(view);
        }

        @Override
        protected void onBindDataViewHolder(SimpleViewHolder holder, T entity, int position) {
            ((TextView) holder.itemView).setText(entity instanceof Item ? ((Item) entity).name : String.valueOf(entity));
        }
    }

    static class Name implements IndexableModelInterface {
        final String name;
        String letter;

        Name(String name) {
            this.name = name;
        }

        @Override public String getFirstLetter() { return letter; }
        @Override public void setFirstLetter(String firstLetter) { letter = firstLetter; }
        @Override public String getIndexBy() { return name; }
    }

    static class NameAdapter extends IndexableAdapter<Name, SimpleViewHolder> {
        @Override
        public SimpleViewHolder onCreateContentViewHolder(ViewGroup parent) {
            // Reuses TextAdapter's row factory, so names get the same 40px TextView rows.
            return new TextAdapter<Name>().onCreateDataViewHolder(parent, 0);
        }

        @Override
        public void onBindContentViewHolder(SimpleViewHolder holder, Name name, int position) {
            ((TextView) holder.itemView).setText(name.name);
        }
    }

    /** Records its calls as "init1", "show1", "hide1" for page 1. */
    static class PageView extends View implements Page {
        /**
         * One list is shared by every page of a pager, so it also records the order of calls
         * across pages.
         */
        final List<String> calls;
        final int position;

        PageView(Context context, int position, List<String> calls) {
            super(context);
            this.position = position;
            this.calls = calls;
        }

        @Override public void onPageInit() { calls.add("init" + position); }
        @Override public void onPageShow() { calls.add("show" + position); }
        @Override public void onPageHide() { calls.add("hide" + position); }
    }

    /** Pages of three; the list asks for the page its metadata names next. */
    static class ItemList extends PTRListDataView<String> {
        ItemList(Context context) {
            super(context);
            asList(0);
        }

        @Override
        protected RecyclerViewBaseAdapter<String, ?> createAdapter() {
            return new TextAdapter<>();
        }

        @Override
        protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
            // A refresh always asks for page 1.
            return BiData.getMinerService(ItemService.class).items(1, observer);
        }

        @Override
        protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
            // Load-more takes the page number from the current page metadata. In the first test
            // the server echoes the requested page there, and the requests that follow page 1
            // carry 2 and then 3.
            return BiData.getMinerService(ItemService.class).items(((BasePageMeta) getPageMetaData()).page, observer);
        }

        @Override
        protected boolean hasMoreData(ArrayList<String> list) {
            // Only a full page of three or more rows means more can load. For example, page 3 with
            // one row returns false, which ends loading; null also counts as the end.
            return list != null && list.size() >= 3;
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most 10 s.
        waitFor(condition, 10000);
    }

    /** Idles the main looper until condition holds or timeoutMs passed, then lets late posts run. */
    private static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before each sleep, so a condition that already holds costs no
        // wait. Reaching the deadline ends the loop without failing, and the caller's assertions
        // then catch the timeout.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timed-out wait also ends here; the extra sleep and idle let work that lands just after
        // the condition (such as a follow-up request's answer) finish before the assertions.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the server, points the requests at it and shows a paged list that loads from it. */
    private static ItemList showPagedList(MockWebServer server) throws Exception {
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = server.url("/").toString();
        Endpoint.baseUrl = url.substring(0, url.length() - 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BiData.initialize(activity.getApplicationContext());
        ItemList list = new ItemList(activity);
        // 100px tall: the footer below three 40px rows stays out of sight until scrolled to
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 100));
        return list;
    }

    @Test
    public void pagedListLoadsMoreUntilShortPageAndRefreshReplaces() throws Exception {
        MockWebServer server = new MockWebServer();
        // Pages 1 and 2 are full (3 rows), page 3 is short (1 row)
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                int page = Integer.parseInt(request.getRequestUrl().queryParameter("page"));
                StringBuilder rows = new StringBuilder();
                // Pages 1 and 2 give three rows and any later page gives one; page 2, for example,
                // yields "p2-0","p2-1","p2-2".
                for (int i = 0; i < (page < 3 ? 3 : 1); i++) {
                    rows.append(i == 0 ? "" : ",").append("\"p").append(page).append('-').append(i).append('"');
                }
                // Page 3 gives
                // {"ResponseCode":200,"ResponseData":["p3-0"],"ResponseMetadata":{"page":3,"per_page":3}}.
                return new MockResponse().setBody("{\"ResponseCode\":200,\"ResponseData\":[" + rows
                        + "],\"ResponseMetadata\":{\"page\":" + page + ",\"per_page\":3}}");
            }
        });
        final ItemList list = showPagedList(server);
        final RecyclerView recyclerView = list.getRecyclerView();
        @SuppressWarnings("unchecked")
        final RecyclerViewBaseAdapter<String, ?> adapter = (RecyclerViewBaseAdapter<String, ?>) recyclerView.getAdapter();

        list.startLoad();
        waitFor(() -> adapter.getDataCount() == 3);
        assertEquals(Arrays.asList("p1-0", "p1-1", "p1-2"), adapter.dataGetAll());
        assertEquals("p1-0", ((TextView) recyclerView.getChildAt(0)).getText().toString());
        // startLoad alone has sent exactly one request.
        assertEquals(1, server.getRequestCount());

        // Scrolling to the footer loads the next page, until a short page ends the list
        for (int rows : new int[]{6, 7}) {
            // The last adapter position is the footer, because getItemCount counts rows beyond the
            // data while more can load; after the short page it equals the data count (7).
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            final int expected = rows;
            waitFor(() -> adapter.getDataCount() == expected);
        }
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // Gives a fourth request a short chance to appear so that the count check below can show
        // none came; 500 ms is enough, since waitFor does not fail on timeout.
        waitFor(() -> server.getRequestCount() > 3, 500);
        assertEquals(Arrays.asList("p1-0", "p1-1", "p1-2", "p2-0", "p2-1", "p2-2", "p3-0"), adapter.dataGetAll());
        assertEquals(7, adapter.getItemCount());
        assertEquals(3, server.getRequestCount());
        // Discards the page 1 request so the next two taken are the load-more requests, in order.
        server.takeRequest();
        assertEquals("2", server.takeRequest().getRequestUrl().queryParameter("page"));
        assertEquals("3", server.takeRequest().getRequestUrl().queryParameter("page"));

        // Back at the top, so the footer of the new first page stays out of sight
        recyclerView.scrollToPosition(0);
        // The refresh replaces the seven rows with page 1's three rather than appending them.
        list.refresh();
        waitFor(() -> adapter.getDataCount() == 3);
        assertEquals(Arrays.asList("p1-0", "p1-1", "p1-2"), adapter.dataGetAll());
        // The fourth recorded request, sent by the refresh, asks for page 1.
        assertEquals("1", server.takeRequest().getRequestUrl().queryParameter("page"));
        server.shutdown();
    }

    @Test
    public void loadMoreQueuedDuringARefreshHeedsItsResult() throws Exception {
        // Held in an array so the dispatcher sees the value the test changes later.
        final int[] firstPageRows = {3};
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean first = "1".equals(request.getRequestUrl().queryParameter("page"));
                StringBuilder rows = new StringBuilder("\"r0\"");
                for (int i = 1; i < (first ? firstPageRows[0] : 3); i++) rows.append(",\"r").append(i).append('"');
                // Page 1 answers 300 ms late, so the refresh is still in flight when the scroll
                // reaches the footer. Other pages answer at once with three rows.
                return new MockResponse().setBodyDelay(first ? 300 : 0, TimeUnit.MILLISECONDS).setBody(
                        "{\"ResponseCode\":200,\"ResponseData\":[" + rows + "],\"ResponseMetadata\":{\"page\":1}}");
            }
        });
        final ItemList list = showPagedList(server);
        final RecyclerViewBaseAdapter<?, ?> adapter = (RecyclerViewBaseAdapter<?, ?>) list.getRecyclerView().getAdapter();
        list.startLoad();
        // The initial load is request 1.
        waitFor(() -> adapter.getDataCount() == 3);

        // a pull starts a refresh, and the footer comes into view before its one row arrives
        firstPageRows[0] = 1;
        PtrFrameLayout ptr = (PtrFrameLayout) list.getChildAt(0);
        // the header moves without animation, as the looper's clock stands still
        ptr.setDurationToCloseHeader(0);
        // Starts the refresh at once, sending request 2.
        ptr.autoRefresh(true, 0);
        list.getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getDataCount() == 1);
        // Moves the looper's clock a second on so any delayed post, including a load-more queued
        // during the refresh, gets its chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.getRequestCount() > 2, 500);
        // Still two requests: the load-more asked for during the refresh sent nothing after that
        // refresh returned a short page.
        assertEquals(2, server.getRequestCount());
        // One data row and no footer row.
        assertEquals(1, adapter.getItemCount());
        server.shutdown();
    }

    @Test
    public void stickyHeaderListLaysOutBeforeItsFirstRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every miner is null, so no network is involved; the test checks only layout before any
        // refresh, with one header that is also the sticky one.
        PTRHeaderListDataView<String> list = new PTRHeaderListDataView<String>(activity) {
            @Override protected View createHeaderView(int index) { return new TextView(getContext()); }
            @Override protected DataMiner createHeaderMiner(int index, DataMiner.DataMinerObserver observer) { return null; }
            @Override protected RecyclerViewBaseAdapter<String, ?> createBaseAdapter() { return new TextAdapter<>(); }
            @Override protected DataMiner createListMiner(DataMiner.DataMinerObserver observer) { return null; }
            @Override protected void bindHeaderView(int index, View headerView, DataMinerGroup group) { }
            @Override protected DataMiner createDependentMiner(DataMiner dependOn, DataMiner.DataMinerObserver observer) { return null; }
            @Override protected int getHeaderCount() { return 1; }
            @Override protected int getStickHeader() { return 0; }
        };
        list.asList(0);
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // After a single idle, with no data and no refresh, the RecyclerView has already laid out
        // exactly one child.
        assertEquals(1, list.getRecyclerView().getChildCount());
    }

    @Test
    public void indexableListKeepsItsBarThroughAttributesEmptyingAndReattaching() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // declared with attributes but no bar background: the default one stays
        IndexableRecyclerView list = new IndexableRecyclerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.indexBar_textSize, "12sp").build());
        // The bar is the list's second child.
        View bar = list.getChildAt(1);
        assertNotNull(bar.getBackground());

        NameAdapter adapter = new NameAdapter();
        adapter.dataSet(new ArrayList<>(Arrays.asList(new Name("Anna"), new Name("Bob"))));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 400));
        shadowOf(Looper.getMainLooper()).idle();
        // the list becomes empty: laid out with no item shown
        adapter.dataClear();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list hides the bar.
        assertEquals(View.GONE, bar.getVisibility());

        // removed on detach, attached again and given its adapter: the bar follows the data again
        list.setDetachedRemoveAdapter(true);
        activity.setContentView(new View(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 400));
        list.setAdapter(adapter);
        adapter.dataSetAndNotify(new ArrayList<>(Arrays.asList(new Name("Cid"))));
        // Visible as soon as the data is set and notified, without idling the looper.
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void pageShownRightAfterItIsSelectedIsInitialisedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        BiViewPager pager = new BiViewPager(activity);
        pager.setAdapter(new BasePagerAdapter() {
            @Override
            protected View createView(Context context, int position) {
                return new PageView(context, position, calls);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // selected (its first show waits 300 ms), then shown at once as the current item
        pager.setCurrentItem(1);
        pager.showPage(1);
        // One second of looper time is well past the 300 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one init and one show for page 1, and no entry at all for page 0.
        assertEquals(Arrays.asList("init1", "show1"), calls);
    }

    @Test
    public void itemClickSkipsUnClickableItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        final ArrayList<String> clicks = new ArrayList<>();
        TextAdapter<Item> adapter = new TextAdapter<>();
        adapter.dataSet(new ArrayList<>(Arrays.asList(new Header("title"), new Item("a"), new Item("b"))));
        // The header view takes row 0, moving every data row down by one.
        adapter.addHeaderView(new View(activity));
        // The listener receives indices into the data list: "a" is data item 1 though it sits in
        // row 2, behind the header view.
        adapter.setOnItemClickListener((view, entity, position) -> clicks.add(entity.name + "@" + position));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(200, 400));
        shadowOf(Looper.getMainLooper()).idle();

        // Row 0 is the header view, row 1 the UnClickableItem
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList("a@1", "b@2"), clicks);
    }

    @Test
    public void flowLayoutStopsAtMaxLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity, null);
        flow.setMaxLine(2);
        // 100px wide rows take two 40px chips each; the fifth chip would open a third row
        for (int i = 0; i < 5; i++) {
            View chip = new View(activity);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(40, 30);
            lp.leftMargin = lp.rightMargin = 5;
            flow.addView(chip, lp);
        }
        // The exact width fixes the row width at 100px, and the unspecified height lets the rows
        // decide it.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        // Two 30px rows give 60.
        assertEquals(60, flow.getMeasuredHeight());
        // Chip 1 starts after chip 0's 50px slot (5 + 40 + 5) plus its own 5px left margin: 50 + 5
        // = 55.
        assertEquals(55, flow.getChildAt(1).getLeft());
        // Chip 3 is the second chip of the second row, which starts below the first 30px row.
        assertEquals(30, flow.getChildAt(3).getTop());
        // The fifth chip, past the line limit, is laid out with no size.
        assertTrue(flow.getChildAt(4).getWidth() == 0 && flow.getChildAt(4).getHeight() == 0);
    }
}
