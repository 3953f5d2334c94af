package com.brararel.autophotocutpaste.Textsticker;

import android.content.Context;

// Placeholder, filled in by its own change.
public class Pf_ClipArt extends Pf_TextArt {
    public Pf_ClipArt(Context context) {
        super(context);
    }
}
