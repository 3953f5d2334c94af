package com.brararel.autophotocutpaste.ambilwarna;

import android.content.Context;

// Placeholder: the colour picker, filled in by its own change.
public class Pf_AmbilWarnaDialog {
    public interface OnAmbilWarnaListener {
        void onOk(Pf_AmbilWarnaDialog dialog, int color);

        void onCancel(Pf_AmbilWarnaDialog dialog);
    }

    public Pf_AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, OnAmbilWarnaListener listener) {
    }

    public void show() {
    }
}
