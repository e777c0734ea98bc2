/*
 * Picasso transformation that crops an image to its centered square and returns a new bitmap with
 * that square drawn as an anti-aliased circle.
 */
package app.ui.support;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleCropTransformation implements Transformation {
    // Crops the bitmap to a centered square and draws it as a circle
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets center the square on the longer side: a 400x300 source gives size 300, x
        // offset 50 and y offset 0.
        Bitmap squaredBitmap = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Picasso expects the input recycled when a different bitmap is returned; createBitmap may
        // hand back the source itself when the crop covers it whole, so recycling is skipped then.
        if (squaredBitmap != source) {
            source.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // The radius is half the side, so the circle touches all four edges and the corners stay
        // transparent.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        squaredBitmap.recycle();
        return bitmap;
    }

    // Key identifying this transformation
    @Override
    public String key() {
        // Picasso folds this key into its cache key, so circled results are cached apart from
        // untransformed ones.
        return "circle";
    }
}
