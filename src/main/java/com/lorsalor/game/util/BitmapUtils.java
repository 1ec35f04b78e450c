/*
 * Bitmap helpers: a copy fixed to ARGB_8888, and a vertical stack of several bitmaps into one.
 */
package com.lorsalor.game.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils {
    public static Bitmap copy(Bitmap bitmap) {
        // The copy is immutable (false) and always ARGB_8888, whatever the source config.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Stacks the bitmaps top to bottom into one, as wide as the widest.
     */
    public static Bitmap combine(Bitmap[] bitmaps) {
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            width = Math.max(width, bitmap.getWidth());
            height += bitmap.getHeight();
        }
        // Stacking a 100×50 and an 80×30 bitmap gives 100×80; the narrower one leaves transparent
        // space on its right.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, 0, top, null);
            top += bitmap.getHeight();
        }
        return result;
    }
}
