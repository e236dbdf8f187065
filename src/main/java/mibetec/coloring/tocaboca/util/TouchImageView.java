package mibetec.coloring.tocaboca.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with pinch zoom and one-finger pan. At zoom 1 the drawable is fitted and centred; the
 * zoom and pan are kept as the picture's scale over that fit and its top-left corner in the view.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * These limits apply to both pinch and setZoom: zoom 3.5 pinched by 1.5 stops at 4.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    // Intrinsic width of the drawable last set on a TouchImageView.
    public static float drawableWidthForDeviceRelated;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float drawableWidth, drawableHeight;
    // Scale that fits the drawable into the view at zoom 1.
    private float fitScale = 1f;
    private float zoom = 1f;
    // Picture's top-left corner inside the view's padding.
    private float left, top;
    private float lastX, lastY;
    private boolean dragging;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, ImageView ignores the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // The focus is measured inside the padding, like left and top. Example: focus 100,
                // left 0, zoom 1 to 2 gives left -100, so picture point 100 stays under the focus.
                float focusX = detector.getFocusX() - getPaddingLeft();
                float focusY = detector.getFocusY() - getPaddingTop();
                // Keeps the picture point under the fingers' focus in place.
                left = focusX - (focusX - left) * next / zoom;
                top = focusY - (focusY - top) * next / zoom;
                zoom = next;
                applyMatrix();
                return true;
            }
        });
        // Double-tap-and-drag zoom is left out, so quick taps only fill.
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onDrawableChanged();
    }

    // ImageView.setImageURI does not go through setImageDrawable; setImageBitmap and
    // AppCompat's setImageResource do.
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        onDrawableChanged();
    }

    private void onDrawableChanged() {
        Drawable drawable = getDrawable();
        // getIntrinsicWidth is -1 for a drawable with no intrinsic size, so the shared field can
        // hold -1 too. Every instance writes the same field.
        drawableWidthForDeviceRelated = drawable == null ? 0 : drawable.getIntrinsicWidth();
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    // Recomputes the fit, keeping zoom and pan. Does nothing before layout, which also covers
    // calls from the superclass constructor, before this class's fields are set.
    private void refit() {
        Drawable drawable = getDrawable();
        float viewWidth = contentWidth();
        float viewHeight = contentHeight();
        // This check also keeps fitScale from dividing by zero.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();
        // Example: content 720x1000 and drawable 320x320 give min(2.25, 3.125) = 2.25, so the
        // width fits and the height is centred.
        fitScale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        applyMatrix();
    }

    // 1 shows the whole picture fitted and centred; larger values zoom in about the centre.
    public void setZoom(float scale) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        // Example: at fit 2.25 and zoom 2, the picture is 1440 wide in 720, so left is -360.
        // applyMatrix still clamps the result.
        left = (contentWidth() - drawableWidth * fitScale * zoom) / 2;
        top = (contentHeight() - drawableHeight * fitScale * zoom) / 2;
        applyMatrix();
    }

    public void resetZoom() {
        setZoom(1f);
    }

    /**
     * Maps a point in view coordinates to the drawable's pixel coordinates under the current zoom
     * and pan; with clipToBitmap the result is kept on a pixel of the drawable.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        float scale = fitScale * zoom;
        // This is the inverse of applyMatrix's scale-then-translate: scale 2.25, left 0 and x 225
        // give bitmap x 100. Clipping keeps x within 0 to 319 for a 320-wide picture.
        float bitmapX = (x - getPaddingLeft() - left) / scale;
        float bitmapY = (y - getPaddingTop() - top) / scale;
        if (clipToBitmap) {
            bitmapX = Math.max(0, Math.min(drawableWidth - 1, bitmapX));
            bitmapY = Math.max(0, Math.min(drawableHeight - 1, bitmapY));
        }
        return new PointF(bitmapX, bitmapY);
    }

    /**
     * ColoringActivity reads the cache as the unzoomed picture, so it is drawn at zoom 1 and the
     * user's zoom and pan are put back afterwards.
     */
    @Override
    public void buildDrawingCache() {
        // setZoom recentres the picture, so the pan is saved and restored as well as the zoom.
        float oldZoom = zoom, oldLeft = left, oldTop = top;
        setZoom(1f);
        super.buildDrawingCache();
        zoom = oldZoom;
        left = oldLeft;
        top = oldTop;
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        boolean oneFingerMove = action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1;
        if (oneFingerMove && dragging && !scaleDetector.isInProgress()) {
            left += event.getX() - lastX;
            top += event.getY() - lastY;
            applyMatrix();
        }
        // After a second finger lifts, the next move only re-anchors, so the picture does not jump.
        dragging = action == MotionEvent.ACTION_DOWN || oneFingerMove;
        lastX = event.getX();
        lastY = event.getY();
        // Consuming ACTION_DOWN is what delivers the rest of the gesture to this view.
        return true;
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, otherwise keeps the view
     * covered, then hands the matrix to ImageView.
     */
    private void applyMatrix() {
        // left and top are clamped in place, so the fields always hold the position actually
        // drawn.
        float scale = fitScale * zoom;
        left = clampPan(left, drawableWidth * scale, contentWidth());
        top = clampPan(top, drawableHeight * scale, contentHeight());
        // Scaling comes first and translating second, so left and top stay in view pixels rather
        // than being scaled.
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        setImageMatrix(matrix);
    }

    /**
     * Example: a picture 1440 wide in a 720 view may start anywhere from -720 to 0; a picture 600
     * wide in a 720 view always starts at 60.
     */
    private static float clampPan(float start, float content, float view) {
        if (content <= view) {
            return (view - content) / 2;
        }
        return Math.max(view - content, Math.min(0, start));
    }

    /**
     * This is negative when padding exceeds the size; refit treats that the same as no layout.
     */
    private float contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
