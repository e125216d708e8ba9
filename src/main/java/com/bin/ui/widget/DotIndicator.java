/*
 * Draws a horizontal row of equal dots, one per page, painting the dot at the current position in
 * the selected colour and the rest in the normal colour. setCount changes the measured size and
 * redraws, while setPosition and setColors only redraw. onPageSelected from a ViewPager feeds
 * setPosition and scroll progress is ignored, so the highlight jumps from dot to dot.
 */
package com.bin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bin.ui.viewpager.PageIndicator;

/**
 * 圆点页面指示器: 一页一个圆点, 当前页的圆点用选中颜色.
 * As a PageIndicator it follows a ViewPager it is added to as a page change listener.
 */
public class DotIndicator extends View implements PageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private int count;
    private int position;
    private int normalColor = 0x80FFFFFF;
    private int selectedColor = Color.WHITE;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are fixed in dp at construction and converted to px; at density 2 the radius is
        // 6px and the gap 16px.
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // The dot count changes the measured width, so a new layout is needed and not only a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes its diameter and dots are separated by one gap; e.g. 3 dots at density 2
        // need 3*12 + 2*16 = 68px plus padding, and 0 dots need 0.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The row of dots is centred in the view
        float rowWidth = count * 2 * radius + Math.max(0, count - 1) * gap;
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A position outside 0..count-1 leaves every dot in the normal colour.
            paint.setColor(i == position ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
