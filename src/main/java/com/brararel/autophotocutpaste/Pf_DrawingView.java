/*
 * Every erase or restore stroke, target-area tap and lasso loop first pushes a full copy of the
 * current bitmap onto the undo list. Undo and redo move the current bitmap onto one list and take
 * the newest entry of the other as current. Restore paints through a shader over the original, so
 * restored pixels are the original's at the same place. The eraser setters take effect from the
 * next touch. setImageBitmap must come before getFinalBitmap, since until then there is no bitmap
 * to copy.
 */
package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The eraser's canvas. It keeps the bitmap given to setImageBitmap as the original and edits a
 * mutable copy, drawn 1:1 at the top left, so touch points are bitmap points. Modes: 0 zoom
 * (touches pass on to the parent), 1 erase, 2 target area, 3 lasso, 4 restore. The brush point is
 * the finger moved offset px down (up when negative).
 */
public class Pf_DrawingView extends ImageView {

    /**
     * orgBit is only read, as the restore source; bit is the bitmap that is shown and edited, and
     * undo or redo replaces it.
     */
    private Bitmap orgBit, bit;
    private Canvas bitCanvas;
    /**
     * radius is in bitmap pixels: the circle's radius, or half the side of the square brush.
     * threshold is the per-channel tolerance, 0 to 255, used by the target-area fill.
     */
    private int MODE, offset, radius = 20, threshold = 30;
    private boolean touchClear = true, rectBrush, insideCut = true, touching;
    /**
     * The last brush point in bitmap coordinates; a move strokes from here, and the outline is
     * drawn here.
     */
    private float lastX, lastY;
    private final Path lassoPath = new Path();
    private final Paint clearPaint = new Paint(), restorePaint = new Paint(),
            outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Each entry is the whole bitmap as it was before one stroke, tap or loop.
    private final ArrayList<Bitmap> undoList = new ArrayList<>(), redoList = new ArrayList<>();

