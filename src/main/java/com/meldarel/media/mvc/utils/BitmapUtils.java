/*
 * Bitmap helpers that decode an image file at reduced size, crop a bitmap into a circular picture,
 * and compare an image file's pixel size with the screen or a given size. The sampled decode and
 * the size checks first read only the image bounds with inJustDecodeBounds, so no pixels are
 * loaded for that step.
 */
package com.meldarel.media.mvc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

public class BitmapUtils {
    /**
     * Decodes in two passes. A bounds-only pass fills outWidth and outHeight, then inSampleSize is
     * chosen so the result fits roughly within 1024 by 600, and the file is decoded for real in
     * RGB_565. Returns whatever decodeFile returns, which is null if the file cannot be decoded.
     */
    public static Bitmap getBitmapFromPath(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 如果将inJustDecodeBounds 设置为true 那么 BitmapFactory.deCodeFile方法

        // 不会真正的解析图片 而 是得到一些图片的参数信息
        opts.inJustDecodeBounds = true;

        // 设置一些图片的参数
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        // 第一次解析

        BitmapFactory.decodeFile(path, opts);

        Bitmap bitmap = null;
        // 第二次真正解析图片
        opts.inJustDecodeBounds = false;
        // imgHeight is read from outWidth and imgWidth from outHeight, so widthRatio is width /
        // 1024 and heigthRatio is height / 600.
        int imgHeight = opts.outWidth;
        int imgWidth = opts.outHeight;
        int widthRatio = imgHeight / 1024;
        int heigthRatio = imgWidth / 600;
        // The larger integer ratio wins. Example: 4096 x 2400 gives 4 and 4, so inSampleSize is 4;
        // 2000 x 3000 gives 1 and 5, so it is 5. Images under 1024 wide and 600 high give 0, which
        // is raised to 1 below.
        if (widthRatio > heigthRatio) {
            opts.inSampleSize = widthRatio;
        } else {
            opts.inSampleSize = heigthRatio;
        }
        if (opts.inSampleSize < 1) {// 采样率至少为1
            opts.inSampleSize = 1;
        }
        bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap;
    }

    /**
     * featureSize:表示输出圆形图片的边长
     *
     * @param bitmap
     * @return
     */
    public static Bitmap getCircleImage(Bitmap bitmap, int featureSize) {
        // Builds a featureSize square with a circular picture. A filled circle is drawn as a mask,
        // the centred square of the source is scaled into a second bitmap, and DST_IN with the
        // mask keeps only the pixels inside the circle. The input bitmap is not recycled, so the
        // caller still owns it.
        Paint paint = new Paint();
        paint.setFilterBitmap(false);// 关闭位图过滤
        paint.setAntiAlias(true);// 可以把边缘画的娇嫩一点
        paint.setStyle(Paint.Style.FILL);// 实心点
        // 首先创建一个用来显示图片的容器
        Bitmap canvasBitmap = Bitmap.createBitmap(featureSize, featureSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawCircle(featureSize / 2, featureSize / 2, featureSize / 2,
                paint);
        // 取相同的部分 然后显示在圆形区域
        Bitmap canvasBitmap2 = Bitmap.createBitmap(featureSize, featureSize, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(canvasBitmap2);
        // 进行矩形的切割 给图片添加一些蒙板
        Rect src = new Rect();
        // Crops the centre square out of the longer side. Example: 800 x 600 gives src (100, 0,
        // 700, 600), and 600 x 800 gives (0, 100, 600, 700).
        if (bitmap.getWidth() > bitmap.getHeight()) {
            src.left = (bitmap.getWidth() - bitmap.getHeight()) / 2;
            src.top = 0;
            src.right = bitmap.getWidth() - (bitmap.getWidth() - bitmap.getHeight()) / 2;
            src.bottom = bitmap.getHeight();
        } else {
            src.left = 0;
            src.top = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            src.right = bitmap.getWidth();
            src.bottom = bitmap.getHeight() - (bitmap.getHeight() - bitmap.getWidth()) / 2;
        }
        // 选取最短的边
        Rect dst = new Rect();
        dst.left = 0;
        dst.top = 0;
        dst.right = featureSize;
        dst.bottom = featureSize;

        // src:资源文件（特定区域）
        // dst:画布 画布 二维坐标系
        // 希望将bitmap 画置canvas 中的 特定区域显示出来
        canvas2.drawBitmap(bitmap, src, dst, paint);
        // 合成关系 DST_IN
        // 只保留已画图像与圆形的交集部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps the already drawn image only where the mask is opaque. The corners outside
        // the circle therefore become transparent, which needs the ARGB_8888 config.
        canvas2.drawBitmap(canvasBitmap, 0, 0, paint);
        // 去掉DST_IN 图形模式
        paint.setXfermode(null);
        // 画上去的东西已经 不在canvasBitmap
        // 上而是在canvasBitmap2中
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            // The mask is only needed for compositing, so its pixels are freed here; canvasBitmap2
            // holds the result.
            canvasBitmap.recycle();
            canvasBitmap = null;
        }

        return canvasBitmap2;
    }


    /**
     * 判断图片是否小于屏幕
     * @param context
     * @param filePath
     * @return true - 小于，false - 大于屏幕
     */
    public static boolean isImageSmallThanScreen(Context context, String filePath) {
        boolean bRet = false;
        if (context != null && filePath != null) {
            // Uses the default display's size from getSize. A null context or path returns false.
            WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            Display display = windowManager.getDefaultDisplay();
            Point pointSize = new Point();
            display.getSize(pointSize);

            bRet = isImageSmallThanSize(pointSize, filePath);
        }
        return bRet;
    }


    /**
     * 判断图片是否小于指定宽高
     *
     * @param point    - 指定的尺寸
     * @param filePath - 图片文件路径
     * @return true - 小于指定尺寸， false - 大于指定尺寸
     */
    public static boolean isImageSmallThanSize(Point point, String filePath) {
        boolean bRet = false;
        if (point != null && filePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //只读取图片尺寸
            BitmapFactory.decodeFile(filePath, options);

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // Both dimensions must be strictly smaller. Example: a 1024 x 600 file checked against
            // (1024, 768) returns false because the widths are equal.
            if (imageWidth < point.x && imageHeight < point.y) {
                bRet = true;
            }
        }
        return bRet;
    }

}
