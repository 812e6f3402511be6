/*
 * Glide bitmap transformation that cuts the largest centered square from the source and paints it
 * as an antialiased circle, leaving the corners of the square output transparent. The output
 * bitmap comes from Glide's BitmapPool when one fits, and the returned resource hands it back to
 * that pool.
 */
package com.meldarel.media.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, final int outHeight) {
        Bitmap source = resource.get();

        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets of the centered square. For example, a 400 by 300 source gives size 300, width
        // 50 and height 0, so the shader is shifted left by 50 pixels.
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        // Reuses a pooled size by size bitmap when one is available, otherwise allocates a new
        // one.
        Bitmap bitmap = mBitmapPool.get(size, size,Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }
    @Override
    public String getId() {
        // Constant id, so every instance counts as the same transformation in Glide's cache keys.
        return "CropCircleTransformation()";
    }

}
