/*
 * Holds a Matrix and a scale factor that together describe how the picture sits in the view.
 * fitImage resets both to a centred fit, and runs whenever the drawable or the view size changes.
 * Pinch and double-tap gestures go through zoomBy, and drags translate the matrix. Every change
 * ends in keepInBounds, which corrects the matrix before it is applied. While zoomed, the view
 * asks its parent not to intercept touches, so a drag pans the picture instead of scrolling its
 * container.
 */
package dis.ccsi.pro.entrol.fragmnets.gallery.zoom;

import android.annotation.SuppressLint;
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
 * An image view that fits its picture to the view (centred) and zooms it with a pinch (1x to 4x)
 * or a double tap (fit / 2.5x); a zoomed picture can be dragged, never past its edges.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    /**
     * A double tap from the fitted state scales the picture by 2.5, around the tap point.
     */
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * A single matrix is changed in place and pushed with setImageMatrix after every change.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * scale is relative to the fitted picture, with 1 meaning fitted. It is tracked separately
     * because the matrix also holds the fit's own scale.
     */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Only the MATRIX scale type makes the view draw with the matrix set through
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to its previous event, so many small steps add
                // up over one pinch.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fit makes a double tap reset, so double taps toggle between fit
                // and 2.5x.
                if (scale > MIN_SCALE) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > MIN_SCALE) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated to move the picture with the finger.
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture always starts fitted, at scale 1.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the picture and drops any zoom, because the old translation would
        // not match the new size.
        fitImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, so a pinch and a double tap are each recognised from
        // the same stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, a drag moves the picture instead of the pager around it.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE);
        }
        // All touches are consumed, so this view gets the whole gesture, including the move and up
        // events.
        return true;
    }

    /** Scale 1: the whole picture fits the view, centred. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Called from the super constructor before the fields exist.
        if (imageMatrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales uniformly to fit inside the view and centres the leftover space. For
        // example, a 2000x1000 picture in a 1000x1000 view becomes 1000x500, with 250 px above and
        // below.
        imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // The fit itself counts as scale 1, whatever absolute scale the matrix now holds.
        scale = MIN_SCALE;
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        // The factor is recomputed after clamping so the matrix scales only as far as the limits
        // allow: from scale 3, a pinch factor of 2 gives newScale 4 and an applied factor of 4/3.
        factor = newScale / scale;
        scale = newScale;
        // Scaling about the focus point keeps the spot under the fingers or the tap still on
        // screen.
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
    }

    /** Centres a picture smaller than the view, else keeps its edges at or beyond the view's. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect turns the picture's own bounds into where it now lies in view coordinates.
        imageMatrix.mapRect(rect);
        // Each axis gets its own correction, so a wide picture can be centred vertically while
        // being limited horizontally.
        imageMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float shift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            // In a 1000 px view, a 600 px picture starting at 100 is shifted by 400 / 2 - 100 =
            // 100, which centres it.
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            // A 1500 px picture starting at 50 is shifted by -50, so its left edge meets the
            // view's.
            return -start;
        }
        if (end < size) {
            // A 1500 px picture spanning -600 to 900 in a 1000 px view is shifted by 100, so its
            // right edge meets the view's.
            return size - end;
        }
        // When the picture covers the view on both sides, no shift is needed.
        return 0;
    }
}
