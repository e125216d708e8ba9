/*
 * Leaves a thin gap after every item of a linear RecyclerView except the last, through
 * getItemOffsets, and paints a line in the given colour into that gap in onDraw. Both rely on
 * isLast, which checks the adapter position, so the two always agree on which items get a line.
 * The line's thickness comes from the screen density, and setPadding insets shorten it from the
 * list's edges.
 */
package com.bin.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表分割线: 每个 item 之后画一条细线 (屏幕密度的一半, 至少 1px), 最后一个 item 除外.
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL, as the list scrolls
     * @param colorInt    ARGB colour of the line
     */
    public ListDivider(Context context, int orientation, int colorInt) {
        this.orientation = orientation;
        // Half the density, rounded: density 3 gives 2px, and density 1 rounds 0.5 up to 1px; the
        // max keeps lower densities at 1px.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(colorInt);
    }

    /**
     * Insets of the line: left and right shorten a horizontal line (vertical list), top and bottom
     * a vertical one.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    private boolean isLast(View child, RecyclerView parent) {
        // Compares with the adapter's last index; a child with no adapter position (-1) matches
        // only when the adapter has no items.
        return parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            // The last item gets no gap, matching onDraw, which skips it too.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just below the child's bottom margin, inside the gap from
                // getItemOffsets; its width follows the parent's padding plus the insets.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft() + paddingLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - paddingRight, top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop() + paddingTop, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - paddingBottom, paint);
            }
        }
    }
}
