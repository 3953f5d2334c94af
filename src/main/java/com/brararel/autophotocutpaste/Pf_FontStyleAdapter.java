/*
 * Supplies one dropdown row per font file name in the fonts array. Each row shows the same sample
 * text, set in the typeface loaded from the asset path "Font/" plus that name.
 */
package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Pf_FontStyleAdapter extends BaseAdapter {
	private String[] fonts;
	private Context context;
    private Typeface robotoRegular;
    private Typeface fontTypeface;

	public Pf_FontStyleAdapter(String[] fonts, Context context) {

		this.fonts = fonts;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int index) {
		return fonts[index];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps the holder stored in its tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pf_font_option_dropdown_layout, null);

			setView(mViewHolder, convertView);

			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		setData(mViewHolder, position);

		return convertView;
	}

	private void setView(ViewHolder mViewHolder, View convertView) {

		mViewHolder.txt_font_name = convertView.findViewById(R.id.txt_font_name);
	}

	private void setData(ViewHolder mViewHolder, int position) {

		mViewHolder.txt_font_name.setVisibility(View.VISIBLE);

		// The typeface is loaded from assets on every bind with no cache. A missing asset makes
		// createFromAsset throw a RuntimeException.
		fontTypeface = Typeface.createFromAsset (context.getAssets(),
		        "Font/" +fonts[position]);
		mViewHolder.txt_font_name.setText("Select Your Text Style");
		mViewHolder.txt_font_name.setTextSize(20);
		mViewHolder.txt_font_name.setTypeface(fontTypeface);

	}

	class ViewHolder {
		public TextView txt_font_name ;
		public ImageView img_cancel;
	}
}
