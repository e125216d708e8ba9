/*
 * Home page: a title bar with a sort button above a DynamicList. Tapping the button opens a bubble
 * popup listing two dynamic types. Picking one renames the button and reloads the list with that
 * type's id. The popup is built on the first tap and reused after that. The list loads once when
 * the page is initialised and refreshes when HomeModule calls updateData.
 */
package com.garrovia.whisper.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.activity.titlebar.TitleBar;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.widget.SortButton;
import com.bin.common.widget.bubble.ArrowDirection;
import com.bin.common.widget.bubble.BubbleLayout;
import com.bin.common.widget.bubble.BubblePopupHelper;
import com.bin.ui.viewpager.Page;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.bin.util.ViewUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.model.DynamicType;
import com.garrovia.whisper.home.view.voicelive.DynamicList;

import java.util.ArrayList;

public class HomeView extends LinearLayout implements Page {

    private SortButton sortButton;
    /**
     * Stays null until the first tap on the sort button. From then on it holds the popup built for
     * the types list.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.v_title_bar)
    TitleBar vTitleBar;
    @BindView(R.id.v_dynamic_list)
    DynamicList vDynamicList;

    public HomeView(Context context) {
        super(context);
        initView(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.main_home, this);
        // This must follow inflate. The required lookups in HomeView_ViewBinding search the
        // inflated layout for both views.
        ButterKnife.bind(this, this);
        vTitleBar.setTitle(R.string.main_home_title);
        vTitleBar.showBack(false);

        TitleBarMenu menu = new TitleBarMenu(context);

        sortButton = new SortButton(getContext());

        // The ids "0" and "1" are stored as item tags. The chosen one is later passed to
        // DynamicList.startLoad.
        final ArrayList<DynamicType> types = new ArrayList<>(1);
        DynamicType typeAll = new DynamicType();
        typeAll.id = "0";
        typeAll.name = "全部";
        types.add(typeAll);

        DynamicType typeFollow = new DynamicType();
        typeFollow.id = "1";
        typeFollow.name = "我关注的";
        types.add(typeFollow);

        // Matches the name of the first type, so the button starts out showing the all type.
        sortButton.setTitle("全部");
        sortButton.showArrow(2);
        int padding = DensityUtil.dip2px(getContext(), 10);
        sortButton.setPadding(padding, 0, padding, 0);

        menu.add(sortButton);
        vTitleBar.setMenu(menu);

        // The sort button is the only item in the menu, so any menu selection opens the type
        // popup.
        vTitleBar.setOnMenuSelectedListener(new TitleBar.OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(TitleBarMenuItem item) {
                showTypeMenu(sortButton, types);
            }
        });
        vTitleBar.invalidateMenus();
    }

    /* 显示类型菜单 */
    private void showTypeMenu(View anchorView, ArrayList<DynamicType> types) {
        // The popup is built only on the first call. Later calls just show it again, so the types
        // passed then are never read.
        if (popupWindow == null) {
            // The arrow is 16dp wide and half that tall.
            int arrow = DensityUtil.dip2px(getContext(), 16);
            int arrowHeight = arrow / 2;

            BubbleLayout bubbleLayout = new BubbleLayout(getContext());
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);
            bubbleLayout.setArrowHeight(arrowHeight);
            bubbleLayout.setArrowWidth(arrow);
            bubbleLayout.setBubbleColor(0xe6f1f1f1);
            bubbleLayout.setCornersRadius(DensityUtil.dip2px(getContext(), 10));

            popupWindow = BubblePopupHelper.create(getContext(), bubbleLayout);

            int height = DensityUtil.dip2px(getContext(), 45);
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(VERTICAL);

            // An empty or null list gives no items, and the bubble is then only 4dp tall.
            int size = ListUtil.sizeOf(types);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int maxWidth = 0;
            for (int i = 0; i < size; i++) {
                TextView itemView = (TextView) inflate(getContext(), R.layout.dynamic_type_dialog_item, null);
                itemView.setText(types.get(i).name);
                itemView.setTag(types.get(i).id);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                // Each item is measured with the screen width as the upper bound and exactly 45dp
                // of height. This gives its natural text width, and the widest item sets the
                // bubble width.
                itemView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                if (itemView.getMeasuredWidth() > maxWidth) {
                    maxWidth = itemView.getMeasuredWidth();
                }
                container.addView(itemView);
                // The popup field is set before any item can be clicked, so dismiss always has a
                // window to close.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();

                        // This reads back the id stored as the tag above. It becomes the type
                        // filter for the reload.
                        String typeid = (String) view.getTag();
                        sortButton.setTitle(((TextView) view).getText());
                        vDynamicList.startLoad(typeid);
                    }
                });

                // Separators go only between items, so two types get one line.
                if (i != size - 1) {
                    ViewUtil.addHorizontalLine(container, 0xe6424049,
                            DensityUtil.dip2px(getContext(), 0.5f));
                }
            }
            // The width is the widest item plus 16dp on each side. For example, if the widest item
            // is 120px and 16dp is 32px, the width is 120 + 64 = 184px.
            int contentWidth = maxWidth + DensityUtil.dip2px(getContext(), 16) * 2;
            // The height is 45dp for each item plus 4dp. Two items at 90px each, with 4dp as 8px,
            // give 188px.
            int contentHeight = height * size + DensityUtil.dip2px(getContext(), 4);

            // This centres the arrow on the bubble. With 184px of width and a 32px arrow, the
            // arrow starts at 92 - 16 = 76px.
            bubbleLayout.setArrowPosition(contentWidth / 2 - arrow / 2);
            bubbleLayout.addView(container, contentWidth, contentHeight);
        }
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * HomeModule's event handlers call this. The null check covers the field being cleared by
     * HomeView_ViewBinding.unbind.
     */
    public void updateData() {
        if (vDynamicList != null) {
            vDynamicList.refresh();
        }
    }

    /**
     * The first load passes no type id. A type filter is applied only when an item is picked in
     * the popup.
     */
    @Override
    public void onPageInit() {
        if (vDynamicList != null) {
            vDynamicList.startLoad();
        }

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }
}
