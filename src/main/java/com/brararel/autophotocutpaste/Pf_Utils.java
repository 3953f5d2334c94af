/*
 * Holds static state shared across screens (fonts, a selected image URI, several bitmaps, offsets
 * and text style values) together with bitmapResize, which scales a bitmap to fit a box while
 * keeping its aspect ratio.
 */
package com.brararel.autophotocutpaste;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;

public class Pf_Utils {
    public static Typeface Font_style, pre_Font_style_typeface;
    public static Uri selectedImageUri;
    /**
     * The file name both display screens use in saveImage2 under /temp_image.
     */
    public static final String TEMP_FILE_NAME = "temp.jpg";
    public static Bitmap cut_bitmap, bits, edit_bitmap, send_bitmap, send_bitmap2;
    public static float dx, dy, pre_Font_opcity;
    public static String camera;
    public static int pre_Font_color, pre_shadow_color, pre_txt_bg_color;
    public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";


    /**
     * Fits the bitmap inside maxWidth x maxHeight while keeping its aspect ratio; e.g. 1000x500
     * into 800x300 gives 800x400 first, then 600x300.
     */
    public static Bitmap bitmapResize(Bitmap bitmap, int maxWidth, int maxHeight) {
        int newWidth, newHeight;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= height) {
            newWidth = maxWidth;
            // Integer division truncates: 333x100 into 100x100 gives newHeight 10000/333 = 30.
            newHeight = height * maxWidth / width;
            if (newHeight > maxHeight) {
                newWidth = newWidth * maxHeight / newHeight;
                newHeight = maxHeight;
            }
        } else {

            // Portrait case: 500x1000 into 300x800 gives 400x800 first, then 300x600 because 400
            // exceeds 300.
            newHeight = maxHeight;
            newWidth = width * maxHeight / height;
            if (newWidth > maxWidth) {

                newHeight = newHeight * maxWidth / newWidth;
                newWidth = maxWidth;


            }
        }
        // filter true makes the scaling use bilinear smoothing.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

    }
}
