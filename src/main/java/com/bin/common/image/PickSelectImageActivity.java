/*
 * Full-screen pager that previews the images passed in, lets the user toggle each one in or out of
 * the selection, and returns that selection as the result. getIntent packs the list under
 * "selectImages" and readIntent reads it into selectedImages. onCreate copies that list into
 * previewImages, so the pages stay fixed while the selection changes. currentIndex is updated when
 * paging settles and ties the shown page to the title-bar check icon built in onCreateMenu.
 * onMenuSelected edits selectedImages and then refreshes the done label and the icon; back and the
 * done button both return RESULT_OK with the list, and only done adds "isDone".
 */
package com.bin.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.activity.TitleBarActivity;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.image.FsIPhotoView;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.bin.util.ViewUtil;

import java.util.ArrayList;

public class PickSelectImageActivity extends TitleBarActivity {

    /**
     * Pages shown by the pager: a copy of the initial selection that is never changed here, so
     * deselecting an item keeps its page in place.
     */
    ArrayList<ImageItem> previewImages;
    /**
     * Index into previewImages for the page at rest; it starts at 0 and changes only in
     * onPageScrolled.
     */
    int currentIndex;
    ViewPager viewPager;
    TextView doneButton;

    /**
     * Marks the check icon selected when the current page's item is still in selectedImages.
     * Membership goes through contains, so it depends on ImageItem equality. It needs
     * previewImages and selectIcon, which onCreate and onCreateMenu set.
     */
    private void refreshSelectIcon() {
        ImageItem imageItem = previewImages.get(currentIndex);
        selectIcon.setSelected(selectedImages.contains(imageItem));
    }

    /**
     * The caller's list, edited in place by onMenuSelected and handed back in every result intent.
     */
    ArrayList<ImageItem> selectedImages;
    ImageView selectIcon;

    /**
     * The caller reads the edited list back from the result under the same "selectImages" key.
     */
    public static Intent getIntent(Context context, ArrayList<ImageItem> selectImages) {
        Intent intent = new Intent(context, PickSelectImageActivity.class);
        intent.putParcelableArrayListExtra("selectImages", selectImages);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        // onCreate copies this list after super.onCreate, so it must be filled by then; a missing
        // extra would make that copy throw.
        selectedImages = intent.getParcelableArrayListExtra("selectImages");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean handleBack() {
        // Back also reports RESULT_OK with the edited selection, so deselections survive a back
        // press; the caller can tell it apart from done by the absent "isDone" extra.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectImages", selectedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, so it is in place before any content
        // view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setBackIcon(R.mipmap.btn_back_white);
        showTitleBarDivider(false);
        getTitleBar().setBackgroundResource(R.color.common_bg_black);
        previewImages = new ArrayList<>(selectedImages);
        setContentView(R.layout.activity_image_select_preview);

        viewPager = ViewUtil.findViewById(this, R.id.view_pager);

        doneButton = (TextView) findViewById(R.id.btn_done);
        // The label carries the selection count in parentheses, e.g. three selected items show
        // "(3)"; onMenuSelected rewrites it after each toggle.
        doneButton.setText("完成(" + ListUtil.sizeOf(selectedImages) + ")");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectImages", selectedImages);
                intent.putExtra("isDone", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        viewPager.setAdapter(new BasePagerAdapter() {

            @Override
            protected View createView(Context context, int position) {
                ImageItem imageItem = previewImages.get(position);
                View view = View.inflate(context, R.layout.image_preview_item, null);
                FsIPhotoView fsIPhotoView = ViewUtil.findViewById(view, R.id.v_icon);
                ImageView ivVideo = ViewUtil.findViewById(view, R.id.iv_video);
                // The video badge appears only for video items, and the gif flag tells the photo
                // view how to load the path.
                ivVideo.setVisibility(imageItem.isVideo() ? View.VISIBLE : View.GONE);
                fsIPhotoView.load(imageItem.path, imageItem.isGif());

                return view;
            }

            @Override
            public int getCount() {
                return ListUtil.sizeOf(previewImages);
            }
        });
        // currentIndex is still 0 here, so the preview always opens on the first item.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero pixel offset means the page has come to rest, so the index and icon
                // change only once a swipe settles. For example, a scroll from page 1 to 2 reports
                // offsets above 0 until it lands on position 2 with offset 0.
                if (positionOffsetPixels == 0) {
                    currentIndex = position;
                    refreshSelectIcon();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCreateMenu(TitleBarMenu menu) {
        // The check icon is a square item of the menu item size with 14dp padding; it is added
        // before super.onCreateMenu runs.
        selectIcon = new ImageView(this);

        int padding = DensityUtil.dip2px(this, 14);
        selectIcon.setPadding(padding, padding, padding, padding);
        selectIcon.setImageResource(R.drawable.common_check_box);
        ViewGroup.LayoutParams params = createMenuLayoutParams(getMenuItemSize(), getMenuItemSize());
        selectIcon.setLayoutParams(params);
        menu.add(selectIcon);
        super.onCreateMenu(menu);
    }


    @Override
    public void onMenuSelected(TitleBarMenuItem item) {
        // The new state is the inverse of the icon's current state, not the list membership. The
        // contains check stops duplicates, and remove drops the first equal item. The item's own
        // checked flag is kept in step, and no branch looks at which menu item was tapped.
        boolean newsel = !selectIcon.isSelected();
        ImageItem imageItem = previewImages.get(currentIndex);
        if (newsel) {
            if (!selectedImages.contains(imageItem)) {
                selectedImages.add(imageItem);
            }
        } else {
            selectedImages.remove(imageItem);
        }
        imageItem.checked = newsel;
        doneButton.setText("完成(" + ListUtil.sizeOf(selectedImages) + ")");
        refreshSelectIcon();
    }
}
