/*
 * Robolectric tests, run with native graphics, that check Fresco-backed image views. Each test
 * brings up an activity, puts SoLoader into test mode and initialises FsImage with a pipeline
 * config whose native code is disabled, all before it builds a view. The first test writes a 20x10
 * red PNG into the cache directory, loads it by path into a 40x20 FsImageView and redraws until
 * the centre pixel turns red. The second test loads two paths into an FsIPhotoView and checks that
 * a single child view is left.
 */
package com.bin.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FsImageViewTest {

    @Test
    public void loadsLocalFileByPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fresco's native code cannot load on a desktop JVM
        SoLoader.setInTestMode();
        FsImage.initialize(activity.getApplicationContext(),
                ImagePipelineConfig.newBuilder(activity).experiment().setNativeCodeDisabled(true).build());

        File file = new File(activity.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FsImageView view = new FsImageView(activity);
        // With no fade, a frame drawn after the image arrives shows it at full strength, so the
        // pixel check can't catch a half-blended frame.
        view.getHierarchy().setFadeDuration(0);
        activity.setContentView(view, new ViewGroup.LayoutParams(40, 20));
        view.load(file.getAbsolutePath());

        Bitmap shot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // Decoding finishes off the main thread, so each round idles the looper to deliver posted
        // results, clears the shot and redraws; the loop gives up after 10 s and the assertion
        // then reports the last pixel.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shot.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(shot));
        } while (shot.getPixel(20, 10) != Color.RED && System.currentTimeMillis() < deadline);
        assertEquals(Color.RED, shot.getPixel(20, 10));
    }

    @Test
    public void photoViewLoadedAgainHoldsOnlyTheNewImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoLoader.setInTestMode();
        FsImage.initialize(activity.getApplicationContext(),
                ImagePipelineConfig.newBuilder(activity).experiment().setNativeCodeDisabled(true).build());
        FsIPhotoView view = new FsIPhotoView(activity);
        activity.setContentView(view);
        // Only the view structure after the two loads is checked here, not whether anything
        // decodes.
        view.load(new File(activity.getCacheDir(), "a.png").getAbsolutePath());
        view.load(new File(activity.getCacheDir(), "b.png").getAbsolutePath(), true);
        assertEquals(1, view.getChildCount());
        // The one remaining child must be the very object getImageLoad returns.
        assertSame(view.getImageLoad(), view.getChildAt(0));
    }
}
