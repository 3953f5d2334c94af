package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

// Placeholder: the eraser's drawing view, filled in by its own change.
public class Pf_DrawingView extends ImageView {
    public Pf_DrawingView(Context context) {
        super(context);
    }

    public void enableTouchClear(boolean enable) {
    }

    public void setMODE(int mode) {
    }

    public void setOffset(int offset) {
    }

    public int getOffset() {
        return 0;
    }

    public void setRadius(int radius) {
    }

    public void setThreshold(int threshold) {
    }

    public void undoChange() {
    }

    public void redoChange() {
    }

    public Bitmap getFinalBitmap() {
        return null;
    }

    public boolean isRectBrushEnable() {
        return false;
    }

    public void enableRectBrush(boolean enable) {
    }

    public void enableInsideCut(boolean enable) {
    }
}