    public Pf_DrawingView(Context context) {
        super(context);
        // CLEAR makes whatever this paint covers fully transparent, whatever its colour.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // SRC replaces the pixels, alpha included, with the shader's, so restore writes the
        // original back exactly.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        orgBit = bm;
        // A mutable ARGB_8888 copy is needed for the Canvas; the bitmap passed in is never drawn
        // on.
        bit = bm.copy(Bitmap.Config.ARGB_8888, true);
        bitCanvas = new Canvas(bit);
        // The shader starts at (0, 0), as does bit, so each point samples the original at the same
        // place.
        restorePaint.setShader(new BitmapShader(orgBit, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Steps saved from the previous picture are dropped.
        undoList.clear();
        redoList.clear();
        // onMeasure takes its size from the bitmap, so a new bitmap needs a new layout.
        requestLayout();
        invalidate();
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void enableRectBrush(boolean enable) {
        rectBrush = enable;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    public void enableInsideCut(boolean enable) {
        insideCut = enable;
    }

    /**
     * A copy, so later edits or undo do not change the bitmap the caller holds.
     */
    public Bitmap getFinalBitmap() {
        return bit.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void undoChange() {
        swap(undoList, redoList);
    }

    public void redoChange() {
        swap(redoList, undoList);
    }

    /**
     * Bitmaps move between the lists without copying; an empty list does nothing.
     */
    private void swap(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        to.add(bit);
        bit = from.remove(from.size() - 1);
        // The old canvas still draws into the bitmap that was current before.
        bitCanvas = new Canvas(bit);
        invalidate();
    }

    /**
     * The copy is taken before the edit. Redo is cleared because a new edit starts a new branch.
     * Each step costs width x height x 4 bytes, for example 4 MB for a 1000 x 1000 bitmap.
     */
    private void saveStep() {
        undoList.add(bit.copy(Bitmap.Config.ARGB_8888, true));
        redoList.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is exactly the bitmap's size, whatever the parent allows, which keeps drawing
        // 1:1.
        setMeasuredDimension(bit == null ? 0 : bit.getWidth(), bit == null ? 0 : bit.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bit == null) {
            return;
        }
        canvas.drawBitmap(bit, 0, 0, null);
        if (touching) {
            if (MODE == 3) {
                canvas.drawPath(lassoPath, outlinePaint);
            } else if (rectBrush) {
                canvas.drawRect(lastX - radius, lastY - radius, lastX + radius, lastY + radius, outlinePaint);
            } else {
                canvas.drawCircle(lastX, lastY, radius, outlinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bit == null || !touchClear || MODE == 0) {
            return false;
        }
        // Example: with offset -100, a finger at y = 500 edits row 400.
        float x = event.getX(), y = event.getY() + offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (MODE == 1 || MODE == 4) {
                    // Saved at touch down, so the whole stroke undoes as one step.
                    saveStep();
                    // A stamp at the down point, so a tap that never moves still edits.
                    brush(x, y, x, y);
                } else if (MODE == 3) {
                    lassoPath.reset();
                    // Reset on every loop, since cutLasso may have left an inverse fill type.
                    lassoPath.setFillType(Path.FillType.WINDING);
                    lassoPath.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (MODE == 1 || MODE == 4) {
                    brush(lastX, lastY, x, y);
                } else if (MODE == 3) {
                    lassoPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (MODE == 2) {
                    // The fill starts from the lift point, after the offset.
                    fill((int) x, (int) y);
                } else if (MODE == 3) {
                    cutLasso();
                }
                break;
        }
        // Stored after the switch, so the next move strokes from this point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Stamps the brush every pixel along the segment, clearing (erase) or copying the original's
     * pixels back (restore).
     */
    private void brush(float x0, float y0, float x1, float y1) {
        Paint paint = MODE == 1 ? clearPaint : restorePaint;
        // n is the segment length in whole pixels, at least 1. From (0, 0) to (3, 4) n = 5, giving
        // six stamps one pixel apart; a zero-length segment gets two stamps on the same point.
        int n = Math.max(1, (int) Math.hypot(x1 - x0, y1 - y0));
        for (int i = 0; i <= n; i++) {
            float x = x0 + (x1 - x0) * i / n, y = y0 + (y1 - y0) * i / n;
            if (rectBrush) {
                bitCanvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
            } else {
                bitCanvas.drawCircle(x, y, radius, paint);
            }
        }
    }

    /**
     * Clears the 4-connected region around (x, y) whose every channel lies within threshold of the
     * colour at (x, y).
     */
    private void fill(int x, int y) {
        int w = bit.getWidth(), h = bit.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        saveStep();
        // Each index is pushed at most once, because seen is set at the push, so a stack of w * h
        // entries cannot overflow.
        int[] px = new int[w * h];
        bit.getPixels(px, 0, w, 0, 0, w, h);
        int seed = px[y * w + x];
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int p = stack[--top], c = px[p];
            // Every pixel is compared with the seed, not with its neighbour, so a slow gradient
            // cannot carry the fill far. With threshold 30 and a seed red of 200, reds 170 to 230
            // pass.
            if (Math.abs(Color.alpha(c) - Color.alpha(seed)) > threshold
                    || Math.abs(Color.red(c) - Color.red(seed)) > threshold
                    || Math.abs(Color.green(c) - Color.green(seed)) > threshold
                    || Math.abs(Color.blue(c) - Color.blue(seed)) > threshold) {
                // A pixel that fails stays as it is and the fill does not spread through it.
                continue;
            }
            // The seed always matches itself, so at least one pixel clears.
            px[p] = Color.TRANSPARENT;
            int px0 = p % w;
            // Left and right neighbours are checked by column so they do not wrap into the next
            // row. With w = 10 and p = 20 (column 0), the left neighbour is -1, not 19. Up and
            // down neighbours outside the bitmap fail the bounds test below.
            int[] next = {px0 > 0 ? p - 1 : -1, px0 < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int q : next) {
                if (q >= 0 && q < w * h && !seen[q]) {
                    seen[q] = true;
                    stack[top++] = q;
                }
            }
        }
        // The whole array is written back once, after the search.
        bit.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * Closes the drawn loop and clears the outside of it (insideCut) or the inside. A loop that
     * encloses no area changes nothing.
     */
    private void cutLasso() {
        RectF bounds = new RectF();
        lassoPath.computeBounds(bounds, true);
        if (bounds.width() < 1 || bounds.height() < 1) {
            return;
        }
        saveStep();
        // Joins the last point to the first.
        lassoPath.close();
        // INVERSE_WINDING covers everything outside the loop, so the inside is kept.
        lassoPath.setFillType(insideCut ? Path.FillType.INVERSE_WINDING : Path.FillType.WINDING);
        bitCanvas.drawPath(lassoPath, clearPaint);
    }
}
