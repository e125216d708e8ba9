/*
 * Tests the data layer under Robolectric against a MockWebServer on the loopback address.
 * ThingService's annotated methods are turned by BiData.getMinerService into DataMiner requests.
 * The tests check path parameters, query and form fields, the default parameters, the token
 * header, parsing of the ResponseCode envelope, error types, the cache fetch types, file
 * downloads, the loading dialog, local jobs and DataMinerGroup. Callbacks can arrive on other
 * threads, so Recorder turns each one into a string in a blocking queue. Its take method waits for
 * the expected number of events and then checks that no more follow. setUp points Endpoint.baseUrl
 * at the server and sets the default parameters and token before the service is built.
 */
package com.bin.data;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.bin.data.annotation.Cache;
import com.bin.data.annotation.Endpoint;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.Param;
import com.bin.data.cache.DiskCache;
import com.bin.data.entity.BaseDataEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataMinerTest {

    public static class Thing {
        public String name;
    }

    /**
     * Binds the envelope's ResponseData to Thing, so getResponseData() returns a Thing with its
     * name parsed.
     */
    public static class ThingEntity extends BaseDataEntity<Thing> {
    }

    public interface ThingService extends MinerFactory {
        @GET(uri = "/api/thing/:id", dataType = ThingEntity.class)
        DataMiner thing(@Param(":id") String id, @Param("page") int page, DataMiner.DataMinerObserver observer);

        @POST(uri = "/api/follow", dataType = ThingEntity.class)
        DataMiner follow(@Param("user_id") String userId, DataMiner.DataMinerObserver observer);

        /**
         * maxAge is in milliseconds, so 60000 allows a minute; runCached seeds this method's cache
         * entry directly.
         */
        @GET(uri = "/api/cached", dataType = ThingEntity.class)
        @Cache(maxAge = 60000)
        DataMiner cached(DataMiner.DataMinerObserver observer);

        @GET(uri = "/api/search/:keyword", dataType = ThingEntity.class)
        DataMiner search(@Param(":keyword") String keyword, @Param("tag") String tag, DataMiner.DataMinerObserver observer);

        /**
         * Declares neither parameters nor an observer, so nothing reports its result.
         */
        @GET(uri = "/api/ping", dataType = ThingEntity.class)
        DataMiner ping();
    }

    /** Records "ok:<name>" or "err:<type>:<code>:<msg>"; onDataError returns handled. */
    static class Recorder implements DataMiner.DataMinerObserver {
        /**
         * A blocking queue lets the test thread wait for callbacks fired on worker threads.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * Returning false from onDataError leaves the error unhandled; the tests then expect a
         * toast as well.
         */
        boolean handled = true;

        @Override
        public void onDataSuccess(DataMiner miner) {
            Object data = miner.getData();
            // Data that is not a ThingEntity is printed as it is, such as a local job's String, or
            // "null".
            events.add("ok:" + (data instanceof ThingEntity ? ((ThingEntity) data).getResponseData().name : data));
        }

        @Override
        public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
            // The tests expect type 0 for HTTP and transport failures, 1 for an exception from a
            // local job and 2 for a ResponseCode error.
            events.add("err:" + error.getType() + ":" + error.getErrorCode() + ":" + error.getErrorMsg());
            return handled;
        }

        /** Waits for count events, then checks that no further one follows. */
        List<String> take(int count) throws InterruptedException {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Each event gets up to 10 s. A timeout stops the loop early, so the caller's
                // assertion sees a shorter list.
                String event = events.poll(10, TimeUnit.SECONDS);
                if (event == null) break;
                list.add(event);
            }
            // 300 ms of silence must follow, so a duplicate or late extra callback fails the test.
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));
            return list;
        }
    }

    private MockWebServer server;
    private ThingService service;

    /**
     * Builds the server's JSON envelope without escaping, so msg and name must not contain quotes
     * or backslashes.
     */
    private static String envelope(int code, String msg, String name) {
        return "{\"ResponseCode\":" + code + ",\"ResponseMsg\":\"" + msg + "\",\"ResponseData\":{\"name\":\"" + name + "\"}}";
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 takes any free port on loopback, so the base URL is known only after start.
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = server.url("/").toString();
        // server.url("/") ends in a slash, which is cut so that baseUrl joined with "/api/..." has
        // no double slash.
        Endpoint.baseUrl = url.substring(0, url.length() - 1);
        // Each request is expected to carry Format=json: in the query for GET and in the form body
        // for POST.
        BiData.initialize(RuntimeEnvironment.getApplication(), new DefaultParamsProvider() {
            @Override
            public ArrayMap<String, String> getDefaultParams() {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("Format", "json");
                return map;
            }
        });
        // The tests expect this value in a "token" request header.
        BiData.setAuthorization("tok");
        service = BiData.getMinerService(ThingService.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void serviceCallBuildsRequestAndParsesEnvelope() throws Exception {
        server.enqueue(new MockResponse().setBody(envelope(200, "", "alice")));
        Recorder recorder = new Recorder();
        service.thing("42", 2, recorder).work();

        assertEquals("[ok:alice]", recorder.take(1).toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // ":id" becomes 42 in the path, and the query string follows it.
        assertTrue(request.getPath(), request.getPath().startsWith("/api/thing/42?"));
        assertTrue(request.getPath(), request.getPath().contains("page=2"));
        assertTrue(request.getPath(), request.getPath().contains("Format=json"));
        assertEquals("tok", request.getHeader("token"));
    }

    @Test
    public void callsWithoutParametersReachTheServer() throws Exception {
        // a service method that declares no parameters
        server.enqueue(new MockResponse().setBody(envelope(200, "", "pong")));
        service.ping().work();
        // With no observer to wait on, the test waits up to 10 s for the request itself; the path
        // carries only the default parameter.
        assertEquals("/api/ping?Format=json", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // a POST built without a parameter map; the ping may take its answer after the POST arrives, so both answers match
        server.enqueue(new MockResponse().setBody(envelope(200, "", "pong")));
        Recorder recorder = new Recorder();
        // Built by hand with an absolute URL and no parameters, so this checks that a POST with no
        // parameter map is still sent.
        new DataMiner.DataMinerBuilder().httpMethod("POST").url(server.url("/api/ping").toString())
                .dataType(ThingEntity.class).observer(recorder).build().work();
        assertEquals("[ok:pong]", recorder.take(1).toString());
    }

    @Test
    public void valuesReachTheServerAsTyped() throws Exception {
        server.enqueue(new MockResponse().setBody(envelope(200, "", "found")));
        Recorder recorder = new Recorder();
        // A path value full of "#", "/", space and "?" and a query value with "&", "=", "+" and
        // non-ASCII text must be encoded so each one comes back whole.
        service.search("C#/AC DC?", "晚安 & good=night+1", recorder).work();
        assertEquals("[ok:found]", recorder.take(1).toString());
        okhttp3.HttpUrl url = server.takeRequest().getRequestUrl();
        // pathSegments decodes the path, so the whole keyword must appear as one segment; an
        // unescaped "/" would split it.
        assertEquals(Arrays.asList("api", "search", "C#/AC DC?"), url.pathSegments());
        assertEquals("晚安 & good=night+1", url.queryParameter("tag"));
        assertEquals("json", url.queryParameter("Format"));
    }

    @Test
    public void serverFailureAnd404ReachOnDataError() throws Exception {
        // HTTP 200 but ResponseCode 400: a server error with its message; form body with defaults
        server.enqueue(new MockResponse().setBody(envelope(400, "已关注", "x")));
        Recorder recorder = new Recorder();
        service.follow("7", recorder).work();
        assertEquals("[err:2:400:已关注]", recorder.take(1).toString());
        // The POST body is form-encoded and carries both the user_id argument and the default
        // Format=json.
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("user_id=7") && body.contains("Format=json"));

        // 404 with an observer that does not handle it: NetworkError text, also toasted
        server.enqueue(new MockResponse().setResponseCode(404));
        recorder.handled = false;
        service.thing("1", 1, recorder).work();
        // For an HTTP failure the code is the status itself and the message is NetworkError's text
        // for that status.
        assertEquals("[err:0:404:" + NetworkError.stringOfNetorkError(404) + "]", recorder.take(1).toString());
        // The toast for an unhandled error is posted to the main looper, so the looper must run
        // before ShadowToast can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkError.stringOfNetorkError(404), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Seeds DiskCache under the miner's own cache key with an envelope naming the given value,
     * runs the miner with the given fetch type and returns its events plus the number of requests
     * it sent. A softTtl of 60000 leaves the entry fresh and -1000 makes it already stale; 600000
     * is passed as the last argument in every call.
     */
    private List<String> runCached(DataMiner.FetchType type, String cached, long softTtl,
                                   MockResponse remote, int events) throws Exception {
        Recorder recorder = new Recorder();
        DataMiner miner = service.cached(recorder);
        DiskCache.getInstance().updateCache(miner.getCacheKey(), envelope(200, "", cached), softTtl, 600000);
        if (remote != null) server.enqueue(remote);
        // The server's count covers the whole test, so only the difference belongs to this call.
        int before = server.getRequestCount();
        miner.work(type);
        List<String> result = recorder.take(events);
        result.add("requests:" + (server.getRequestCount() - before));
        return result;
    }

    @Test
    public void fetchTypesOrderCacheAndRemote() throws Exception {
        // One 500 response object is enqueued several times; each enqueue serves one request.
        MockResponse fail = new MockResponse().setResponseCode(500);
        // Normal: fresh cache answers alone; stale cache first, then the remote data
        assertEquals("[ok:c1, requests:0]", runCached(DataMiner.FetchType.Normal, "c1", 60000, null, 1).toString());
        // A stale entry under Normal answers at once with c2, then the remote r2 follows as a
        // second success after one request.
        assertEquals("[ok:c2, ok:r2, requests:1]", runCached(DataMiner.FetchType.Normal, "c2", -1000,
                new MockResponse().setBody(envelope(200, "", "r2")), 2).toString());
        // FailThenStale: remote first, the stale cache only when it fails
        assertEquals("[ok:r3, requests:1]", runCached(DataMiner.FetchType.FailThenStale, "c3", -1000,
                new MockResponse().setBody(envelope(200, "", "r3")), 1).toString());
        // Under FailThenStale the stale entry is served only after the request fails.
        assertEquals("[ok:c4, requests:1]", runCached(DataMiner.FetchType.FailThenStale, "c4", -1000, fail, 1).toString());
        // PreferRemote asks the server even with a fresh cache, and falls back to it
        assertEquals("[ok:c5, requests:1]", runCached(DataMiner.FetchType.PreferRemote, "c5", 60000, fail, 1).toString());
        // OnlyRemote never uses the cache
        assertEquals("[err:0:500:" + NetworkError.stringOfNetorkError(500) + ", requests:1]",
                runCached(DataMiner.FetchType.OnlyRemote, "c6", 60000, fail, 1).toString());

        // Only a business success is cached: after ResponseCode 400 the stale "c7" stays
        assertEquals("[ok:c7, err:2:400:no, requests:1]", runCached(DataMiner.FetchType.Normal, "c7", -1000,
                new MockResponse().setBody(envelope(400, "no", "r7")), 2).toString());
        // The entry was last seeded with "c7". A PreferRemote call that fails falls back to it,
        // which shows the ResponseCode 400 reply was not cached.
        Recorder recorder = new Recorder();
        server.enqueue(fail);
        service.cached(recorder).work(DataMiner.FetchType.PreferRemote);
        assertEquals("[ok:c7]", recorder.take(1).toString());
    }

    @Test
    public void downloadFileWritesBodyOrReportsError() throws Exception {
        // The download target sits in the app's cache directory, which Robolectric supplies for
        // each test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.jpg");
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/jpeg").setBody("JPEG"));
        // A one-element array lets the anonymous subclass hand the result out, since captured
        // locals must be effectively final.
        final DownloadFile[] result = new DownloadFile[1];
        Recorder recorder = new Recorder() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                result[0] = (DownloadFile) miner.getData();
                super.onDataSuccess(miner);
            }
        };
        new DataMiner.DataMinerBuilder().httpMethod("GET").url(server.url("/img").toString())
                .observer(recorder).build().downloadFile(file);
        assertEquals(1, recorder.take(1).size());
        // The mime type comes from the Content-Type header, and the file holds the response body
        // as written.
        assertEquals("image/jpeg", result[0].getMimeType());
        assertEquals("JPEG", new String(Files.readAllBytes(result[0].getFile().toPath()), "UTF-8"));

        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        new DataMiner.DataMinerBuilder().httpMethod("GET").url(server.url("/img").toString())
                .observer(recorder).build().downloadFile(file);
        // A 404 on download reports the same network error as any request; the body "missing"
        // plays no part in the message.
        assertEquals("[err:0:404:" + NetworkError.stringOfNetorkError(404) + "]", recorder.take(1).toString());
    }

    @Test
    public void downloadCutOffMidwayIsAFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("JPEG").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Recorder recorder = new Recorder();
        new DataMiner.DataMinerBuilder().httpMethod("GET").url(server.url("/img").toString()).observer(recorder)
                .build().downloadFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.jpg"));
        // A connection cut during the body is reported as type 0 with code 2, whose text also
        // comes from NetworkError.
        assertEquals("[err:0:2:" + NetworkError.stringOfNetorkError(2) + "]", recorder.take(1).toString());
    }

    @Test
    public void loadingDialogShownRightAfterAHideStaysUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Show, hide and show again with no looper turn between them, then the looper runs; the
        // second dialog must still be showing afterwards.
        LoadingDialog.show(activity, "1");
        LoadingDialog.hide();
        LoadingDialog.show(activity, "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The job returns the value, or throws it if it is a RuntimeException, so one helper covers
     * both results.
     */
    private static DataMiner localMiner(final Object value, DataMiner.DataMinerObserver observer) {
        return new DataMiner.DataMinerBuilder().localJob(new DataMiner.DataMinerLocalJob() {
            @Override
            public Object execute() {
                if (value instanceof RuntimeException) throw (RuntimeException) value;
                return value;
            }
        }).observer(observer).build();
    }

    /** Runs the main looper until the recorder has an event (group results are posted there). */
    private static String awaitOnMain(Recorder recorder) throws InterruptedException {
        // Runs queued main-thread work and sleeps 10 ms per round, for at most 500 rounds (about 5
        // s of sleep). It returns null if nothing arrived by then.
        for (int i = 0; i < 500 && recorder.events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder.events.poll();
    }

    @Test
    public void localJobDeliversItsResultOrItsFailure() throws Exception {
        Recorder recorder = new Recorder();
        localMiner("history", recorder).work();
        localMiner(new IllegalStateException("db closed"), recorder).work();
        List<String> events = recorder.take(2);
        // The two jobs may finish in either order, so only membership is checked. A failed job
        // reports type 1, code 0 and the exception's message.
        assertTrue(events.toString(), events.contains("ok:history") && events.contains("err:1:0:db closed"));
    }

    @Test
    public void groupStartsDependentAfterItsDependencyAndReportsFirstErrorOnly() throws Exception {
        Recorder recorder = new Recorder();
        final DataMinerGroup group = new DataMinerGroup(recorder);
        // head is never added on its own; it is passed as the dependency of the creator added
        // below.
        DataMinerGroup.MinerCreator head = new DataMinerGroup.MinerCreator() {
            @Override
            public DataMiner createMiner(DataMiner dependency, DataMiner.DataMinerObserver observer) {
                return localMiner("head", observer);
            }
        };
        group.addMiner(new DataMinerGroup.MinerCreator() {
            @Override
            public DataMiner createMiner(DataMiner dependency, DataMiner.DataMinerObserver observer) {
                // dependency.getData() is head's result, so this miner can only yield "head+list"
                // after head has finished.
                return localMiner(dependency.getData() + "+list", observer);
            }
        }, head);
        group.work(DataMiner.FetchType.Normal);
        // The group's own success carries no data, hence "ok:null"; the test expects the
        // dependent's result at index 1.
        assertEquals("ok:null", awaitOnMain(recorder));
        assertEquals("head+list", group.getData(1));

        DataMinerGroup failing = new DataMinerGroup(recorder);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            failing.addMiner(new DataMinerGroup.MinerCreator() {
                @Override
                public DataMiner createMiner(DataMiner dependency, DataMiner.DataMinerObserver observer) {
                    return localMiner(new IllegalStateException("e" + index), observer);
                }
            });
        }
        failing.work(DataMiner.FetchType.Normal);
        // Both miners fail, but take also demands 300 ms of silence, so exactly one error may
        // reach the observer.
        assertEquals(1, recorder.take(1).size());
    }
}
