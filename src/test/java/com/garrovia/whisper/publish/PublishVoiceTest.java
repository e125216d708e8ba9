/*
 * Robolectric tests that drive a voice post through the app's real screens, checking the result
 * against what a local WhisperServer stores. The screens covered are the recorder
 * (PublishVoiceActivity), the editor (PublishVoiceEditActivity), the draft box and the home feed.
 * The server is started once per class. setUp points the app at it, clears two static singletons,
 * grants permissions, makes the shadow MediaPlayer log every source it prepares into played, and
 * logs in. The helpers record and tapRecord drive the record button and replace the microphone's
 * file with a tone of known length, so merged durations can be checked. openEditor and pickImage
 * build editor state, await polls while advancing the main looper, and download and newestPost
 * read back titles and bytes from the server.
 */
package com.garrovia.whisper.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bin.common.CommonActivityTest;
import com.bin.common.db.GreenDaoManager;
import com.bin.common.image.ImageGridView;
import com.bin.common.image.PickImageGridActivity;
import com.bin.common.image.PreviewImageDeleteActivity;
import com.bin.common.image.upload.QiniuUploader;
import com.bin.common.model.Voice;
import com.bin.common.model.VoiceLive;
import com.bin.common.player.PlayerHelper;
import com.bin.common.tool.FileUtil;
import com.garrovia.whisper.AppTestSupport;
import com.garrovia.whisper.MainActivity;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.view.voicelive.DynamicList;
import com.garrovia.whisper.my.view.draftbox.DraftBoxActivity;
import com.garrovia.whisper.user.LoginManager;
import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.server.WhisperServer;

