/*
 * The matrix holds the picture's placement, and every gesture edits it in place: a drag adds a
 * translation, and the bottom-right handle adds a scale and a rotation about the picture's centre.
 * The frame, the handles and the hit tests all map the bitmap's corners or the touch through that
 * matrix each time, so they follow any scale and turn. The listener hears of a delete-handle tap
 * and, when a drag starts, of edit and bring-to-top; the view neither removes nor reorders itself.
 * Nothing is drawn or taken until a bitmap is set and the view has a size.
 */
package com.brararel.autophotocutpaste.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that covers the whole canvas and draws its bitmap through a matrix. In edit mode a
 * frame with a delete handle (top left) and a scale-and-turn handle (bottom right) is drawn.
 * Touches that miss the picture and its handles are not taken, so views below still get them.
 */
public class Pf_Sticker_time extends View {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Pf_Sticker_time stickerView);

		void onTop(Pf_Sticker_time stickerView);
	}

	private static final int NONE = 0, DRAG = 1, SCALE_TURN = 2;

	private Bitmap mBitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * placed turns true once the matrix has been centred for the current bitmap; until then
	 * drawing and touches are skipped.
	 */
	private boolean isInEdit, placed;
	private OperationListener operationListener;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The handle circle's radius, 12 dp; it is also the distance within which a handle is hit, the
	 * label size, and six times the frame's stroke width.
	 */
	private final float radius;
	private int mode = NONE;
	private float lastX, lastY, lastDist, lastAngle;

	public Pf_Sticker_time(Context context) {
		super(context);
		radius = 12 * context.getResources().getDisplayMetrics().density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(radius / 6);
		framePaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(radius);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		placed = false;
		// If the view has no size yet, onSizeChanged does the centring later.
		centre();
	}

	/** Puts the picture in the middle of the view, once the view has a size. */
	private void centre() {
		if (mBitmap != null && getWidth() > 0) {
			// setTranslate drops any earlier scale or turn. For a 1080 x 1920 view and a 500 x 400
			// bitmap, the translation is (290, 760).
			matrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
			placed = true;
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only before the first placement, so later size changes keep the position the user chose.
		if (!placed) {
			centre();
		}
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/** The picture's corners in view coordinates: top left, top right, bottom right, bottom left. */
	private float[] corners() {
		float[] pts = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
		matrix.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!placed) {
			return;
		}
		canvas.drawBitmap(mBitmap, matrix, null);
		if (isInEdit) {
			float[] p = corners();
			Path frame = new Path();
			frame.moveTo(p[0], p[1]);
			// Joins the corners in order, so the frame follows any rotation.
			for (int i = 2; i < 8; i += 2) {
				frame.lineTo(p[i], p[i + 1]);
			}
			frame.close();
			canvas.drawPath(frame, framePaint);
			drawHandle(canvas, p[0], p[1], Color.RED, "X");
			drawHandle(canvas, p[4], p[5], Color.BLUE, "R");
		}
	}

	private void drawHandle(Canvas canvas, float x, float y, int color, String label) {
		handlePaint.setColor(color);
		canvas.drawCircle(x, y, radius, handlePaint);
		// The label is centred vertically on y: ascent is negative, so with ascent -10 and descent
		// 3 the baseline is y + 3.5.
		canvas.drawText(label, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	private boolean near(float x, float y, float hx, float hy) {
		return Math.hypot(x - hx, y - hy) <= radius;
	}

	private boolean onPicture(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] pt = {x, y};
		inverse.mapPoints(pt);
		// Bounds are inclusive, so a touch exactly on the edge counts as on the picture.
		return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!placed) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		float[] p = corners();
		// The midpoint of the diagonal from top left to bottom right is the picture's centre under
		// any scale, turn and translation.
		float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The delete handle is tested first, so it wins where the two handles overlap. The
			// gesture is still taken, but its moves do nothing.
			if (isInEdit && near(x, y, p[0], p[1])) {
				mode = NONE;
				if (operationListener != null) {
					operationListener.onDeleteClick();
				}
			} else if (isInEdit && near(x, y, p[4], p[5])) {
				mode = SCALE_TURN;
				lastDist = (float) Math.hypot(x - cx, y - cy);
				lastAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
			} else if (onPicture(x, y)) {
				mode = DRAG;
				lastX = x;
				lastY = y;
				if (operationListener != null) {
					operationListener.onEdit(this);
					operationListener.onTop(this);
				}
			} else {
				// Returning false on down gives up the whole gesture, so views below receive it.
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			} else if (mode == SCALE_TURN) {
				float dist = (float) Math.hypot(x - cx, y - cy);
				float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
				// lastDist is 0 only if the finger went down exactly on the centre. Example:
				// moving from 100 px to 150 px away from the centre scales by 1.5 about it.
				if (lastDist > 0) {
					matrix.postScale(dist / lastDist, dist / lastDist, cx, cy);
				}
				// Turns by the change in the finger's angle around the centre, so the handle stays
				// under the finger.
				matrix.postRotate(angle - lastAngle, cx, cy);
				lastDist = dist;
				lastAngle = angle;
			}
			invalidate();
			return mode != NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up or cancel reports whether a gesture was running, then ends it.
			boolean handled = mode != NONE;
			mode = NONE;
			return handled;
		}
		return mode != NONE;
	}
}
