/*
 * Shows a string array as fixed-height centred text cells and highlights the one at the selected
 * position. Cells are reused from convertView, so each bind resets only the text and the
 * highlight.
 */
package com.garrovia.whisper.other.playcurrency;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bin.util.DensityUtil;
import com.garrovia.whisper.R;

/**
 * Grid cells of the amounts; the selected one is highlighted.
 */
public class PlayCurrencyAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;
    /**
     * Defaults to 0, so the first amount is highlighted until a position is set.
     */
    private int selectedPosition;

    public PlayCurrencyAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the position. Cells already drawn change only when the grid binds them again,
     * for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, as the items are a fixed array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Style and size are set only on a new cell. A recycled cell keeps them and gets only its
        // text and state below.
        if (view == null) {
            view = new TextView(context);
            // 34dp converted to pixels for this screen's density.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 34)));
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.drawable.filter_button_bg_selector);
            view.setTextColor(context.getResources().getColorStateList(R.color.fitler_button_text_color_selector));
        }
        view.setText(items[position]);
        // Activated, not selected: a GridView resets its cells' selected state to its own selection
        view.setActivated(position == selectedPosition);
        return view;
    }
}
