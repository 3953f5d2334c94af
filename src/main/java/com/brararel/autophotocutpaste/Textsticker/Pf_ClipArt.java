package com.brararel.autophotocutpaste.Textsticker;

import android.content.Context;

/**
 * A Pf_TextArt of its own kind; Pf_Add_bg.DisableAll keeps these even when their text is empty.
 */
public class Pf_ClipArt extends Pf_TextArt {

	public Pf_ClipArt(Context context) {
		super(context);
	}
}
