package com.brararel.autophotocutpaste.Textsticker;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

// Placeholder: the text placed on the background editor, filled in by its own change.
public class Pf_TextArt extends RelativeLayout {
    public interface OnCloseListener {
        void close();
    }

    public TextView textViewArt;

    public Pf_TextArt(Context context) {
        super(context);
        textViewArt = new TextView(context);
        addView(textViewArt);
    }

    public void setText(String text) {
        textViewArt.setText(text);
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setTextColor(int color) {
    }

    public void set_Text_shadow(int dx, int color) {
    }

    public void setOnCloseListner(OnCloseListener listener) {
    }

    public void disableAll() {
    }
}
