/*
 * Decodes an image through a replaceable decoder factory and shows it under a centred crop frame
 * whose shape follows the crop size. fit() rebuilds the frame and resets the zoom whenever the
 * view size, image, crop size or orientation changes. moveTo() clamps the image centre and
 * rebuilds the one matrix that both onDraw and getCropImage draw with. Drags and pinches from
 * onTouchEvent also end in moveTo, so every way of moving the image passes the same clamp.
 */
package abs.widget.zoom;

import abs.widget.zoom.decoder.CompatDecoderFactory;
import abs.widget.zoom.decoder.DecoderFactory;
import abs.widget.zoom.decoder.ImageDecoder;
import abs.widget.zoom.decoder.SkiaImageDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Image that can be moved, pinch-zoomed and turned in 90 degree steps under a crop frame of a fixed
 * aspect ratio; the image always covers the frame. getCropImage cuts out the framed part at the
 * requested crop size.
 */
public class ZoomImageView extends View {
    public interface OnCropImageCallback {
        void onCrop(Bitmap bitmap);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private DecoderFactory<? extends ImageDecoder> decoderFactory = new CompatDecoderFactory<>(SkiaImageDecoder.class);
    private Bitmap bitmap;
    private int tileBackgroundColor = Color.TRANSPARENT, orientation, cropWidth = 1, cropHeight = 1;
    private boolean debug;
    private OnCropImageCallback callback;
    /**
     * scale is view pixels per bitmap pixel, and minScale is the smallest scale that still covers
     * the frame. centerX and centerY place the image centre in the view, and lastX and lastY hold
     * the previous touch point for dragging.
     */
    private float scale, minScale, centerX, centerY, lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is held to minScale..5×minScale: with minScale 0.5, scale 2.4 and factor
                // 1.2 give 2.88, held at 2.5. moveTo then re-clamps the centre, since a smaller
                // image may no longer cover the frame where it was.
                scale = Math.max(minScale, Math.min(minScale * 5, scale * detector.getScaleFactor()));
                moveTo(centerX, centerY);
                return true;
            }
        });
    }

    public void setTileBackgroundColor(int color) {
        tileBackgroundColor = color;
        invalidate();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDecoderFactory(DecoderFactory<? extends ImageDecoder> factory) {
        decoderFactory = factory;
    }

    public void setCropSize(int width, int height, OnCropImageCallback callback) {
        cropWidth = width;
        cropHeight = height;
        this.callback = callback;
        fit();
    }

    public void setImage(ImageSource source) {
        // Frees the previous bitmap first; if decoding then fails, bitmap stays null and the view
        // shows only its background.
        recycle();
        try {
            bitmap = decoderFactory.make().decode(getContext(), source.uri);
        } catch (Exception e) {
            if (debug) Log.e("ZoomImageView", "decode " + source.uri, e);
        }
        fit();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Brings any angle into 0..359, so -90 becomes 270 and 450 becomes 90.
        this.orientation = ((orientation % 360) + 360) % 360;
        fit();
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }

    /** Reports the framed part of the image, cropWidth x cropHeight, or null without an image. */
    public void getCropImage() {
        Bitmap out = null;
        if (bitmap != null && !frame.isEmpty()) {
            out = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // Maps the frame onto the output: a 720x720 frame and a 300x300 crop size give a
            // factor of 300/720 on each axis. The translate then brings the frame's corner to the
            // origin before the usual matrix draws the image.
            canvas.scale(cropWidth / frame.width(), cropHeight / frame.height());
            canvas.translate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        if (callback != null) callback.onCrop(out);
    }

    private float rotatedWidth() {
        return orientation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private float rotatedHeight() {
        return orientation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    private void fit() {
        int w = getWidth(), h = getHeight();
        // With no size yet, onSizeChanged calls fit again once the size is known.
        if (w == 0 || h == 0) return;
        // The frame is 90% of the width at the crop ratio, or 90% of the height if that is too
        // tall: a 1000x800 view with a square crop gives 900 > 720, so the frame is 720x720 at
        // left 140.
        float fw = w * 0.9f, fh = fw * cropHeight / cropWidth;
        if (fh > h * 0.9f) {
            fh = h * 0.9f;
            fw = fh * cropWidth / cropHeight;
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (bitmap != null) {
            // Resets zoom to the scale at which both rotated sides cover the frame: a 2000x1000
            // image in a 720x720 frame gives max(0.36, 0.72) = 0.72.
            scale = minScale = Math.max(fw / rotatedWidth(), fh / rotatedHeight());
            moveTo(w / 2f, h / 2f);
        }
        invalidate();
    }

    /** Centres the image at (x, y), kept where it still covers the frame. */
    private void moveTo(float x, float y) {
        float hw = rotatedWidth() * scale / 2, hh = rotatedHeight() * scale / 2;
        // Keeps both image edges outside the frame: with frame edges 140 and 860 and a half-width
        // of 720, the centre x is held to 140..860.
        centerX = Math.max(frame.right - hw, Math.min(frame.left + hw, x));
        centerY = Math.max(frame.bottom - hh, Math.min(frame.top + hh, y));
        matrix.reset();
        // Centring first makes rotation and scaling happen about the image centre before it is
        // placed at (centerX, centerY).
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX, centerY);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            moveTo(centerX + event.getX() - lastX, centerY + event.getY() - lastY);
        }
        // Updated on every event, including the down event, so a drag measures from where it
        // started.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(tileBackgroundColor);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, paint);
    }
}
