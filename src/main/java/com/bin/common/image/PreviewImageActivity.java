/*
 * Full-screen swipeable viewer for a list of image URLs, with optional thumbnails, a dot indicator
 * and a save button. The getIntent overloads chain to add "startPosition", "images", "thumbnails"
 * and "is_show_dot", and readIntent reads them back with the defaults 0 and true. onCreate builds
 * each page through wrapView, which subclasses can override. Back and a photo tap both close the
 * viewer with a fade. Saving runs on a background thread: it copies the disk-cached file of the
 * shown image when it matches, and otherwise downloads the URL without its image parameters,
 * falling back to the cache on error. A successful save then triggers a media scan on the UI
 * thread.
 */
package com.bin.common.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bin.common.R;
import com.bin.common.activity.BaseActivity;
import com.bin.common.tool.FileUtil;
import com.bin.common.tool.ImageUtil;
import com.bin.data.DataMiner;
import com.bin.image.FsIPhotoView;
import com.bin.image.FsImage;
import com.bin.image.FsPhotoView;
import com.bin.image.FsUtil;
import com.bin.image.QiniuImageParamHelper;
import com.bin.image.imp.OnPhotoTapListener;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.ui.widget.DotIndicator;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.bin.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览类，可保存当前图片
 */
public class PreviewImageActivity extends BaseActivity implements OnPhotoTapListener {

    /**
     * Returns null when the uri has no disk-cache entry, and otherwise whatever
     * saveImageFile2SDCard returns for the "/images" folder path. Callers treat a null as a failed
     * save.
     */
    private File saveCachedImage(String uri) {
        File bitmapFile = FsImage.getCachedImageOnDisk(uri);
        return bitmapFile == null ? null
                : ImageUtil.saveImageFile2SDCard(bitmapFile, FileUtil.getFilePath("/images"));
    }

    /**
     * @param images  图片url
     * @param index   开始浏览的图片序号
     */
    public static Intent getIntent(Context context, ArrayList<String> images, int index) {
        // Passing null for images gives an empty pager, since ListUtil.sizeOf supplies the count.
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("startPosition", index);
        intent.putStringArrayListExtra("images", images);
        return intent;
    }

    /**
     * The thumbnails must line up index by index with images, because createView reads
     * thumbnails.get(position) for the same position.
     */
    public static Intent getIntent(Context context, ArrayList<String> images, ArrayList<String> thumbnailImages, int index) {
        Intent intent = getIntent(context, images, index);
        intent.putStringArrayListExtra("thumbnails", thumbnailImages);
        return intent;
    }

    /**
     * isShowDot false hides the indicator; the shorter overloads leave the extra out, so
     * readIntent falls back to true.
     */
    public static Intent getIntent(Context context, ArrayList<String> images, ArrayList<String> thumbnailImages, int index, boolean isShowDot) {
        Intent intent = getIntent(context, images, thumbnailImages, index);
        intent.putExtra("is_show_dot", isShowDot);
        return intent;
    }

    /**
     * Hook for subclasses to wrap each page. getCurrentUri still casts the cached page to
     * FsIPhotoView, so a wrapper breaks that cast unless getCurrentUri is overridden as well.
     */
    protected View wrapView(FsIPhotoView view, int position) {
        // 默认直接返回，子类可包装视图
        return view;
    }

    int startPosition;
    ArrayList<String> images;
    ArrayList<String> thumbnails;
    boolean showDot;
    protected ViewPager viewPager;
    DotIndicator dotIndicator;

