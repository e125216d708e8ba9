/*
 * Robolectric tests of the common image and event helpers. One test backs MediaStore with an
 * in-memory files table, fills it with images, then drives the picker grid through checking, the
 * limit toast and done. It then hands the grid's result back to the host to check the callback.
 * The others open the folder popup on an empty album, delete from the preview, and check that an
 * EventBus subscriber is dropped when its activity is destroyed.
 */
package com.bin.common;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bin.common.activity.BaseActivity;
import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.image.ImagePicker;
import com.bin.common.image.PickImageGridActivity;
import com.bin.common.image.PreviewImageDeleteActivity;
import com.bin.image.FsImage;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric, so activities, toasts and the content resolver are simulated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    /**
     * The MediaStore files table the picker queries, in an in-memory database.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * One table stands in for MediaStore's files, holding only the columns these tests insert
         * and the picker queries.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so each provider instance starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " mime_type TEXT, _size INTEGER, duration INTEGER, media_type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri: every query goes straight to the files table with the caller's
            // columns, filter and order.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri with the new row id appended, as a content resolver insert does.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // getType, delete and update do nothing, and the tests only query and insert.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static class Subscriber {
        @Subscribe
        public void onEvent(String event) {
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // There are no native libraries under Robolectric, so SoLoader runs in test mode and the
        // image pipeline uses its Java code only.
        SoLoader.setInTestMode();
        FsImage.initialize(app, ImagePipelineConfig.newBuilder(app).experiment().setNativeCodeDisabled(true).build());
    }

    /**
     * Depth-first, in child order: returns the first TextView whose text equals the given string
     * exactly, or null when none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes a tiny image file into a Camera folder under the cache directory and adds a matching
     * image row. Each call gets the next row id.
     */
    private File insertImage(String name) throws IOException {
        File file = new File(app.getCacheDir(), "Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // The external files uri resolves to MediaProvider only once it has been registered under
        // the media authority.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return file;
    }

    @Test
    public void pickPhotoReturnsTheCheckedImagesAsFileUris() throws IOException {
        // Registered before any insert, so the rows land in this test's table.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File first = insertImage("a.jpg");
        File second = insertImage("b.jpg");
        insertImage("c.jpg");

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final ArrayList<ArrayList<String>> picked = new ArrayList<>();
        ImagePicker.pickPhoto(host, 2, new ImagePicker.Callback() {
            @Override
            public void onPhotoPicked(ArrayList<String> result) {
                picked.add(result);
            }
        });
        // Robolectric records the request instead of starting it, so the grid is built from the
        // captured intent.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        PickImageGridActivity grid = Robolectric.buildActivity(PickImageGridActivity.class, request.intent).setup().get();
        // Lets the grid's queued loading finish before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Newest first: c, b, a. Checking b and a fills the limit of two, so c is refused.
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        View[] checkBoxes = new View[3];
        for (int i = 0; i < 3; i++) {
            checkBoxes[i] = list.findViewHolderForAdapterPosition(i).itemView.findViewById(android.R.id.checkbox);
        }
        // Clicks b, then a, then c. Two are checked by the third click, so c is refused.
        checkBoxes[1].performClick();
        checkBoxes[2].performClick();
        checkBoxes[0].performClick();
        assertTrue(checkBoxes[1].isSelected() && checkBoxes[2].isSelected());
        assertFalse(checkBoxes[0].isSelected());
        assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());

        findText(grid.getTitleBar(), "完成").performClick();
        assertTrue(grid.isFinishing());
        // Hands the grid's result back to the host so that the picker's callback runs.
        shadowOf(host).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The result keeps the order of checking, b then a, as file uris.
        assertEquals(Arrays.asList(Uri.fromFile(second).toString(), Uri.fromFile(first).toString()), picked.get(0));
    }

    @Test
    public void folderListOfAnEmptyAlbumHoldsTheAllEntry() {
        // No images are inserted, so the album is empty.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        PickImageGridActivity grid = Robolectric.buildActivity(PickImageGridActivity.class,
                PickImageGridActivity.getIntent(app, 9)).setup().get();

        // As a tap on the title's arrow does.
        grid.setToggleState(true);
        // Lets the popup's queued setup run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View folders = shadowOf(app).getLatestPopupWindow().getContentView();
        // An empty album still lists the all-images entry, with a count of 0.
        assertTrue(findText(folders, "所有图片") != null && findText(folders, "(0)") != null);
    }

    @Test
    public void deleteMenuReturnsTheRemovedPathsAndBackFinishes() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg"));
        // Opens the preview on index 1, so the current image is b.
        PreviewImageDeleteActivity preview = Robolectric.buildActivity(PreviewImageDeleteActivity.class,
                PreviewImageDeleteActivity.getIntent(app, images, 1)).setup().get();

        // Deleting removes only the current image, and the result is set at once rather than on
        // finishing.
        findText(preview.getTitleBar(), "删除").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList("file:///b.jpg"), shadowOf(preview).getResultIntent().getStringArrayListExtra("deletes"));

        // Back finishes the screen.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void eventBusSubscriberIsUnregisteredWhenItsActivityIsDestroyed() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        Subscriber subscriber = new Subscriber();
        // safeRegister ties the subscriber to this activity's lifecycle.
        EventBusHelper.safeRegister(controller.get(), subscriber);
        assertTrue(EventBus.getDefault().isRegistered(subscriber));

        // Destroying the activity must unregister the subscriber, and the next assertion checks
        // that.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(subscriber));
    }
}
