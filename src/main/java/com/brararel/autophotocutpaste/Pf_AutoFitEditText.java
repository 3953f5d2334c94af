package com.brararel.autophotocutpaste;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText whose text size shrinks until the text fits its box, and grows back, never above the
 * size the layout gives.
 */
public class Pf_AutoFitEditText extends EditText {

	private static final float MIN_TEXT_SIZE = 8;
	private float maxTextSize;

	public Pf_AutoFitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText();
	}

	private void fitText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// maxTextSize is 0 while the super constructor sets the first text.
		if (maxTextSize == 0 || width <= 0 || height <= 0) {
			return;
		}
		// Binary search, to within a pixel, for the largest size whose wrapped text fits the height.
		float low = MIN_TEXT_SIZE, high = maxTextSize;
		if (!fits(high, width, height)) {
			while (high - low > 1) {
				float mid = (low + high) / 2;
				if (fits(mid, width, height)) {
					low = mid;
				} else {
					high = mid;
				}
			}
			high = low;
		}
		if (high != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
		}
	}

	private boolean fits(float size, int width, int height) {
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		return layout.getHeight() <= height;
	}
}
