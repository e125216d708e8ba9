/*
 * Zooms and pans with one Matrix that onDraw concatenates onto the canvas before the drawee draws,
 * so the whole drawn view moves. onTouchEvent feeds each event to a ScaleGestureDetector and a
 * GestureDetector; pinch, double tap and drag change the matrix, and every change then goes
 * through fitBounds to clamp and redraw. The scale read back by getScale decides whether a drag
 * pans the photo or is left to the parent.
 */
package com.bin.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.bin.image.imp.OnImageLoadedListener;
import com.bin.image.imp.OnPhotoLongClickListener;
import com.bin.image.imp.OnPhotoTapListener;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 描述：可缩放的图片控件：双指缩放、双击放大/还原、放大后拖动
 */
public class FsPhotoView extends FsImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Zoom and pan applied to the whole drawing; identity when not zoomed.
     */
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnPhotoTapListener photoTapListener;
    private OnPhotoLongClickListener photoLongClickListener;
    private OnImageLoadedListener imageLoadedListener;

    public FsPhotoView(Context context) {
        super(context);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return photoTapListener != null && photoTapListener.onPhotoTap(FsPhotoView.this);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1, e.g. 1.5x after a pinch, is reset by a double tap rather than
                // zoomed further.
                if (getScale() > 1f) {
                    matrix.reset();
                } else {
                    matrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                fitBounds();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1f) {
                    return false;
                }
                // distanceX and distanceY are the last position minus the current one, so they are
                // negated to move the content with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                // At a horizontal edge the drag goes back to the parent, so a pager can turn the page
                if (fitBounds() && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (photoLongClickListener != null) {
                    photoLongClickListener.onPhotoLongClick(FsPhotoView.this);
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps this step so scale times factor stays within 1..MAX_SCALE; e.g. at 2.5x a
                // gesture factor of 1.5 is cut to 3 / 2.5 = 1.2, and at 1.2x a factor of 0.5 is
                // raised to 1 / 1.2, about 0.83.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fitBounds();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnPhotoLongClickListener(OnPhotoLongClickListener listener) {
        photoLongClickListener = listener;
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        imageLoadedListener = listener;
    }

    @Override
    public void load(String uri, String thumbnailUri) {
        // A new image starts unzoomed
        matrix.reset();
        invalidate();
        super.load(uri, thumbnailUri);
    }

    @Override
    protected void onImageLoaded(int width, int height) {
        if (imageLoadedListener != null) {
            imageLoadedListener.onImageLoaded(this, width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        // Decided once per gesture; onScroll can still hand the drag back to the parent at an
        // edge.
        if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // While zoomed the drag pans the photo instead of the parent
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so the rest of the gesture keeps coming to this view.
        return true;
    }

    private float getScale() {
        matrix.getValues(values);
        // Every change scales both axes equally, so MSCALE_X alone gives the scale; 1 means
        // unzoomed.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed view covering its own bounds and the scale within 1..MAX_SCALE, then
     * redraws. Returns true when the pan was stopped at the left or right edge.
     */
    private boolean fitBounds() {
        if (getScale() < 1f) {
            matrix.reset();
        }
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        // Shifts back whichever edge has moved inside the view; e.g. width 100 at 2x maps to width
        // 200, and a rect from -150 to 50 has right 50 < 100, so dx = 50 moves it to -100..100.
        float dx = rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        float dy = rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        matrix.postTranslate(dx, dy);
        invalidate();
        // Only dx counts, because this result frees the parent for sideways paging.
        return dx != 0;
    }
}
