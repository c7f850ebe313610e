package com.elvator.imagepicker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image with a crop window over it. One finger moves the window; with multi-touch on,
 * two fingers resize it. The window keeps the aspect ratio when one is set.
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE
    }

    /** Outcome of a crop: the saved image, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private boolean multiTouch;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black, which dims the image outside the window.
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp border, converted to pixels.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                resizeWindow(detector.getScaleFactor());
                return true;
            }
        });
    }

    void setImage(Bitmap bitmap, int aspectX, int aspectY, boolean multiTouch) {
        this.bitmap = bitmap;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.multiTouch = multiTouch;
        // Before the first layout the view's size is 0 and layoutImage returns early;
        // onSizeChanged lays the image out once the size is known.
        layoutImage(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(w, h);
    }

    /** Fits the image into the view and puts the largest window of the aspect ratio in its middle. */
    private void layoutImage(int w, int h) {
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        // Fits the image inside the view and keeps its ratio. A 2000x1000 image in a 1000x1000
        // view scales by 0.5 to 1000x500, with 250 px left above and below.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        float ww = imageRect.width();
        float wh = imageRect.height();
        if (aspectX > 0 && aspectY > 0) {
            // Shrinks whichever side is too long for the ratio. With 1:1 on a 1000x500 image rect,
            // the window becomes 500x500.
            if (ww * aspectY > wh * aspectX) {
                ww = wh * aspectX / aspectY;
            } else {
                wh = ww * aspectY / aspectX;
            }
        }
        window.set(imageRect.centerX() - ww / 2, imageRect.centerY() - wh / 2,
                imageRect.centerX() + ww / 2, imageRect.centerY() + wh / 2);
    }

    /** Scales the window about its centre, between 48dp and the largest that fits the image. */
    private void resizeWindow(float factor) {
        // The current ratio is kept, so a fixed aspect ratio survives resizing.
        float ratio = window.height() / window.width();
        // max is the width at which either the window's width or its height reaches the image's.
        float max = Math.min(imageRect.width(), imageRect.height() / ratio);
        // On an image smaller than 48dp, min falls to max, so the clamp below never asks for more
        // than fits.
        float min = Math.min(max, 48 * getResources().getDisplayMetrics().density);
        float ww = Math.max(min, Math.min(max, window.width() * factor));
        float wh = ww * ratio;
        float cx = window.centerX();
        float cy = window.centerY();
        window.set(cx - ww / 2, cy - wh / 2, cx + ww / 2, cy + wh / 2);
        // A zero move still clamps, pulling a window that grew past an edge back inside the image.
        moveWindow(0, 0);
    }

    /** Moves the window, keeping it inside the image. */
    private void moveWindow(float dx, float dy) {
        dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
        dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
        window.offset(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (multiTouch) {
            // The detector is fed every event before the switch, so it sees whole gestures.
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With two or more fingers down only the scale gesture acts, and the window is not
                // dragged.
                if (event.getPointerCount() == 1) {
                    moveWindow(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // Every event is consumed, so the gesture stays with this view.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        Path shade = new Path();
        // EVEN_ODD turns the window into a hole in the shade, so only the area outside it is
        // dimmed.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(window, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    /**
     * The part of the image under the window, scaled to width x height (0 keeps the cropped size).
     */
    Bitmap getCroppedImage(int width, int height) {
        if (imageRect.isEmpty()) {
            // Not laid out yet: the window is placed on the image at its own size.
            layoutImage(bitmap.getWidth(), bitmap.getHeight());
        }
        // Converts view pixels to bitmap pixels. A 2000 px wide bitmap drawn 1000 px wide gives a
        // scale of 2, so a window 100 px from the image's left edge starts at bitmap x 200.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect src = new Rect(
                Math.round((window.left - imageRect.left) * scale),
                Math.round((window.top - imageRect.top) * scale),
                Math.round((window.right - imageRect.left) * scale),
                Math.round((window.bottom - imageRect.top) * scale));
        // Rounding can push an edge one pixel past the bitmap; intersect clips it back.
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A requested size is used as given, with no check against the window's ratio.
        int outW = width > 0 ? width : src.width();
        int outH = height > 0 ? height : src.height();
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, src, new Rect(0, 0, outW, outH), bitmapPaint);
        return out;
    }
}
