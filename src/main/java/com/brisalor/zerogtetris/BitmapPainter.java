package com.brisalor.zerogtetris;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Paints into bitmaps with android.graphics.
 */
class BitmapPainter {
    static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void drawLine(Bitmap bitmap, int color, float x1, float y1, float x2, float y2,
                                float width) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        new android.graphics.Canvas(bitmap).drawLine(x1, y1, x2, y2, paint);
    }

    public static void fillPath(Bitmap bitmap, int color, Path path) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        new android.graphics.Canvas(bitmap).drawPath(path, paint);
    }

    public static void clear(Bitmap bitmap) {
        bitmap.eraseColor(0);
    }
}
