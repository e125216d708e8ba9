/*
 * Shows every item of one media folder full screen, one per page, starting at the page whose
 * MediaStore id matches the one passed in. The cursor, currentPosition, itemCache and
 * selectedImages are shared by the pager adapter, the page listener, the title-bar check icon and
 * the Done button. Each of these reads the current page through loadItem. Back returns the
 * selection without an isDone flag, and Done returns it with isDone set to true. onCreate reads
 * folderName and startImageId after super.onCreate, so readIntent must have filled them by then.
 */
package com.bin.common.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.activity.TitleBarActivity;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.image.utils.MimeType;
import com.bin.image.FsIPhotoView;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.util.CharSequenceUtil;
import com.bin.util.CloseableUtil;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.bin.util.ToastUtil;
import com.bin.util.ViewUtil;

import java.util.ArrayList;

public class PickImageActivity extends TitleBarActivity {

	String startImageId;
	String folderName;
	ArrayList<ImageItem> selectedImages;
	Cursor cursor;
	ViewPager viewPager;
	int maxCount;
	TextView doneButton;
	ImageView checkIcon;
	int currentPosition;

	/**
	 * Keyed by cursor position. Each page's ImageItem is built from the cursor once, and later
	 * calls for that position get the same instance back.
	 */
	SparseArray<ImageItem> itemCache = new SparseArray<>();

	/**
	 * Steps forward from the cursor's current row and counts the rows before the one whose _ID
	 * equals id. A fresh cursor sits before row 0, so with ids 5, 8, 3 and id "8" the first row
	 * gives i=1 and the second row matches, returning 1. If no row matches, the loop runs off the
	 * end and returns the number of rows visited, which is getCount for a fresh cursor.
	 */
	private int indexOfId(Cursor cursor, String id) {
		int i = 0;
		while (cursor.moveToNext()) {
			String cursorId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			if (TextUtils.equals(cursorId, id)) {
				break;
			}
			i++;
		}

		return i;
	}

	private ImageItem loadItem(int position) {
		ImageItem item = itemCache.get(position);
		if (item == null) {
			// The cursor is shared and may be left on any row, so it has to be positioned before
			// the row is read.
			cursor.moveToPosition(position);
			item = ImageItem.valueOf(cursor);
			itemCache.put(position, item);
		}

		return item;
	}

	private void refreshCheckState() {
		ImageItem item = loadItem(currentPosition);
		// The check icon reflects whether the current page's item is in selectedImages, as judged
		// by ArrayList.contains.
		checkIcon.setSelected(selectedImages.contains(item));
	}

	/**
	 * startImageId is stored under "id" and read back into the field of that name, which is compared
	 * against MediaStore _ID values, not page indexes.
	 */
	public static Intent getIntent(Context context, String folderName, String startImageId, ArrayList<ImageItem> selectedImages, int maxCount) {
		Intent intent = new Intent(context, PickImageActivity.class);
		intent.putExtra("folder", folderName);
		intent.putExtra("id", startImageId);
		intent.putParcelableArrayListExtra("selectImages", selectedImages);
		intent.putExtra("maxImage", maxCount);

		return intent;
	}

