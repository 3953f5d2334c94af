/*
 * Feeds the colour row: each item is a plain 40 dp square view filled with one colour string from
 * the array, and an item's id is its position.
 */
package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * One swatch per "#rrggbb" colour.
 */
public class Pf_Color_Adapter extends BaseAdapter {
    private Context mContext;
    private String[] colors;

    public Pf_Color_Adapter(Context con, String[] colors) {
        mContext = con;
        this.colors = colors;
    }

    public int getCount() {
        return colors.length;
    }

    public Object getItem(int position) {
        return colors[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call, so convertView is never reused; the margins below are
        // raw pixels, not dp. Color.parseColor throws IllegalArgumentException for a string it
        // cannot read.
        int size = Pf_ImageUtils.dpToPx(mContext, 40);
        View swatch = new View(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        swatch.setLayoutParams(params);
        swatch.setBackgroundColor(Color.parseColor(colors[position]));
        return swatch;
    }
}