import static com.garrovia.whisper.AppTestSupport.first;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Record a voice post, edit it, publish it or keep it as a draft, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVoiceTest {

    /**
     * Shared by every test of the class; it is started in startServer before any test and stopped
     * in stopServer after all of them.
     */
    private static WhisperServer server;
    private Application app;
    /** What the shadow MediaPlayer was asked to play, in order. */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Set by openEditor. The first test compares it both with what PlayerHelper plays and with the
     * bytes the server serves for the post's voice.
     */
    private File voiceFile;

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
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.useServer(server);
        // Static state from an earlier test: the upload host and the database of another run.
        ReflectionHelpers.setStaticField(QiniuUploader.class, "uploadManager", null);
        ReflectionHelpers.setStaticField(GreenDaoManager.class, "instance", null);
        // The device: granted permissions, a player that plays anything for 10 ms.
        AppTestSupport.grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The provider is called for each data source the shadow player is asked to prepare, so
        // played ends up listing them in order. MediaInfo(10, 0) gives every source a 10 ms
        // duration and no preparation delay, so playback ends almost as soon as the looper
        // advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
        // Logged in through the app's login screen.
        LoginManager.deleteLoginUser();
        // The login user is deleted first, so each test logs in afresh rather than inheriting the
        // previous test's session.
        AppTestSupport.logIn("13800000001", "whisper1");
    }

    /** Runs what the test left queued, such as ButterKnife's re-enabling of clicks after the last one. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times, each time sleeping 5 ms of real time for background threads and then
     * advancing the main looper by 1 ms so that posted work runs. That is at most about 5 s of
     * wall time and 1 s of looper time. The final assert fails the test if the condition never
     * became true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /** tone_a.m4a (0.5 s) and tone_b.m4a (0.7 s) of the com.bin.common tests, copied to file. */
    private static File tone(String name, File file) throws Exception {
        // The resource is looked up relative to CommonActivityTest's package. REPLACE_EXISTING
        // lets the tone overwrite a file the recorder has already created.
        try (InputStream in = CommonActivityTest.class.getResourceAsStream(name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Duration in seconds is the first track's duration divided by its timescale; for example,
     * 22050 units at a timescale of 44100 gives 0.5 s.
     */
    private static double seconds(File file) throws Exception {
        Track track = MovieCreator.build(file.getPath()).getTracks().get(0);
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    /**
     * A synchronous GET that returns the whole body; the HTTP status is not checked, so a wrong
     * URL shows up as a byte mismatch.
     */
    private static byte[] download(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /**
     * One tap on the record button, the ready cue, the given seconds of recording and a tap that
     * stops it. The microphone's file is the tone given, or nothing.
     */
    private File record(Activity screen, int seconds, String tone) throws Exception {
        // Waiting for isSelected makes sure recording has really begun, after the ready cue,
        // before looper time is advanced. The recorder counts the segment's length from the looper
        // clock, so idleFor(seconds) sets the segment length.
        final View button = tapRecord(screen);
        await(button::isSelected);
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        // voiceFile is read after recording starts because the recorder sets it for each new
        // segment. With a null tone the file is left as the recorder wrote it.
        File file = ReflectionHelpers.getField(screen, "voiceFile");
        if (tone != null) {
            tone(tone, file);
        }
        tapRecord(screen);
        return file;
    }

    private static View tapRecord(Activity screen) {
        View button = screen.findViewById(R.id.iv_record);
        // A single ACTION_UP event at time 0 and position 0,0 is enough to make the button act; no
        // ACTION_DOWN is sent first.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return button;
    }

    private static Predicate<View> text(String text) {
        // Matches only TextViews whose whole text equals the given string exactly.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /** The editor as the recorder opens it, with a recorded voice of 0.5 s. */
    private PublishVoiceEditActivity openEditor() throws Exception {
        // The name comes from nanoTime, so each call writes a new file under the voices folder.
        // Its length of 500 ms matches the 0.5 s tone_a.
        voiceFile = tone("tone_a.m4a", new File(FileUtil.getFilePath("/voices"), System.nanoTime() + ".file.m4a"));
        Voice voice = new Voice();
        voice.format = "m4a";
        voice.size = voiceFile.length();
        voice.url = voiceFile.getAbsolutePath();
        voice.length = 500;
        VoiceLive live = new VoiceLive();
        live.setVoice(voice);
        // setup() takes the editor through create, start and resume with the same intent the
        // recorder would build.
        return Robolectric.buildActivity(PublishVoiceEditActivity.class,
                PublishVoiceEditActivity.getIntent(app, live)).setup().get();
    }

    /** Adds a new photo of the gallery through the grid's add button and the picker. */
    private File pickImage(PublishVoiceEditActivity edit, String name) throws Exception {
        // An 8×6 JPEG whose first pixel comes from the name's hash, so that photos with different
        // names carry different bytes.
        File file = new File(app.getCacheDir(), name);
        BufferedImage photo = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        photo.setRGB(0, 0, name.hashCode());
        ImageIO.write(photo, "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // The insert only works if the test has first registered the media provider with
        // setupContentProvider; the picker then lists this photo.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

        ((ImageGridView) edit.findViewById(R.id.v_image_grid)).getGridChild(0).performClick();
        // Grid child 0 opens the picker only while no photo has been added yet. The started intent
        // is captured and the picker is built from it here.
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        PickImageGridActivity grid = Robolectric.buildActivity(PickImageGridActivity.class, request.intent).setup().get();
        // Lets the picker load the gallery rows before the row at position 0 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.checkbox).performClick();
        first(grid.getTitleBar(), text("完成")).performClick();
        // Hands the picker's result code and intent to the editor's onActivityResult, as if the
        // picker had returned.
        shadowOf(edit).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        return file;
    }

    /** The newest post of the home feed's source, as the server keeps it. */
    private static JSONObject newestPost() throws Exception {
        // Takes element 0 of ResponseData as the newest post, so this relies on the server listing
        // posts newest first.
        String feed = new String(download(server.url() + "/api/dynamic?typeid=0&page=1&per_page=20"), "UTF-8");
        return JSON.parseObject(feed).getJSONArray("ResponseData").getJSONObject(0);
    }

    @Test
    public void uploadNeedsAnImageAndATitleThenPublishesToTheFeed() throws Exception {
        // Registers the media provider under the "media" authority, which pickImage's MediaStore
        // insert and the picker's gallery query both need.
        Robolectric.setupContentProvider(CommonActivityTest.MediaProvider.class, "media");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed view is captured before publishing, so the final await proves that the list
        // refreshes with the new post.
        View feed = first(main.getWindow().getDecorView(), DynamicList.class);
        PublishVoiceEditActivity edit = openEditor();
        edit.findViewById(R.id.ll_voice).performClick();
        // Tapping the voice area starts PlayerHelper on the file openEditor wrote.
        assertTrue(PlayerHelper.getInstance().isPlaying());
        assertEquals(voiceFile.getPath(), PlayerHelper.getInstance().voice.url);
        shadowOf(Looper.getMainLooper()).idle();
        View upload = edit.findViewById(R.id.bt_upload);
        upload.performClick();
        // An empty post is refused with the images hint first. Later, with a photo but no title,
        // the content hint shows, so the image is checked before the title.
        assertEquals(app.getString(R.string.hint_public_images), ShadowToast.getTextOfLatestToast());
        // A photo removed in the preview leaves the post too.
        pickImage(edit, "x.jpg");
        ((ImageGridView) edit.findViewById(R.id.v_image_grid)).getGridChild(0).performClick();
        // Once a photo is in the grid, child 0 is that photo, and tapping it opens the delete
        // preview rather than the picker.
        ShadowActivity.IntentForResult preview = shadowOf(edit).getNextStartedActivityForResult();
        PreviewImageDeleteActivity delete = Robolectric.buildActivity(PreviewImageDeleteActivity.class, preview.intent).setup().get();
        first(delete.getTitleBar(), text(app.getString(R.string.delete))).performClick();
        shadowOf(edit).receiveResult(preview.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        upload.performClick();
        assertEquals(app.getString(R.string.hint_public_images), ShadowToast.getTextOfLatestToast());
        File image = pickImage(edit, "a.jpg");
        upload.performClick();
        assertEquals(app.getString(R.string.hint_public_content), ShadowToast.getTextOfLatestToast());

        ((TextView) edit.findViewById(R.id.v_input_title)).setText("晚安故事");
        shadowOf(Looper.getMainLooper()).idle();
        upload.performClick();
        // The editor finishes once the upload is done; await keeps the looper moving until then.
        await(edit::isFinishing);

        JSONObject post = newestPost();
        assertEquals("晚安故事", post.getString("title"));
        // Compares the local photo with the bytes the server serves at the stored URL, which
        // checks the whole upload path.
        assertArrayEquals(Files.readAllBytes(image.toPath()), download(post.getJSONArray("images").getJSONObject(0).getString("file")));
        assertArrayEquals(Files.readAllBytes(voiceFile.toPath()), download(post.getJSONObject("voice").getString("url")));
        // The feed captured before publishing must come to show the new title.
        await(() -> first(feed, text("晚安故事")) != null);
    }

    @Test
    public void draftIsKeptInTheBoxAndPublishedFromThere() throws Exception {
        Robolectric.setupContentProvider(CommonActivityTest.MediaProvider.class, "media");
        PublishVoiceEditActivity edit = openEditor();
        pickImage(edit, "b.jpg");
        ((TextView) edit.findViewById(R.id.v_input_title)).setText("草稿一则");
        edit.findViewById(R.id.bt_save_draft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // A new session reads what was written. Exactly one draft with one image is expected: the
        // one just saved.
        List<VoiceLive> drafts = GreenDaoManager.getInstance().getNewSession().getVoiceLiveDao().loadAll();
        assertEquals(1, drafts.size());
        assertEquals(1, drafts.get(0).getImages().size());
        File draftVoice = new File(drafts.get(0).getVoice().url);
        assertTrue(draftVoice.exists());
        // The draft's voice sits under /voices/draft, not the /voices folder openEditor wrote to.
        assertEquals(new File(FileUtil.getFilePath("/voices/draft")), draftVoice.getParentFile());

        // Cancel asks first.
        edit.findViewById(R.id.bt_cancel).performClick();
        // Cancel alone does not finish the editor; the dialog's tv_ok does.
        assertTrue(!edit.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(edit.isFinishing());

        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        RecyclerView list = first(box.getWindow().getDecorView(), RecyclerView.class);
        // The draft box fills its list asynchronously. After the count reaches 1, idle binds the
        // row before its view holder is read.
        await(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("草稿一则", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        row.findViewById(R.id.iv_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Publishing from the box, after confirming, removes the row; the draft also leaves the
        // database, so its count becomes 0.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("草稿一则", newestPost().getString("title"));
        assertEquals(0, GreenDaoManager.getInstance().getNewSession().getVoiceLiveDao().count());
    }

    @Test
    public void recordButtonOpensTheRecorderWhichMergesTheKeptSegments() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_recording).performClick();
        // The record button on the main screen starts the recorder, and the test builds the
        // recorder from that same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PublishVoiceActivity.class, intent).setup().get();

        // Three segments of 3 s, 1 s and 2 s. The 1 s one, which keeps the recorder's own file, is
        // expected to be dropped as too short.
        File a = record(screen, 3, "tone_a.m4a");
        record(screen, 1, null);
        File b = record(screen, 2, "tone_b.m4a");
        // The first source played is the ready cue from raw resources, before any segment is
        // recorded.
        assertEquals(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.audio_record_ready)), played.get(0));

        // Played back in recording order; the 1 s segment was dropped.
        played.clear();
        screen.findViewById(R.id.rl_record).performClick();
        // Tapping rl_record plays the kept segments. Waiting for two sources and then advancing 1
        // s lets both 10 ms playbacks end.
        await(() -> played.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(DataSource.toDataSource(a.getPath()), DataSource.toDataSource(b.getPath())), played);

        // Save starts the editor with the VoiceLive under the extra "data" and finishes the
        // recorder.
        screen.findViewById(R.id.iv_record_save).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishVoiceEditActivity.class.getName(), edit.getComponent().getClassName());
        Voice voice = ((VoiceLive) edit.getParcelableExtra("data")).voice;
        // 5000 ms is the looper time of the kept segments, 3 s plus 2 s, not the length of the
        // tone files.
        assertEquals(5000, voice.length);
        // The merged file lasts as long as the two tones together (0.5 s + 0.7 s = 1.2 s), to
        // within 1 ms, so the kept segments are joined end to end.
        assertEquals(seconds(a) + seconds(b), seconds(new File(voice.url)), 0.001);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recordingCountsDownFromFiftySecondsAndStopsItselfAtSixty() throws Exception {
        Activity screen = Robolectric.buildActivity(PublishVoiceActivity.class).setup().get();
        final View button = tapRecord(screen);
        await(button::isSelected);
        final TextView hint = (TextView) screen.findViewById(R.id.tv_des);
        // After 53 s of looper time the hint reads 60 − 53 = 7 seconds left; the countdown text
        // only appears from 50 s.
        shadowOf(Looper.getMainLooper()).idleFor(53, TimeUnit.SECONDS);
        await(() -> hint.getText().toString().equals(
                String.format(app.getString(R.string.voice_msg_input_hint_time_limited_formatter), 7)));

        // 7 more seconds reach 60, where recording stops by itself and the hint turns to
        // record_complete.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        await(() -> !button.isSelected());
        assertEquals(app.getString(R.string.record_complete), hint.getText().toString());
        tapRecord(screen);
        // Tapping again after the limit does not record; it shows the 60-second maximum toast.
        assertEquals(String.format(app.getString(R.string.record_time_max), "60"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstTapRecordsOnceTheMicrophoneIsGranted() throws Exception {
        // With both permissions denied, the first tap requests them instead of recording.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(PublishVoiceActivity.class).setup().get();
        View button = tapRecord(screen);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        AppTestSupport.grantPermissions(request.requestedPermissions);
        // The permissions are granted in the shadow and the result is replayed by hand. The grant
        // array has two entries, one for each permission denied above.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(button::isSelected);
        // A second tap stops the recording that the grant started.
        tapRecord(screen);
    }

    @Test
    public void resetWhileRecordingEndsTheSegmentAndSaveKeepsIt() throws Exception {
        Activity screen = Robolectric.buildActivity(PublishVoiceActivity.class).setup().get();
        // The first segment lasts 3 s. A second one runs for 2 s, and then the reset ends it and
        // deselects the button.
        record(screen, 3, "tone_a.m4a");
        View button = tapRecord(screen);
        await(button::isSelected);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.iv_record_reset).performClick();
        assertTrue(!button.isSelected());
        // After the reset, two new segments; save taps while the second one records.
        File a = record(screen, 2, "tone_a.m4a");
        tapRecord(screen);
        await(button::isSelected);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The tone goes into the segment still recording, because save is tapped before that
        // segment is stopped.
        File b = tone("tone_b.m4a", ReflectionHelpers.getField(screen, "voiceFile"));
        screen.findViewById(R.id.iv_record_save).performClick();
        Voice voice = ((VoiceLive) shadowOf(screen).getNextStartedActivity().getParcelableExtra("data")).voice;
        // 5000 ms is 2 s plus 3 s, so both segments from before the reset count for nothing and
        // the unfinished segment is kept.
        assertEquals(5000, voice.length);
        assertEquals(seconds(a) + seconds(b), seconds(new File(voice.url)), 0.001);
    }

    @Test
    public void aCueThatCannotPlayIsReportedAsARecordingFailure() throws Exception {
        // Preparing the ready cue now throws IOException("busy"), so recording can never start.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.audio_record_ready)), new java.io.IOException("busy"));
        Activity screen = Robolectric.buildActivity(PublishVoiceActivity.class).setup().get();
        tapRecord(screen);
        // The failure shows in two places: the hint reads record_failure and a record_error toast
        // is shown.
        await(() -> app.getString(R.string.record_failure).equals(((TextView) screen.findViewById(R.id.tv_des)).getText().toString()));
        assertEquals(app.getString(R.string.record_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheRecorderReleasesTheMicrophone() throws Exception {
        ActivityController<PublishVoiceActivity> controller = Robolectric.buildActivity(PublishVoiceActivity.class).setup();
        View button = tapRecord(controller.get());
        await(button::isSelected);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The recorder is left mid-recording, through pause, stop and destroy; afterwards the
        // shared AudioRecorder must report progress 0.
        controller.pause().stop().destroy();
        assertEquals(0, AudioRecorder.getInstance().progress());
    }
}