    @Override
    protected void readIntent(Intent intent) {
        startPosition = intent.getIntExtra("startPosition", 0);
        images = intent.getStringArrayListExtra("images");
        thumbnails = intent.getStringArrayListExtra("thumbnails");
        // Missing extra means the dots are shown.
        showDot = intent.getBooleanExtra("is_show_dot", true);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean handleBack() {
        finish();
        // The pop transition here plays no enter animation and fades this screen out.
        overridePendingTransition(0, R.anim.pop_win_content_fade_out);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        dotIndicator = ViewUtil.findViewById(this, R.id.dot_indicator);
        // The indicator gets one dot per image and starts on startPosition. When hidden it is
        // never updated, which the check in onPageSelected relies on.
        if (showDot) {
            dotIndicator.setVisibility(View.VISIBLE);
            dotIndicator.setCount(ListUtil.sizeOf(images));
            dotIndicator.setPosition(startPosition);
            dotIndicator.setColors(Color.GRAY, Color.WHITE);
        } else {
            dotIndicator.setVisibility(View.GONE);
        }

        viewPager = ViewUtil.findViewById(this, R.id.view_pager);

        viewPager.setAdapter(new BasePagerAdapter() {

            @Override
            protected View createView(Context context, int position) {
                FsIPhotoView photoView = new FsIPhotoView(context);
                String image = images.get(position);
                // The thumbnail, or null without a list, goes to the photo view with the full URL;
                // the GIF flag comes from the full URL.
                photoView.load(images.get(position), thumbnails != null ? thumbnails.get(position) : null, FsUtil.isGif(image));
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Tapping a photo closes the viewer through onPhotoTap.
                photoView.setOnPhotoTapListener(PreviewImageActivity.this);

                return wrapView(photoView, position);
            }

            @Override
            public int getCount() {
                return ListUtil.sizeOf(images);
            }
        });
        // Set after the adapter, so the index is checked against the image count.
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // isShown is false when the indicator is GONE, so the hidden indicator is left
                // alone.
                if (dotIndicator.isShown()) {
                    dotIndicator.setPosition(position);
                }
            }
        });

        bindSaveButton();
    }

    /**
     * Package-private, so only same-package subclasses can swap the layout. That layout must
     * provide dot_indicator, view_pager and btn_save.
     */
    int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    @Override
    public boolean onPhotoTap(FsPhotoView view) {
        finish();
        overridePendingTransition(0, R.anim.pop_win_content_fade_out);
        // Closes with the same fade as back, then returns false to the tap listener.
        return false;
    }

    /**
     * Reads the URI loaded in the pager's current page by looking up the adapter's cached view for
     * that index. The cast assumes that cached view is the FsIPhotoView itself, as the default
     * wrapView returns.
     */
    protected String getCurrentUri(){
        BasePagerAdapter pagerAdapter = (BasePagerAdapter)viewPager.getAdapter();
        FsIPhotoView fsIPhotoView = (FsIPhotoView) pagerAdapter.getCachedView(viewPager.getContext(), viewPager.getCurrentItem());
        return fsIPhotoView.getUri();
    }

    /**
     * 绑定保存按钮
     */
    void bindSaveButton() {
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache lookup, the file copy and the download setup all run off the UI
                // thread; only the media scans are posted back.
                TaskUtil.postOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        String fullUri = images.get(viewPager.getCurrentItem());
                        final String downloadUri = QiniuImageParamHelper.removeQiuniuParam(fullUri);
                        Uri imageUri = Uri.parse(fullUri);
                        if ("https".equalsIgnoreCase(imageUri.getScheme())) {
                            fullUri = "http" + fullUri.substring(5);
                        }
                        String uri = QiniuImageParamHelper.removeQiuniuParam(fullUri);
                        // 判断uri是不是正在显示的图片
                        final String current = getCurrentUri();
                        // If the shown image matches the requested one and is in the disk cache, it
                        // is saved from there with no network request. Otherwise it is downloaded.
                        if (StringUtil.equal(uri, current) && FsImage.getCachedImageOnDisk(current) != null) {
                            // saveCachedImage repeats the cache lookup that the condition above
                            // already passed.
                            final File imageFile = saveCachedImage(current);
                            // A null file here means the storage was missing.
                            ToastUtil.safeToast(getApplicationContext(), imageFile == null ? "保存失败，无可用存储空间" : "图片已保存到：" + imageFile.getAbsolutePath());
                            // The scan is posted only after a successful copy.
                            if (imageFile != null) {
                                TaskUtil.postOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageUtil.scanPhoto(getApplicationContext(), imageFile);
                                    }
                                });
                            }
                        } else {
                            // A null file means there is no place to write, so the download is not
                            // attempted.
                            final File file = ImageUtil.getAvailableImageFile();
                            if (file == null) {
                                ToastUtil.safeToast(getApplicationContext(), "保存失败，无可用存储空间");
                                return;
                            }
                            // Downloads downloadUri with GET into the reserved file while a
                            // loading indicator is shown on this activity.
                            new DataMiner.DataMinerBuilder().httpMethod("GET").url(downloadUri).observer(new DataMiner.DataMinerObserver() {
                                @Override
                                public void onDataSuccess(DataMiner dataMiner) {
                                    // Success reports the reserved file's path and has it scanned
                                    // on the UI thread.
                                    ToastUtil.safeToast(getApplicationContext(), "图片已保存到：" + file.getAbsolutePath());
                                    TaskUtil.postOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageUtil.scanPhoto(getApplication(), file);
                                        }
                                    });
                                }

                                @Override
                                public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                                    // 下载失败，如果缓存中有图片，直接保存
                                    final File imageFile = saveCachedImage(current);
                                    // The fallback copies the cached file of the image that was
                                    // showing when save was tapped. It returns true only when that
                                    // copy succeeded and false when nothing was saved.
                                    if (imageFile != null) {
                                        ToastUtil.safeToast(getApplicationContext(), "图片已保存到：" + imageFile.getAbsolutePath());
                                        TaskUtil.postOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ImageUtil.scanPhoto(getApplicationContext(), imageFile);
                                            }
                                        });
                                        return true;
                                    }
                                    return false;
                                }
                            }).build().showLoading(PreviewImageActivity.this, "正在保存图片...").downloadFile(file);
                        }
                    }
                });
            }
        });
    }
}
