/*
 * Builds its layout in code and keeps one colour field. Each slider change rebuilds that colour
 * from all the sliders and shows it in the preview, and OK passes it to the listener. The listener
 * hears nothing until OK or Cancel, and nothing appears until show() is called.
 */
package com.brararel.autophotocutpaste.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker dialog: a preview of the colour above sliders for hue, saturation, value and, when
 * alpha is supported, alpha. It starts from the given colour; OK reports the colour shown.
 */
public class Pf_AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(Pf_AmbilWarnaDialog dialog, int color);

		void onCancel(Pf_AmbilWarnaDialog dialog);
	}

	private AlertDialog dialog;
	private View preview;
	private SeekBar hueBar, satBar, valBar, alphaBar;
	private int color;

	public Pf_AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
		// Without alpha support the colour is always opaque.
		this.color = supportsAlpha ? color : color | 0xFF000000;
		float[] hsv = new float[3];
		// Hue comes out in degrees, 0 to 360, and saturation and value from 0 to 1; the bars hold
		// them as whole degrees and percent. Opaque pure red gives 0, 100, 100.
		Color.colorToHSV(color, hsv);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		preview = new View(context);
		preview.setBackgroundColor(this.color);
		// Preview height is three paddings, 48 dp.
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad);
		hueBar = addBar(layout, 360, Math.round(hsv[0]));
		satBar = addBar(layout, 100, Math.round(hsv[1] * 100));
		valBar = addBar(layout, 100, Math.round(hsv[2] * 100));
		if (supportsAlpha) {
			// The alpha bar runs from 0 to 255 and starts at the given colour's alpha.
			alphaBar = addBar(layout, 255, Color.alpha(color));
		}

		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Reports the field: still the starting colour if no slider moved.
						listener.onOk(Pf_AmbilWarnaDialog.this, Pf_AmbilWarnaDialog.this.color);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(Pf_AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	/**
	 * The listener is set after the start position, so the given colour stays exact until a
	 * slider moves.
	 */
	private SeekBar addBar(LinearLayout layout, int max, int progress) {
		SeekBar bar = new SeekBar(layout.getContext());
		bar.setMax(max);
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// With no alpha bar the colour stays opaque.
				int alpha = alphaBar == null ? 255 : alphaBar.getProgress();
				// Every channel is rebuilt from the bars, which hold whole degrees and percent, so
				// after any move even the untouched channels can differ slightly from the starting
				// colour.
				color = Color.HSVToColor(alpha, new float[] {hueBar.getProgress(),
						satBar.getProgress() / 100f, valBar.getProgress() / 100f});
				preview.setBackgroundColor(color);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(bar);
		return bar;
	}

	public void show() {
		dialog.show();
	}
}
