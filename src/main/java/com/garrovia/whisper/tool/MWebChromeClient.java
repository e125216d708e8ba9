/*
 * Lets a file input on a web page be filled with an image, either taken with the camera or picked
 * from the gallery. Each openFileChooser overload stores the page's callback in fileCallback and
 * shows a two-item bottom menu. The chosen item starts an external activity with request code 2 or
 * 3. The host Activity must pass its onActivityResult calls to this class, which then hands the
 * stored callback the camera's output Uri, the gallery's data Uri, or null on cancel.
 */
package com.garrovia.whisper.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bin.common.tool.FileUtil;
import com.bin.common.widget.BottomMenu;
import com.bin.common.widget.MenuSelectView;
import com.garrovia.whisper.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 对WebView的WebChromeClient的扩展。
 * 支持html的file传值。
 */
public class MWebChromeClient extends WebChromeClient {

    private Activity activity;
    /**
     * Callback of the latest file input. Each openFileChooser call replaces it, and
     * onActivityResult delivers the result to it.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Output location set by createCameraImageUri before the camera starts. It is returned as the
     * result for request code 2, because the camera writes the photo to EXTRA_OUTPUT instead of
     * returning a Uri.
     */
    private Uri cameraImageUri;

    public MWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示拍照/相册的选择菜单。
     */
    private void showChooserMenu() {
        BottomMenu.create(
                activity,
                new CharSequence[]{
                        activity.getString(R.string.photograph),
                        activity.getString(R.string.being_from_album)
                },
                new MenuSelectView.OnMenuSelectItemListener() {
                    @Override
                    public void onIitemListener(View view, int position) {
                        // Position 0 is the photo entry and 1 the album entry, matching the order
                        // of the labels above.
                        if (position == 0) {
                            doCamera();
                        } else if (position == 1) {
                            doGallery();
                        } else {
                            fileCallback.onReceiveValue(null);
                        }
                    }
                })
                .show();
    }

    /**
     * 创建图片输出的uri。
     * 文件名，包含时间，能够唯一。
     * 保存的目录是 /images/temp
     */
    private void createCameraImageUri() {
        // The name carries a timestamp down to the second, so names differ only across seconds.
        String filename = "osc_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        String dir = FileUtil.getFilePath("/images/temp");
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // Creates the temp directory and any missing parents, so the camera has a place to
            // write.
            dirFile.mkdirs();
        }
        File file = new File(dir, filename);
        cameraImageUri = Uri.fromFile(file);
    }

    /**
     * 启动打开照相功能。
     */
    public void doCamera() {
        boolean hasSdCard = FileUtil.hasSdcard();
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Missing external storage only shows a warning; the camera is still started.
        if (!hasSdCard) {
            Toast.makeText(activity, "没有找到sd卡，您的美照可能无法存储", Toast.LENGTH_SHORT).show();
        }
        createCameraImageUri();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        openCameraIntent.putExtra("return-data", true);
        // Request code 2 is the value onActivityResult tests to recognise a camera result.
        activity.startActivityForResult(Intent.createChooser(openCameraIntent, "完成操作需要使用"), 2);
    }

    /**
     * 打开文件浏览器。
     */
    public void doGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 3 marks a gallery result, and only image MIME types are offered.
        activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), 3);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        /* 注意：请求码是写死的（2：拍照，3：相册），需由Activity转发调用 */
        if (requestCode == 2) { // camera
            if (resultCode == Activity.RESULT_OK) {
                if (fileCallback == null) {
                    return;
                }
                // The camera intent's returned data is ignored, and the Uri prepared before launch
                // is passed on.
                Uri reuslt = cameraImageUri;
                fileCallback.onReceiveValue(reuslt);
                return;
            }
        }
        if (requestCode == 3) { // gallery
            if (resultCode == Activity.RESULT_OK) {
                if (fileCallback == null) {
                    return;
                }
                Uri reuslt = intent == null ? null : intent.getData();
                fileCallback.onReceiveValue(reuslt);
                return;
            }
        }
        // Reached for any request code with RESULT_CANCELED, so the page's callback still receives
        // a value, null.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * html中，点击file input的时候触发的回调函数。
     * 保存回调并显示选择菜单。
     *
     * @param fileChooserCallback
     */
    public void openFileChooser(ValueCallback<Uri> fileChooserCallback) {
        fileCallback = fileChooserCallback;
        showChooserMenu();
    }

    /**
     * 和上面函数其实没啥区别。
     *
     * @param fileChooserCallback
     * @param acceptType
     */
    public void openFileChooser(ValueCallback<Uri> fileChooserCallback, String acceptType) {
        fileCallback = fileChooserCallback;
        showChooserMenu();
    }

    /**
     * html中，点击file input的时候触发的回调函数。
     * 和上面的差不多，多了一个参数capture。
     *
     * @param fileChooserCallback
     * @param acceptType
     * @param capture
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> fileChooserCallback, String acceptType, String capture) {
        fileCallback = fileChooserCallback;
        showChooserMenu();
    }
}
