package com.brararel.autophotocutpaste.multitouch;

import android.view.MotionEvent;
import android.view.View;

import com.brararel.autophotocutpaste.Pf_Add_bg;

/**
 * For images placed in the background editor: one finger drags, two fingers zoom and turn, and
 * every touch makes the image the one that delete and flip act on.
 */
public class Pf_MultiTouchListener extends com.brararel.autophotocutpaste.multitouch_zoom.Pf_MultiTouchListener {

    public Pf_MultiTouchListener() {
        isRotateEnabled = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Pf_Add_bg.currentView(view);
        return super.onTouch(view, event);
    }
}
