/*
 * Shows saved images from a list of file paths as cells of fixed size. The cells are one third of
 * the screen width by one third of the screen height minus 80 pixels.
 */
package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class Pf_ImageAdapter_collection extends BaseAdapter {
	private Context mContext;
	private List<String> listItem;
	LayoutInflater inflater; // layout inflater to make layout
	Bitmap bm;
	int width;

	public Pf_ImageAdapter_collection(Context con, List<String> listItems) {
		mContext = con;
		listItem = listItems;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return listItem.size();

	}

	public Object getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * For example, on a 1080x1920 screen each cell is 360 by 560 pixels (1920 / 3 = 640, minus
	 * 80), and the bitmap is decoded to about that size.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.pf_save_image_adapter_list,
					parent, false);

			holder = new ViewHolder();
			holder.imageView = convertView.findViewById(R.id.img_gif);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		// Decodes the file on every bind, downsampled to about the cell's size. An unreadable path
		// gives null, which leaves the cell empty.
		Bitmap bm = Pf_BitmapCompression.decodeFile(new File(listItem.get(position)),
				(height / 3) - 80, width / 3);

		holder.imageView.setImageBitmap(bm);

		// The layout params are set on every bind, so a recycled view always gets the same cell
		// size.
		convertView.setLayoutParams(new AbsListView.LayoutParams(width / 3,
				(height / 3) - 80));
		// CENTER_CROP fills the cell and trims whatever part of the image does not fit its shape.
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;

	}

}
