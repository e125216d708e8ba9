/*
 * Builds a title bar with an optional back button on the left, a centred title, a row of menu
 * buttons on the right, and a thin line along the bottom. Callers fill a TitleBarMenu for the
 * visible buttons and, optionally, a second one for overflow entries. They then call
 * invalidateMenus to rebuild the right-hand row; setMenu and setMoreMenu only store the menus.
 * Clicks on plain buttons and on overflow entries both go to a single OnMenuSelectedListener,
 * which is read when the click happens, so it can be set after the views exist. Overflow entries
 * are shown in a bubble popup that the "more" button opens and closes.
 */
package com.bin.common.activity.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.widget.bubble.ArrowDirection;
import com.bin.common.widget.bubble.BubbleLayout;
import com.bin.common.widget.bubble.BubblePopupHelper;
import com.bin.util.DensityUtil;
import com.bin.util.ViewUtil;

public class TitleBar extends RelativeLayout {

    public interface OnMenuSelectedListener {
        void onMenuSelected(TitleBarMenuItem item);
    }

    private LinearLayout menuContainer;
    private ImageView backButton;
    private TitleBarMenu menu;
    private TitleBarMenu moreMenu;
    private PopupWindow morePopup;
    private OnMenuSelectedListener menuSelectedListener;
    private TextView titleView;
    private View bottomLine;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The line is 0.5dp tall and pinned to the parent's bottom. It is added first, so views
        // added later sit above it in drawing order.
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 0.5f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomLine, params);
        // A back button with the default icon exists from construction on, so a layout only loses
        // it by calling showBack(false).
        showBack(true);
    }

    /**
     * Action views keep any layout params they already have and otherwise get wrap-content width
     * at bar height. Icons get a square whose side is the bar height, and text gets wrap-content
     * width. The params are LinearLayout ones because the view goes into menuContainer.
     */
    private View createMenuItemView(final TitleBarMenuItem menuItem) {
        View itemView;
        LinearLayout.LayoutParams params = null;
        int size = getTitleBarHeight(getContext());
        if(menuItem.getActionView() != null) {
            itemView = menuItem.getActionView();
            if(itemView.getLayoutParams() == null) {
                params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        size);
            }
        } else if(menuItem.getIcon() != null) {
            ImageView iconImageView = (ImageView) View.inflate(getContext(), R.layout.title_bar_image_menu, null);
            iconImageView.setImageDrawable(menuItem.getIcon());
            params = new LinearLayout.LayoutParams(size, size);
            itemView = iconImageView;
        } else {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.title_bar_text_menu, null);
            textView.setText(menuItem.getTitle());

            params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, size);
            itemView = textView;
        }
        if(params != null) {
            itemView.setLayoutParams(params);
        }

        return itemView;
    }

    private void addMoreMenuButton() {
        // With no overflow menu, or an empty one, no "more" button is added.
        if(moreMenu == null || moreMenu.size() == 0) {
            return;
        }

        ImageView moreView = (ImageView) View.inflate(getContext(), R.layout.title_bar_image_menu, null);
        moreView.setImageResource(R.mipmap.menu_more);
        int size = getTitleBarHeight(getContext());
        moreView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // invalidateMenus calls this before addMenuItems, so in the horizontal container the
        // "more" button comes first, to the left of the plain items.
        addMenuView(moreView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
    }

    /**
     * Acts as a toggle: a second tap on the anchor while the popup is open dismisses it instead of
     * building another one.
     */
    private void showMoreMenu(final View anchorView) {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        } else { //create a new popup window
            int lineHeight = DensityUtil.dip2px(getContext(), 0.5f);
            int cornerRadius = DensityUtil.dip2px(getContext(), 10);
            int arrowWidth = DensityUtil.dip2px(getContext(), 16);
            int arrowHeight = arrowWidth / 2;
            BubbleLayout bubbleLayout = new BubbleLayout(getContext());
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);
            bubbleLayout.setArrowHeight(arrowHeight);
            bubbleLayout.setArrowWidth(arrowWidth);
            int arrowColor = 0xaa000000;
            bubbleLayout.setBubbleColor(arrowColor);
            bubbleLayout.setCornersRadius(cornerRadius);
            int menuItemHeight = DensityUtil.dip2px(getContext(), 40);
            LinearLayout menuList = new LinearLayout(getContext());
            menuList.setOrientation(LinearLayout.VERTICAL);
            final int menuSize = moreMenu.size();
            final int maxWidth = getResources().getDisplayMetrics().widthPixels;
            int itemMaxWidth = 0;
            for (int i = 0; i < menuSize; i++) {
                final TitleBarMenuItem item = (TitleBarMenuItem) moreMenu.getItem(i);
                View menuItemView = View.inflate(getContext(), R.layout.more_menu_item, null);
                ImageView iconView =  (ImageView) menuItemView.findViewById(android.R.id.icon);
                TextView textView = (TextView) menuItemView.findViewById(android.R.id.text1);
                if(item.getIcon() != null) {
                    iconView.setImageDrawable(item.getIcon());
                } else {
                    iconView.setVisibility(GONE);
                    textView.setGravity(Gravity.CENTER);
                }
                textView.setText(item.getTitle());
                menuItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuItemHeight));
                // Each row is measured with at most the screen width, and the widest measured row
                // becomes the bubble's content width.
                menuItemView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(menuItemHeight, MeasureSpec.EXACTLY));
                itemMaxWidth = (menuItemView.getMeasuredWidth() > itemMaxWidth) ?
                        menuItemView.getMeasuredWidth() : itemMaxWidth;
                menuList.addView(menuItemView);
                menuItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the listener is told, so a listener that
                        // opens new UI does not find the bubble still on screen.
                        morePopup.dismiss();
                        morePopup = null;
                        if(menuSelectedListener != null) {
                            menuSelectedListener.onMenuSelected(item);
                        }
                    }
                });
                // Divider lines go only between rows, so n items get n-1 dividers.
                if (i != (menuSize - 1)) {
                    ViewUtil.addHorizontalLine(menuList, getResources().getColor(R.color.line_color), lineHeight);
                }
            }
            int padding = DensityUtil.dip2px(getContext(), 8);
            int bubbleWidth = itemMaxWidth + padding * 2;
            // Example at density 1 with a widest row of 100px: padding is 8, so bubbleWidth = 116,
            // arrowWidth = 16, and arrowPosition = 116 - 8 - 24 = 84.
            int arrowPosition = bubbleWidth - arrowWidth / 2 - DensityUtil.dip2px(getContext(), 48) / 2;
            bubbleLayout.setArrowPosition(arrowPosition);
            // Example with 3 items at density 1: 3 * 40 + 8 = 128px.
            int menuListHeight = menuSize * menuItemHeight + padding;
            bubbleLayout.addView(menuList, bubbleWidth, menuListHeight);
            morePopup = BubblePopupHelper.create(getContext(), bubbleLayout);
            morePopup.showAsDropDown(anchorView);
            // Clearing the field on dismiss also covers outside taps and back presses, so the next
            // tap builds a new popup instead of trying to dismiss a closed one.
            morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    morePopup = null;
                }
            });
        }
    }

    public static int getTitleBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    /**
     * The container is created the first time it is needed, aligned to the parent's right and as
     * tall as the bar. It is kept afterwards, so later rebuilds reuse it. Click handling is
     * attached through ViewUtil.debounceClick instead of setOnClickListener.
     */
    private void addMenuView(View view, OnClickListener listener) {
        if(menuContainer == null) {
            menuContainer = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    getTitleBarHeight(getContext()));
            params.addRule(ALIGN_PARENT_RIGHT);
            menuContainer.setLayoutParams(params);
            menuContainer.setOrientation(LinearLayout.HORIZONTAL);
            menuContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            addView(menuContainer);
        }
        menuContainer.addView(view);
        ViewUtil.debounceClick(view, listener);
    }

    private void addMenuItems() {
        if(menu == null || menu.size() == 0) {
            return;
        }

        final int size = menu.size();
        for(int i = 0; i < size; i++) {
            final TitleBarMenuItem item = (TitleBarMenuItem) menu.getItem(i);
            // Each click hands back the TitleBarMenuItem captured for that index, not an item
            // looked up again at click time.
            addMenuView(createMenuItemView(item), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(menuSelectedListener != null) {
                        menuSelectedListener.onMenuSelected(item);
                    }
                }
            });
        }
    }

    /**
     * Returns LinearLayout params because action views end up inside the LinearLayout menu
     * container, which needs that type when createMenuItemView keeps a view's own params.
     */
    public static ViewGroup.LayoutParams createCustomViewLayoutParam(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Removes every current menu view and then rebuilds from the stored menus, so changes made to
     * either menu appear only after this call.
     */
    public void invalidateMenus() {
        if(menuContainer != null) {
            menuContainer.removeAllViews();
        }
        addMoreMenuButton();
        addMenuItems();
    }

    public void setBackIcon(int resId) {
        // The back button usually exists already from the constructor, so this mostly just swaps
        // the image. The new-button branch is reached only after showBack(false).
        if(backButton == null) {
            backButton = (ImageView) View.inflate(getContext(), R.layout.title_bar_image_menu, null);
            backButton.setImageResource(resId);
            int size = getTitleBarHeight(getContext());
            LayoutParams params = new LayoutParams(size, size);
            backButton.setLayoutParams(params);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
            addView(backButton);
        } else {
            backButton.setImageResource(resId);
        }
    }

    public void setCustomTitle(View titleView) {
        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        // Reuses the width and height the view already declares, falling back to wrap content, and
        // discards any other params so the view can be centred in this RelativeLayout.
        if(titleView.getLayoutParams() != null) {
            width = titleView.getLayoutParams().width;
            height = titleView.getLayoutParams().height;
        }
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, params);
    }

    public void setMenu(TitleBarMenu menu) {
        this.menu = menu;
    }

    public void setMoreMenu(TitleBarMenu menu) {
        this.moreMenu = menu;
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.menuSelectedListener = listener;
    }

    public void setTitle(int resid) {
        setTitle(getResources().getText(resid));
    }

    public void setTitle(CharSequence title) {
        // The TextView is created and styled once, on the first call; later calls only change the
        // text.
        if(titleView == null) {
            titleView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(params);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            titleView.setTextColor(Color.BLACK);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Leaves 100dp of the screen width free for the side buttons. For example, a 1080px
            // screen at density 3 gives a maximum of 1080 - 300 = 780px, and longer titles are cut
            // off with an ellipsis on a single line.
            titleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - 
                                  DensityUtil.dip2px(getContext(), 100));
            addView(titleView);
        }
        titleView.setText(title);
    }

    public void showBack(boolean show) {
        if(show) {
            // Showing the button when it already exists does nothing, so calling this again keeps
            // any icon set by setBackIcon.
            if(backButton == null) {
                backButton = (ImageView) View.inflate(getContext(), R.layout.title_bar_image_menu, null);
                backButton.setImageResource(R.mipmap.ic_back);
                int size = getTitleBarHeight(getContext());
                LayoutParams params = new LayoutParams(size, size);
                backButton.setLayoutParams(params);
                addView(backButton);
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });
            }
        } else {
            if(backButton != null) {
                // Clearing the field lets a later showBack(true) or setBackIcon create a new
                // button.
                removeView(backButton);
                backButton = null;
            }
        }
    }

    public void showLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
