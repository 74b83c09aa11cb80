/*
 * Shows a drawable through two matrices: base, which fits the whole image centered in the view,
 * and then zoom, which holds the user's scale and pan in view pixels. Pinch, double tap and drag
 * edit zoom and call apply to redraw. A new drawable or view size refits base, and a new drawable
 * also clears zoom. The zoom scale sets the limits, decides whether drags pan, and decides whether
 * the parent may intercept touches.
 */
package com.solrenor.lib.ui.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fits the view and zooms with two fingers (1x to 4x) or a double tap, and pans
 * while zoomed. Taps and long presses still reach the view's listeners.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the resulting scale stays within 1 to MAX_SCALE: at scale 3 a
                // factor of 1.5 becomes min(1.5, 4/3) = 1.333, ending at exactly 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, this returns to the fitted image; at 1x it zooms to 2x around
                // the tapped point.
                if (getScale() > 1f) {
                    zoom.reset();
                } else {
                    zoom.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x, drags are not used as pans.
                if (getScale() <= 1f) {
                    return false;
                }
                // Scroll distances are previous minus current, so they are negated to move the
                // image with the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /**
     * Reads only zoom's x scale, so 1 means fitted no matter how much base shrinks the image.
     */
    public float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent may not intercept, so drags pan the image; at 1x a parent such
        // as a pager can take the swipe.
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) {
            // Called from the super constructor before the fields are initialised; onSizeChanged fits later.
            return;
        }
        zoom.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Waits for a drawable with a size and a laid-out view; onSizeChanged calls again once the
        // view has a size.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // CENTER scales by the smaller ratio and centers: a 1000x500 image in a 500x500 view is
        // scaled by 0.5 to 500x250 and shifted down 125.
        base.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private void apply() {
        draw.set(base);
        // Post-concatenation applies zoom after base, so zoom focus points stay in view pixels.
        draw.postConcat(zoom);
        setImageMatrix(draw);
    }
}
