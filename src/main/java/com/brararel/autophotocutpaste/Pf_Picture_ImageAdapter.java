/*
 * Backs the sideways picture rows. The list is held, not copied, so the adapter shows what it
 * contains at the time a view is built. Each item is a new 70 dp square ImageView, and an item's
 * id is its position.
 */
package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * One square thumbnail per bitmap, for the background and sticker rows.
 */
public class Pf_Picture_ImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Bitmap> bitmaps;

    public Pf_Picture_ImageAdapter(Context con, ArrayList<Bitmap> bitmaps) {
        mContext = con;
        this.bitmaps = bitmaps;
    }

    public int getCount() {
        return bitmaps.size();
    }

    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int size = Pf_ImageUtils.dpToPx(mContext, 70);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // The bitmap is scaled to fill the square and the longer side is cut. A 200 x 100 bitmap
        // shows its middle square.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmaps.get(position));
        return imageView;
    }
}
