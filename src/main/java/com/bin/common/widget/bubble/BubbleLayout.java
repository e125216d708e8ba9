/*
 * A FrameLayout that paints its own background: one filled path made of a rounded rectangle and an
 * arrow triangle. The setters store a size or colour and then invalidate. Changing the direction
 * or the arrow height also resets the padding, so children start below the arrow. onDraw rebuilds
 * the path from the current fields on every draw.
 */
package com.bin.common.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * FrameLayout drawn as a rounded bubble with a triangular arrow on one side. The arrow side is
 * kept clear of children through the padding. Sizes are in pixels.
 */
public class BubbleLayout extends FrameLayout {

    private ArrowDirection arrowDirection = ArrowDirection.TOP;
    private int arrowWidth;
    private int arrowHeight;
    /**
     * Distance from the bubble's left edge to the arrow's left corner.
     */
    private int arrowPosition;
    private int cornersRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private RectF bubbleRect = new RectF();

    public BubbleLayout(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this line the bubble would never be
        // painted.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        updatePadding();
    }

    /**
     * The padding depends only on the arrow height, so a width change only needs a redraw.
     */
    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        invalidate();
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        updatePadding();
    }

    public void setArrowPosition(int arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
        invalidate();
    }

    private void updatePadding() {
        if (arrowDirection == ArrowDirection.TOP) {
            // Top padding equal to the arrow height keeps children out of the arrow's band.
            setPadding(0, arrowHeight, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        if (arrowDirection == ArrowDirection.TOP) {
            bubbleRect.set(0, arrowHeight, getWidth(), getHeight());
            // Example: with position 20, width 16 and height 10, the triangle runs from (20,10) up
            // to (28,0) and down to (36,10), and the rectangle starts at y = 10.
            path.moveTo(arrowPosition, arrowHeight);
            path.lineTo(arrowPosition + arrowWidth / 2f, 0);
            path.lineTo(arrowPosition + arrowWidth, arrowHeight);
            path.close();
        }
        // The rectangle is added to the same path as the triangle, so a single fill paints both
        // shapes in one colour.
        path.addRoundRect(bubbleRect, cornersRadius, cornersRadius, Path.Direction.CW);
        canvas.drawPath(path, paint);
        // The bubble is painted first, so anything the superclass draws lands on top of it.
        super.onDraw(canvas);
    }
}
