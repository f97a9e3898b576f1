/*
 * Both loaders give Glide a source and a ShapeTransformation, which converts the dp sizes to
 * pixels once, when it is constructed. Glide then calls transform on the decoded bitmap and keys
 * its cache by getId. The bitmap overload first encodes the bitmap to PNG bytes, so Glide loads it
 * the same way it loads any other data.
 */
package com.prinotia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.ByteArrayOutputStream;

/**
 * Loads images through Glide with rounded corners and a white border; sizes are in dp.
 */
public class GlideUtil {

    public static void loadImageShape(Context context, int resId, ImageView view, int borderDp, int radiusDp) {
        Glide.with(context).load(resId)
                .transform(new ShapeTransformation(context, borderDp, radiusDp)).into(view);
    }

    public static void loadImageShape(Context context, Bitmap bitmap, ImageView view, int borderDp, int radiusDp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps every pixel, so the quality argument of 100 has no effect; Glide decodes these
        // bytes again before transforming them.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Glide.with(context).load(out.toByteArray())
                .transform(new ShapeTransformation(context, borderDp, radiusDp)).into(view);
    }

    private static class ShapeTransformation extends BitmapTransformation {
        private final float mBorder;
        private final float mRadius;

        ShapeTransformation(Context context, int borderDp, int radiusDp) {
            super(context);
            // Converts dp to pixels with the display density: at density 3, a 2 dp border becomes
            // a 6 px stroke and a 10 dp radius becomes 30 px.
            float density = context.getResources().getDisplayMetrics().density;
            mBorder = borderDp * density;
            mRadius = radiusDp * density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The result keeps the source's size rather than outWidth and outHeight, and is a
            // freshly created bitmap rather than one taken from the pool.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // The rect is inset by half the border because the stroke is centred on the rect's
            // edge, so the whole stroke stays inside the bitmap; a 6 px border on a 100x100 source
            // gives a rect from 3 to 97 on both axes.
            RectF rect = new RectF(mBorder / 2, mBorder / 2,
                    source.getWidth() - mBorder / 2, source.getHeight() - mBorder / 2);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With a CLAMP shader the source pixels are painted in place, so filling the rounded
            // rect clips the image to its rounded corners.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, mRadius, mRadius, paint);
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(mBorder);
            border.setColor(Color.WHITE);
            // The stroke is drawn after the image, so the white border covers the image's outer
            // edge.
            canvas.drawRoundRect(rect, mRadius, mRadius, border);
            return result;
        }

        @Override
        public String getId() {
            // The id includes both pixel sizes, so results with a different border or radius get
            // separate cache entries.
            return "ShapeTransformation" + mBorder + "_" + mRadius;
        }
    }
}
