/*
 * Shows the device's media in a three-column grid backed by a MediaStore cursor and lets the user
 * check items up to maxCount. The title arrow opens a folder popup whose choice swaps the grid's
 * cursor. Tapping a cell opens the full-screen preview, and the preview bar opens the
 * selected-items screen. Both screens send back an updated selection, which is merged into
 * itemCache so cells rebind with the right check state. Finishing returns the selected items' file
 * paths under "images".
 */
package com.bin.common.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.activity.BaseActivity;
import com.bin.common.activity.TitleArrowBarActivity;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.image.utils.MimeType;
import com.bin.common.tool.Generator;
import com.bin.common.widget.dialog.BiPopwindow;
import com.bin.data.DataMiner;
import com.bin.image.FsImageView;
import com.bin.ui.data.Bindable;
import com.bin.ui.data.ListDataView;
import com.bin.ui.recyclerview.GridDivider;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.RecyclerViewUtil;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.bin.util.CharSequenceUtil;
import com.bin.util.CloseableUtil;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.bin.util.ToastUtil;
import com.bin.util.ViewUtil;

import java.util.ArrayList;

public class PickImageGridActivity extends TitleArrowBarActivity {

	/**
	 * folderCursor covers all albums and is also what the folder list is parsed from. imageCursor
	 * is what the grid shows, and it may be the same object as folderCursor, so closing checks
	 * identity first.
	 */
	Cursor folderCursor;
	Cursor imageCursor;
	/**
	 * Keyed by the media id read from column 0. Check state therefore survives folder switches and
	 * rebinding, because each id maps to one ImageItem.
	 */
	ArrayMap<String, ImageItem> itemCache = new ArrayMap<>();
	ImageAdapter adapter;
	ArrayList<ImageItem> selectedImages = new ArrayList<>(10);
	RecyclerView recyclerView;
	View previewBar;
	int maxCount;
	boolean showVideo;
	ImageFolder currentFolder;

