/*
 * Opens PickImageGridActivity for up to maxCount images and hands the chosen files to a callback
 * as file URI strings. The context must be a BaseActivity, since the cast throws otherwise. The
 * result arrives through the activity's listener under a request code from Generator. Paths in the
 * "images" extra are rewritten in place, and the callback receives null when no data came back.
 * CallbackImp is an empty Callback.
 */
package com.bin.common.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bin.common.activity.BaseActivity;
import com.bin.common.tool.Generator;
import com.bin.util.ListUtil;

import java.io.File;
import java.util.ArrayList;

public class ImagePicker {
    public static void pickPhoto(final Context context, int maxCount, final Callback callback) {
        BaseActivity activity = (BaseActivity) context;
        activity.startActivityForResult(PickImageGridActivity.getIntent(context, maxCount), Generator.generateUniqueId(), new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
                ArrayList<String> result = data == null ? null : data.getStringArrayListExtra("images");
                int i = 0;
                for (int s = ListUtil.sizeOf(result); i < s; i++) {
                    String p = result.get(i);
                    result.set(i, Uri.fromFile(new File(p)).toString());
                }
                callback.onPhotoPicked(result);
            }
        });
    }

    public interface Callback {
        void onPhotoPicked(ArrayList<String> result);
    }

    public static class CallbackImp implements Callback {
        @Override
        public void onPhotoPicked(ArrayList<String> result) {

        }
    }
}
