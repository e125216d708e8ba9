/*
 * Full-screen pager over image URLs whose title-bar delete item removes the shown image and
 * reports the removals to the caller. readIntent reads "startPosition", "images" and the thumbnail
 * list under thumbnailsKey, and onCreate builds the pages through wrapView. The dot indicator
 * follows the shown page and supplies the delete index. Each deletion records the URL in
 * deletedImages and drops it from images and thumbnails. It then sets RESULT_OK with a "deletes"
 * list, and either rebuilds the pager one page back or closes once the list is empty. Photo taps
 * and back close with a fade-out and set no result themselves.
 */
package com.bin.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bin.common.R;
import com.bin.common.activity.TitleBarActivity;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.image.FsIPhotoView;
import com.bin.image.FsPhotoView;
import com.bin.image.FsUtil;
import com.bin.image.imp.OnPhotoTapListener;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.ui.widget.DotIndicator;
import com.bin.util.ListUtil;
import com.bin.util.ViewUtil;

import java.util.ArrayList;

/**
 * 图片预览类，可删除图片并通过结果返回被删除的图片
 */
public class PreviewImageDeleteActivity extends TitleBarActivity implements OnPhotoTapListener {

    /**
     * Extra key for thumbnails, shared by getIntent and readIntent so both stay in step; it is a
     * mutable static, so changing it affects every later launch.
     */
    protected static String thumbnailsKey = "thumbnails";

    /**
     * @param images  图片url
     * @param index   开始浏览的图片序号
     */
    public static Intent getIntent(Context context, ArrayList<String> images, int index) {
        // The images list is edited in place by deletions, so the list read back in readIntent is
        // the one that shrinks.
        Intent intent = new Intent(context, PreviewImageDeleteActivity.class);
        intent.putExtra("startPosition", index);
        intent.putStringArrayListExtra("images", images);
        return intent;
    }

    public static Intent getIntent(Context context, ArrayList<String> images, ArrayList<String> thumbnailImages, int index) {
        Intent intent = getIntent(context, images, index);
        intent.putStringArrayListExtra(thumbnailsKey, thumbnailImages);
        return intent;
    }

    protected View wrapView(FsIPhotoView view, int position) {
        // 默认直接返回，子类可包装视图
        return view;
    }

    /**
     * Protected state, so subclasses can read the lists and pager after deletions.
     */
    protected int startPosition;
    protected ArrayList<String> images;
    protected ArrayList<String> thumbnails;
    /**
     * Null until the first deletion and then cumulative, in deletion order.
     */
    protected ArrayList<String> deletedImages;
    protected ViewPager viewPager;
    protected DotIndicator dotIndicator;

    @Override
    protected void readIntent(Intent intent) {
        startPosition = intent.getIntExtra("startPosition", 0);
        images = intent.getStringArrayListExtra("images");
        thumbnails = intent.getStringArrayListExtra(thumbnailsKey);

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Hook through which every deletion publishes its result; subclasses can override it to add
     * extras or change the result code.
     */
    protected void setResultIntent(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean handleBack() {
        finish();
        overridePendingTransition(0, R.anim.pop_win_content_fade_out);
        return true;
    }

    protected int getLayoutId() {
        return R.layout.activity_preview_image_delete;
    }

    /**
     * "deletes" is added only after at least one deletion, so a fresh result carries no list.
     */
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        if (deletedImages != null) {
            intent.putStringArrayListExtra("deletes", deletedImages);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setBackIcon(R.mipmap.btn_back_white);
        showTitleBarDivider(false);
        getTitleBar().setBackgroundResource(R.color.common_bg_black);
        setContentView(getLayoutId());
        dotIndicator = ViewUtil.findViewById(this, R.id.dot_indicator);
        // Unlike the save viewer, the indicator here is always configured, because its position
        // decides which image is deleted.
        dotIndicator.setCount(ListUtil.sizeOf(images));
        dotIndicator.setPosition(startPosition);
        dotIndicator.setColors(Color.GRAY, Color.WHITE);

        viewPager = ViewUtil.findViewById(this, R.id.view_pager);

        viewPager.setAdapter(new BasePagerAdapter() {

            @Override
            protected View createView(Context context, int position) {
                FsIPhotoView photoView = new FsIPhotoView(context);
                String image = images.get(position);
                photoView.load(images.get(position), thumbnails != null ? thumbnails.get(position) : null, FsUtil.isGif(image));
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                photoView.setOnPhotoTapListener(PreviewImageDeleteActivity.this);

                return wrapView(photoView, position);
               }

            @Override
            public int getCount() {
                return ListUtil.sizeOf(images);
            }
        });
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
                // Keeps the indicator on the pager's page so that onMenuSelected deletes the image
                // actually shown.
                dotIndicator.setPosition(position);
            }
        });
    }

    @Override
    public void onCreateMenu(TitleBarMenu menu) {
        super.onCreateMenu(menu);
        // The delete item is inflated after the base menu is built.
        getMenuInflater().inflate(R.menu.menu_delete, menu);
    }

    @Override
    public void onMenuSelected(TitleBarMenuItem menuItem) {
        super.onMenuSelected(menuItem);
        int id = menuItem.getItemId();
        // Only the delete item is handled here; super.onMenuSelected has already run for every
        // item.
        if (R.id.menu_delete == id) {
            removeImageAt(dotIndicator.getPosition());
        }
    }

    /**
     * Removes index i from both parallel lists, so thumbnails must be as long as images. Then one
     * page back is shown, clamped at 0. With three images, deleting index 2 shows index 1, and
     * deleting index 0 shows the new index 0.
     */
    private void removeImageAt(int i) {
        String image = images.get(i);
        if (deletedImages == null) {
            deletedImages = new ArrayList<>();
        }
        deletedImages.add(image);
        if (images != null) {
            images.remove(i);
        }
        if (thumbnails != null) {
            thumbnails.remove(i);
        }
        // The result is refreshed after every deletion, so the full deletedImages list is returned
        // however the activity later closes.
        setResultIntent(buildResultIntent());
        if (ListUtil.isEmpty(images)) {
            // Deleting the last image closes the viewer through the back path, keeping the result
            // just set.
            handleBack();
            return;
        }
        int position = i - 1;
        position = position < 0 ? 0 : position;
        showPage(position);
    }

    private void showPage(int position) {
        // The indicator count shrinks with the list before the pager is rebuilt.
        dotIndicator.setCount(ListUtil.sizeOf(images));
        // A new adapter makes the pager rebuild every page from the shortened lists, built as the
        // first pages are.
        viewPager.setAdapter(new PagerAdapter());
        viewPager.setCurrentItem(position);
        dotIndicator.setPosition(position);
    }

    @Override
    public boolean onPhotoTap(FsPhotoView view) {
        finish();
        overridePendingTransition(0, R.anim.pop_win_content_fade_out);
        return false;
    }

    /**
     * Adapter used after a deletion. It builds FsIPhotoView pages from the current images and
     * thumbnails, with GIF support and wrapView.
     */
    class PagerAdapter extends BasePagerAdapter {

        @Override
        protected View createView(Context context, int position) {
            FsIPhotoView photoView = new FsIPhotoView(context);
            // The same page construction as the first adapter, reading the shortened lists by
            // position.
            photoView.load(images.get(position), thumbnails != null ? thumbnails.get(position) : null, FsUtil.isGif(images.get(position)));
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setOnPhotoTapListener(PreviewImageDeleteActivity.this);

            return wrapView(photoView, position);
        }

        @Override
        public int getCount() {
            // Tracks the live images list, which already excludes deleted entries.
            return ListUtil.sizeOf(images);
        }
    }
}
