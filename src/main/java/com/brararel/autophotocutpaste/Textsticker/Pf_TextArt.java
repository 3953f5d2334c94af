package com.brararel.autophotocutpaste.Textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A text placed on the editor's canvas. One finger drags it and a tap reaches its OnClickListener.
 * While edited it shows a frame around the text and a close handle at its top left corner; the
 * handle removes it from its parent.
 */
public class Pf_TextArt extends FrameLayout {

	public interface OnCloseListener {
		void close();
	}

	public TextView textViewArt;
	private ImageView closeHandle;
	private OnCloseListener closeListener;
	private boolean inEdit;
	private Paint framePaint = new Paint();
	private int touchSlop;
	private float downX, downY, startX, startY;
	private boolean moved;

	public Pf_TextArt(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int handle = (int) (24 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The text sits half a handle in from every edge, so the handle overlaps the frame's corner.
		textViewArt = new TextView(context);
		textViewArt.setTextSize(40);
		textViewArt.setPadding(handle / 2, 0, handle / 2, 0);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
		addView(textViewArt, textParams);

		closeHandle = new ImageView(context);
		closeHandle.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(Pf_TextArt.this);
				if (closeListener != null) {
					closeListener.close();
				}
			}
		});
		addView(closeHandle, new LayoutParams(handle, handle));

		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(Color.GRAY);
		setInEdit(true);
	}

	public void setText(String text) {
		textViewArt.setText(text);
	}

	public void setTypeface(Typeface typeface) {
		textViewArt.setTypeface(typeface);
	}

	public void setTextColor(int color) {
		textViewArt.setTextColor(color);
	}

	/**
	 * Shadow offset by dx both across and down, with the blur radius the text editor uses.
	 */
	public void set_Text_shadow(int dx, int color) {
		textViewArt.setShadowLayer(10, dx, dx, color);
	}

	public void setOnCloseListner(OnCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * Ends the edit: hides the frame and the close handle.
	 */
	public void disableAll() {
		setInEdit(false);
	}

	private void setInEdit(boolean edit) {
		inEdit = edit;
		// An invisible handle gets no touches.
		closeHandle.setVisibility(edit ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates do not change when the view moves under the finger.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startX = getX();
				startY = getY();
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				if (moved || Math.hypot(dx, dy) > touchSlop) {
					moved = true;
					setX(startX + dx);
					setY(startY + dy);
				}
				break;
			case MotionEvent.ACTION_UP:
				// The click listener runs first; it may end the edit of every text, this one too.
				if (!moved) {
					performClick();
				}
				setInEdit(true);
				break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (inEdit) {
			canvas.drawRect(textViewArt.getLeft(), textViewArt.getTop(), textViewArt.getRight(),
					textViewArt.getBottom(), framePaint);
		}
		super.dispatchDraw(canvas);
	}
}