	@Override
	protected void readIntent(Intent intent) {
		folderName = intent.getStringExtra("folder");
		startImageId = intent.getStringExtra("id");
		selectedImages = intent.getParcelableArrayListExtra("selectImages");
		if (selectedImages == null) {
			selectedImages = new ArrayList<>(10);
		}
		// When the caller passes no limit, at most 9 items can be selected.
		maxCount = intent.getIntExtra("maxImage", 9);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected boolean handleBack() {
		Intent intent = new Intent();
		// This result carries no "isDone" extra, so the caller updates its selection and stays
		// open.
		intent.putParcelableArrayListExtra("selectImages", selectedImages);
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and before any content view is
		// attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		cursor = ImageData.loadImageFolder(this, folderName);
		currentPosition = indexOfId(cursor, startImageId);
		// A null folder name means the cursor covers all albums, so the generic album title is
		// shown.
		String title = folderName == null ? getString(R.string.album_name_all) : folderName;
		setBackIcon(R.mipmap.btn_back_white);
		setTitle(CharSequenceUtil.makeColorText(title, getResources().getColor(R.color.common_text_white)));
		showTitleBarDivider(false);
		getTitleBar().setBackgroundResource(R.color.common_bg_black);
		setContentView(R.layout.activity_image_preview);

		viewPager = ViewUtil.findViewById(this, R.id.view_pager);
		doneButton = (TextView) findViewById(R.id.btn_done);
		// The Done label shows the current selection count, for example 完成(3), and onMenuSelected
		// rewrites it after each toggle.
		doneButton.setText("完成" + "(" + ListUtil.sizeOf(selectedImages) + ")");
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (ListUtil.isEmpty(selectedImages)) {
					// With nothing selected, Done returns the page being viewed as the only
					// selection, if the check icon would take it.
					ImageItem item = loadItem(currentPosition);
					// These are the same type checks the check icon applies. The count limit is
					// not checked here because the list is empty at this point.
					if (!MimeType.isExists(item) || item.isVideo()) {
						ToastUtil.toast(getApplicationContext(), R.string.error_file_type);
						return;
					}
					selectedImages.add(item);
				}
				intent.putParcelableArrayListExtra("selectImages", selectedImages);
				intent.putExtra("isDone", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The adapter shows one page per cursor row, and getCount reads the cursor size on each
		// call.
		viewPager.setAdapter(new BasePagerAdapter() {
			@Override
			protected View createView(Context context, int position) {
				ImageItem item = loadItem(position);
				View view = View.inflate(context, R.layout.image_preview_item, null);
				FsIPhotoView photoView = ViewUtil.findViewById(view, R.id.v_icon);
				View videoView = ViewUtil.findViewById(view, R.id.iv_video);
				videoView.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
				photoView.load(item.path, item.isGif());

				return view;
			}

			@Override
			public int getCount() {
				return cursor.getCount();
			}
		});
		viewPager.setCurrentItem(currentPosition);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// onPageScrolled fires repeatedly while dragging, and position is the leftmost
				// visible page. While swiping toward the next page, the check state therefore
				// keeps following the old page until the scroll settles.
				currentPosition = position;
				refreshCheckState();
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
		checkIcon = new ImageView(this);

		// A 14dp padding on every side shrinks the check drawable inside the square menu slot.
		int bw = DensityUtil.dip2px(this, 14.0F);
		int bh = bw;
		checkIcon.setPadding(bw, bh, bw, bh);
		checkIcon.setImageResource(R.drawable.common_check_box);

		ViewGroup.LayoutParams params = createMenuLayoutParams(getMenuItemSize(), getMenuItemSize());
		checkIcon.setLayoutParams(params);

		menu.add(checkIcon);
		super.onCreateMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The cursor is opened in onCreate and released here.
		CloseableUtil.safeClose(cursor);
		super.onDestroy();
	}

	@Override
	public void onMenuSelected(TitleBarMenuItem item) {
		// The toggle direction comes from the icon's current state, which refreshCheckState keeps
		// in line with selectedImages.
		boolean select = !checkIcon.isSelected();
		ImageItem itemData = loadItem(currentPosition);
		if (select) {
			// The count limit applies only when adding; removing always succeeds.
			if (ListUtil.sizeOf(selectedImages) >= maxCount) {
				ToastUtil.toast(getApplicationContext(), String.format(getString(R.string.error_over_count), maxCount));
				return;
			}

			if (!MimeType.isExists(itemData)) {
				ToastUtil.toast(this, R.string.error_file_type);
				return;
			}

			if (itemData.isVideo()) {
				ToastUtil.toast(getApplicationContext(), R.string.error_file_type);
				return;
			}

			// The contains guard keeps an item from being added twice.
			if (!selectedImages.contains(itemData)) {
				selectedImages.add(itemData);
			}
		} else {
			selectedImages.remove(itemData);
		}
		// The checked flag is copied onto the item so the grid screen can show the same state once
		// the item comes back in the result.
		itemData.checked = select;
		doneButton.setText("完成" + "(" + ListUtil.sizeOf(selectedImages) + ")");
		refreshCheckState();
	}
}
