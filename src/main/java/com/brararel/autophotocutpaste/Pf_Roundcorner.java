/*
 * An ImageView that renders itself into an offscreen ARGB bitmap, draws a cached ALPHA_8 mask over
 * that render with the CLEAR transfer mode, then copies the result onto the real canvas. init
 * turns the fixed 40 dp radius into pixels and prepares both paints. draw rebuilds the mask
 * through createMask only when the canvas size differs from the size of the cached mask.
 */
package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class Pf_Roundcorner extends ImageView {

    /**
     * Radius in dp; init scales it by screen density into cornerRadius.
     */
    private static final float CORNER_RADIUS = 40.0f;
    private float cornerRadius;
    private Paint paint;
    private Paint maskPaint;
    private Bitmap maskBitmap;

    public Pf_Roundcorner(Context context) {
        super(context);
        init(context, null, 0);
    }

    public Pf_Roundcorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public Pf_Roundcorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // DIP conversion multiplies by display density, so 40 dp becomes 80 px at density 2.0;
        // createMask uses this pixel value for both corner radii.
        cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                CORNER_RADIUS,
                context.getResources().getDisplayMetrics()
        );

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Under CLEAR the colour and alpha of the destination are set to zero wherever this paint
        // draws, whatever the source colour is.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Clears the flag that lets a view skip its own drawing, so this draw override runs.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap the full size of the canvas is made on each call, so super.draw renders
        // into memory rather than to the screen.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);

        // View.draw paints the background and the image here, so the mask acts on both before
        // anything reaches the screen.
        super.draw(offscreenCanvas);

        // The mask is built at the canvas size and reused until that size changes.
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth()
                || maskBitmap.getHeight() != canvas.getHeight()) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }

        // Drawn at the origin; the check above keeps the mask the same size as the offscreen
        // bitmap.
        offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
        canvas.drawBitmap(offscreenBitmap, 0f, 0f, paint);
    }

    /**
     * Needs cornerRadius, so init must run first; the mask is the size that draw asks for.
     */
    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        // The mask is filled opaque here, then the rounded rectangle (40 dp radius) is cleared,
        // leaving only the corners opaque.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // With a 300x200 canvas and an 80 px radius, each corner arc spans 80 px along both edges.
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        return mask;
    }
}
