package com.brararel.autophotocutpaste;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

// Placeholder: the text editor's field, filled in by its own change.
public class Pf_AutoFitEditText extends EditText {
    public Pf_AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
