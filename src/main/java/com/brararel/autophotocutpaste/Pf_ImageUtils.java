package com.brararel.autophotocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Size and backdrop helpers for the eraser and feather screens.
 */
public class Pf_ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Repeats the drawable's bitmap over a width x height bitmap, starting at the top left corner.
     */
    public static Bitmap getTiledBitmap(Context context, int drawableId, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap tiled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(tiled).drawRect(0, 0, width, height, paint);
        return tiled;
    }
}
