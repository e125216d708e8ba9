/*
 * Shows a title with an arrow that opens a drop-down list built from a data list. The open state
 * is kept as a Boolean in the view's tag, which the click listener reads and toggleTitleView
 * writes. createTitleSelectView builds the popup once, labelling items through itemStrProvider and
 * highlighting the item at selectIndex. Picking an item moves the highlight, notifies the
 * listener, records currentData, optionally retitles, and closes the list. setOnSelectItemStr and
 * setSelectIndexMenu must be called before buildData, because they are read only during the build.
 */
package com.bin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.tool.AnimatorUtil;
import com.bin.common.widget.dialog.BiPopwindow;
import com.bin.util.ListUtil;

import java.util.ArrayList;

/**
 * @description: 1, 用于列表活动, 在标题栏可以高亮选中菜单的Layout
 * 选择器 提供更新标题功能: {@link #setOnSelectItemStr(OnSelectItemStr) }
 * <p>
 * 2, 用于当前活动内的标题console
 */

public class SelectTitleView<Data> extends LinearLayout {

	protected View anchorView;// 锚定view作为 弹出菜单的显示位置，一般是显示在SelectTitleView 的下面，如果为null, 则把自身View为锚定view
	protected ImageView arrowView;// 箭头图标
    protected TextView titleView; // 菜单标题
    protected TextView selectedView;// 默认高亮选中菜单的view实例

    protected int selectedPosition = 0;// 构建菜单时遍历到的位置
	/**
	 * 列表监听事件
	 */
	protected OnSelectItemClickListener itemClickListener;
	protected OnToggleListener toggleListener;// 弹出窗体显示状态监听
    protected BiPopwindow popupWindow; // 弹出菜单窗体
	/**
	 * Defaults to 0, so the first item is highlighted unless changed. With -1, no index matches,
	 * and both the title and currentData stay unset.
	 */
	protected int selectIndex;// 默认高亮选中的菜单索引，为-1不指定
	protected Data currentData;// 当前选中
	/**
	 * The default returns "" for every item, so labels and the title are blank until a real
	 * provider is set.
	 */
	protected OnSelectItemStr itemStrProvider = new OnSelectItemStr() {
		@Override
		public String getItemStr(Object data) {
			return "";
		}
	};

	/**
	 * When false, picking an item leaves the title text unchanged.
	 */
	protected boolean updateTitleOnSelect = true;

	public SelectTitleView(Context context) {
		super(context);
		init(getContext(), null);
	}

	public SelectTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(getContext(), attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		inflate(context, R.layout.select_title, this);

		titleView = (TextView) findViewById(R.id.tv_title);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);


		// The click listener unboxes this tag, so it must hold a Boolean before the first tap.
		setTag(false);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isOpen = (boolean) view.getTag();
				toggleTitleView(!isOpen);
			}
		});
	}

	public void buildData(ArrayList<Data> datas) {
		createTitleSelectView(datas);
	}

	public void createTitleSelectView(final ArrayList<Data> datas) {
		// Builds only once; a later call with other data is ignored and the first menu stays.
		if (popupWindow != null) return;

		LinearLayout menuView = new LinearLayout(getContext());
		menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuView.setBackgroundResource(R.color.common_bg);
		menuView.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int size = ListUtil.sizeOf(datas);
		for (int i = 0; i < size; i++) {
			selectedPosition = i;
			final int position = i;
			Data data = datas.get(i);
			TextView itemView = (TextView) inflater.inflate(R.layout.select_title_item, menuView, false);
			String str = itemStrProvider.getItemStr(data);
			// Example: with selectIndex 2 and four items, the third item starts selected, becomes
			// currentData and supplies the title.
			if (i == selectIndex) {
				itemView.setSelected(true);
				currentData = data;
                selectedView = itemView;

				titleView.setText(str);
			}

			itemView.setText(str);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView itemTextView = (TextView) v;
					// The new item is selected before the old one is cleared; tapping the item
					// already selected keeps it highlighted.
					itemTextView.setSelected(true);
                    if (selectedView != null && selectedView != itemTextView) {
                        selectedView.setSelected(false);
					}
                    selectedView = itemTextView;

					if (itemClickListener != null) {
						// The listener runs before currentData is updated, so getCurrentSelectData
						// inside onItem still returns the previous choice.
						itemClickListener.onItem(data, position);
					}

					currentData = data;
					if (updateTitleOnSelect) {
						titleView.setText(str);
					}
					toggleTitleView(false);
				}
			});

			menuView.addView(itemView);

			if (i < size - 1) {
				menuView.addView(inflater.inflate(R.layout.divider, menuView, false));
			}
		}

		popupWindow = new BiPopwindow(getContext(), menuView);
		// Routes every dismissal back through toggleTitleView(false), so the tag, arrow and toggle
		// listener follow the popup's state.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				toggleTitleView(false);
			}
		});
	}

	public Data getCurrentSelectData() {
		return currentData;
	}

	public void setAnchorView(View anchor) {
		anchorView = anchor;
	}

	public void setItemClickListener(OnSelectItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnSelectItemStr(OnSelectItemStr provider) {
		itemStrProvider = provider;
	}

	public void setSelectIndexMenu(int titleIndex) {
		selectIndex = titleIndex;
	}

	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

    public void setTitle(CharSequence charSequence) {
		titleView.setText(charSequence);
	}

	public void setToggleListener(OnToggleListener menuListener) {
		toggleListener = menuListener;
	}

	/**
	 * The tag, arrow rotation (180 open, 0 closed) and listener update even before a popup exists.
	 * The popup drops below anchorView, or below this view when no anchor is set.
	 */
	public void toggleTitleView(boolean toggle) {
		setTag(toggle);
		AnimatorUtil.viewAnimationRotation(arrowView, toggle ? 180.0F : 0.0F);
		if (popupWindow != null) {
			if (toggle) {
				popupWindow.showBqAsDropDown(anchorView == null ? this : anchorView, 0);
			} else {
				popupWindow.dismiss();
			}
		}

		if (toggleListener != null) {
			toggleListener.onToggle(toggle);
		}
	}

	public interface OnSelectItemClickListener<Data> {
		void onItem(Data data, int itemIndex);
	}

	public interface OnSelectItemStr<Data> {
		String getItemStr(Data data);
	}

	public interface OnToggleListener {
		void onToggle(boolean isOpen);
	}
}