	/**
	 * Opens the preview at the tapped item's id within the current folder, where null stands for
	 * all albums. On RESULT_OK the returned list replaces selectedImages. If isDone is set the
	 * activity finishes; otherwise the cache and grid are brought in line with the new list.
	 */
	private void openPreview(ImageItem item) {
		int id = Generator.generateUniqueId();
		startActivityForResult(PickImageActivity.getIntent(this, currentFolder == null ? null : currentFolder.name, item.id, selectedImages, maxCount), id, new BaseActivity.OnActivityResultListener() {
			@Override
			public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
				if (resultCode == RESULT_OK) {
					boolean isDone = data.getBooleanExtra("isDone", false);
					selectedImages = data.getParcelableArrayListExtra("selectImages");
					if (isDone) {
						finishWithImages();
					} else {
						// Every cached item is unchecked first, because the returned list may have
						// dropped items that were checked before.
						for (String key : itemCache.keySet()) {
							itemCache.get(key).checked = false;
						}
						// Returned items are new objects read from the result Intent. Putting them
						// under their ids makes the grid bind those instances. For example, if the
						// preview removed id "7" and kept "4", then "7" stays unchecked and "4" is
						// replaced.
						for (int i = 0, size = ListUtil.sizeOf(selectedImages); i < size; i++) {
							ImageItem item = selectedImages.get(i);
							itemCache.put(item.id, item);
						}
						// The preview bar is visible only while something is selected.
						previewBar.setVisibility(ListUtil.isEmpty(selectedImages) ? View.GONE : View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Opens the selected-items screen with the whole current selection. Its result is handled
	 * exactly like the preview's result.
	 */
	private void openSelectImages() {
		int id = Generator.generateUniqueId();
		startActivityForResult(PickSelectImageActivity.getIntent(this, selectedImages), id, new BaseActivity.OnActivityResultListener() {
			@Override
			public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
				if (resultCode == RESULT_OK) {
					boolean isDone = data.getBooleanExtra("isDone", false);
					selectedImages = data.getParcelableArrayListExtra("selectImages");
					if (isDone) {
						finishWithImages();
					} else {
						for (String key : itemCache.keySet()) {
							itemCache.get(key).checked = false;
						}
						for (int i = 0, size = ListUtil.sizeOf(selectedImages); i < size; i++) {
							ImageItem item = selectedImages.get(i);
							itemCache.put(item.id, item);
						}
						previewBar.setVisibility(ListUtil.isEmpty(selectedImages) ? View.GONE : View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Turns the selection into a list of file paths in selection order. An empty selection yields
	 * an empty list, which is still returned with RESULT_OK.
	 */
	private void finishWithImages() {
		int size = ListUtil.sizeOf(selectedImages);
		ArrayList<String> imagePaths = new ArrayList<>(size + 1);
		for (int i = 0; i < size; i++) {
			imagePaths.add(selectedImages.get(i).path);
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("images", imagePaths);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * showVideo defaults to false, so only image folders are loaded.
	 */
	public static Intent getIntent(Context context, int maxCount) {
		return getIntent(context, maxCount, false);
	}

	public static Intent getIntent(Context context, int maxCount, boolean showVideo) {
		Intent intent = new Intent(context, PickImageGridActivity.class);
		intent.putExtra("maxImage", maxCount);
		intent.putExtra("isShowVideo", showVideo);
		return intent;
	}

	@Override
	protected void readIntent(Intent intent) {
		// When the caller passes no limit, at most 9 items can be selected.
		maxCount = intent.getIntExtra("maxImage", 9);
		showVideo = intent.getBooleanExtra("isShowVideo", false);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setBackIcon(R.mipmap.btn_back_white);
		setTitle(CharSequenceUtil.makeColorText(getString(R.string.album_name_all), getResources().getColor(R.color.common_text_white)));
		showTitleBarDivider(false);
		getTitleBar().setBackgroundResource(R.color.common_bg_black);

		// With showVideo set, the loader that includes videos is used, and null asks for all
		// folders. The grid starts on this same cursor.
		folderCursor = showVideo ? ImageData.loadFolder(this, null) : ImageData.loadImageFolder(this, null);
		imageCursor = folderCursor;

		setContentView(R.layout.activity_image_grid);
		previewBar = ViewUtil.findViewById(this, R.id.rl_preview);
		ViewUtil.findViewById(this, R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSelectImages();
			}
		});

		// A 2dp gap separates the three grid columns.
		int spaceSize = DensityUtil.dip2px(this, 2.0F);

		recyclerView = ViewUtil.findViewById(this, R.id.recycler_view);
		RecyclerViewUtil.asGrid(recyclerView, 3);
		recyclerView.addItemDecoration(new GridDivider(3, spaceSize, false));
		adapter = new ImageAdapter();
		adapter.setItemBgSelector(0);
		adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<ImageItem>() {
			@Override
			public void onItemClick(View view, ImageItem item, int position) {
				// Missing files get an error toast, only images and GIFs open the preview, and
				// tapping a video cell does nothing.
				if (!MimeType.isExists(item)) {
					ToastUtil.toast(PickImageGridActivity.this, R.string.error_file_type);
				} else if (item.isImage() || item.isGif()) {
					openPreview(item);
				}
			}
		});
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onCreateMenu(TitleBarMenu menu) {
		menu.add(CharSequenceUtil.makeColorText("完成", getResources().getColor(R.color.colorPrimary)));

		super.onCreateMenu(menu);
	}

	@Override
	protected void onDestroy() {
		CloseableUtil.safeClose(folderCursor);
		CloseableUtil.safeClose(imageCursor);
		super.onDestroy();
	}

	@Override
	public void onMenuSelected(TitleBarMenuItem item) {
		String title = item.getTitle().toString();
		// Menu items are told apart by their title text, so this literal must match the one added
		// in onCreateMenu.
		if ("完成".equals(title)) {
			if (ListUtil.isEmpty(selectedImages)) {
				ToastUtil.toast(this, R.string.please_select_at_least_1_photo);
			} else {
				// Only the first selected item's type is checked. If it is neither an image nor a
				// GIF, Done does nothing.
				ImageItem image = selectedImages.get(0);
				if (image.isImage() || image.isGif()) {
					finishWithImages();
				}
			}
		} else {
			super.onMenuSelected(item);
		}
	}

	@Override
	public void onToggleListener(boolean expanded) {
		// The popup is built only when the arrow expands. Dismissing it resets the toggle so the
		// arrow and popup stay in step.
		if (expanded) {
			FolderList list = new FolderList(this);
			final BiPopwindow popupWindow = new BiPopwindow(this, list);
			popupWindow.showBqAsDropDown(getTitleBar(), 0);
			// The popup reference is set before loading starts, because the folder click handler
			// dismisses it.
			list.popupWindow = popupWindow;
			list.startLoad();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					PickImageGridActivity.this.setToggleState(false);
				}
			});
		}
	}

	class ImageViewHolder extends SimpleViewHolder implements View.OnClickListener, Bindable<ImageItem> {
		FsImageView thumbnail;
		View checkBox;
		TextView durationView;
		View coverView;

		/**
		 * Set by onBindDataViewHolder after bind, and used by onClick to refresh just this cell.
		 */
		int position;

		ImageItem imageItem;

		public ImageViewHolder(View itemView) {
			super(itemView);
			thumbnail = (FsImageView) itemView.findViewById(android.R.id.icon);
			checkBox = itemView.findViewById(android.R.id.checkbox);
			durationView = (TextView) itemView.findViewById(R.id.tv_video);
			coverView = itemView.findViewById(R.id.v_cover);
			checkBox.setOnClickListener(this);
		}

		@Override
		public void bind(ImageItem entity) {
			imageItem = entity;
			thumbnail.load(entity.path);
			// The cover is shown over cells whose file MimeType.isExists rejects.
			coverView.setVisibility(MimeType.isExists(imageItem) ? View.GONE : View.VISIBLE);
			if (entity.isVideo()) {
				durationView.setVisibility(View.VISIBLE);
				// The duration is divided by 1000 before formatting, so 125000 becomes 125 and is
				// shown as "02:05".
				durationView.setText(DateUtils.formatElapsedTime(entity.duration / 1000L));
			} else {
				durationView.setVisibility(View.GONE);
			}
			checkBox.setSelected(entity.checked);
		}

		/**
		 * This listener is attached only to the check box, not to the whole cell.
		 */
		@Override
		public void onClick(View v) {
			if (!MimeType.isExists(imageItem)) {
				ToastUtil.toast(PickImageGridActivity.this, R.string.error_file_type);
				return;
			}

			// The toggle direction comes from the box's current state, which bind set from
			// entity.checked.
			boolean select = !v.isSelected();
			if (select) {
				if (ListUtil.sizeOf(selectedImages) >= maxCount) {
					ToastUtil.toast(PickImageGridActivity.this.getApplicationContext(), String.format(PickImageGridActivity.this.getString(R.string.error_over_count), maxCount));
					return;
				}

				if (imageItem.isVideo()) {
					ToastUtil.toast(PickImageGridActivity.this.getApplicationContext(), R.string.error_file_type);
					return;
				}

				if (!selectedImages.contains(imageItem)) {
					selectedImages.add(imageItem);
				}
			} else {
				selectedImages.remove(imageItem);
			}
			previewBar.setVisibility(ListUtil.isEmpty(selectedImages) ? View.GONE : View.VISIBLE);
			v.setSelected(select);
			imageItem.checked = select;
			// Rebinding redraws the cell from the item's updated checked flag.
			adapter.notifyItemChanged(position);
		}
	}

	class ImageAdapter extends RecyclerViewBaseAdapter<ImageItem, ImageViewHolder> {

		@Override
		public int getDataCount() {
			// No cursor means an empty grid rather than an exception.
			return imageCursor == null ? 0 : imageCursor.getCount();
		}

		@Override
		public ImageItem dataGet(int position) {
			// Column 0 is read as the media id, so the loaders must put the id first in their
			// projection.
			imageCursor.moveToPosition(position);
			String id = imageCursor.getString(0);
			ImageItem item = itemCache.get(id);
			if (item == null) {
				item = ImageItem.valueOf(imageCursor);
				itemCache.put(id, item);
			}

			return item;
		}

		@Override
		protected ImageViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(parent.getContext(), R.layout.image_grid_item, null);
			return new ImageViewHolder(view);
		}

		@Override
		protected void onBindDataViewHolder(ImageViewHolder holder, ImageItem entity, int position) {
			holder.bind(entity);
			holder.position = position;
		}
	}

	private static class ImageFolderViewHolder extends SimpleViewHolder implements Bindable<ImageFolder> {
		FsImageView thumbnail;
		TextView titleView;
		TextView countView;

		public ImageFolderViewHolder(View itemView) {
			super(itemView);
			thumbnail = ViewUtil.findViewById(itemView, android.R.id.icon);
			titleView = ViewUtil.findViewById(itemView, android.R.id.title);
			countView = ViewUtil.findViewById(itemView, R.id.tv_count);
		}

		@Override
		public void bind(ImageFolder entity) {
			thumbnail.load(entity.path);
			titleView.setText(entity.name);
			countView.setText("(" + entity.count + ")");
		}
	}

	class FolderList extends ListDataView {
		BiPopwindow popupWindow;

		public FolderList(Context context) {
			super(context);
			asList(0);
		}

		@Override
		protected RecyclerViewBaseAdapter<ImageFolder, ?> createAdapter() {
			RecyclerViewBaseAdapter<ImageFolder, ImageFolderViewHolder> adapter = new RecyclerViewBaseAdapter<ImageFolder, ImageFolderViewHolder>() {
				@Override
				protected ImageFolderViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
					View view = View.inflate(parent.getContext(), R.layout.image_folder_view_holder, null);
					return new ImageFolderViewHolder(view);
				}

				@Override
				protected void onBindDataViewHolder(ImageFolderViewHolder holder, ImageFolder entity, int position) {
					holder.bind(entity);
				}
			}.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<ImageFolder>() {
				@Override
				public void onItemClick(View view, ImageFolder entity, int position) {
					// The previous cursor is closed unless it is the shared all-albums cursor,
					// which the folder list and the "all" entry still use.
					if (imageCursor != folderCursor) {
						CloseableUtil.safeClose(imageCursor);
					}
					if (entity.all) {
						imageCursor = folderCursor;
					} else {
						imageCursor = showVideo ? ImageData.loadFolder(PickImageGridActivity.this, entity.name) :
								ImageData.loadImageFolder(PickImageGridActivity.this, entity.name);
					}
					// Setting the same adapter again makes the grid re-query the count and rows
					// from the new cursor.
					recyclerView.setAdapter(PickImageGridActivity.this.adapter);
					popupWindow.dismiss();
					PickImageGridActivity.this.setTitle(CharSequenceUtil.makeColorText(entity.name, FolderList.this.getResources().getColor(R.color.common_text_white)));
					// A null currentFolder makes the preview load all albums.
					currentFolder = entity.all ? null : entity;
				}
			});
			adapter.setItemBgSelector(0);

			return adapter;
		}

		@Override
		protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
			return new DataMiner.DataMinerBuilder().localJob(new DataMiner.DataMinerLocalJob() {
				@Override
				public Object execute() {
					// The folder list is parsed from the all-albums cursor inside a DataMiner
					// local job.
					return ImageData.parseFolders(PickImageGridActivity.this, folderCursor);
				}
			}).observer(observer).build();
		}

		@Override
		protected ArrayList<ImageFolder> extractData(DataMiner miner) {
			// The cast relies on the local job above returning the ArrayList produced by
			// ImageData.parseFolders.
			return (ArrayList<ImageFolder>) miner.getData();
		}
	}
}
