package com.prinotia.newscryptocurrency;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ShotUtils {

    /**
     * Draws the view as laid out into a new bitmap; null while it has no size.
     */
    public static Bitmap catchView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
