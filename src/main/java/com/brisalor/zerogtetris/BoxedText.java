package com.brisalor.zerogtetris;

import android.graphics.Paint;

/**
 * A text fitted into the box centred on (x, y): size is the largest text size at which it fits,
 * and x, y is where Canvas.drawText starts it, centred across and down when asked, else at the
 * box's left and top.
 */
class BoxedText {
    String text;
    float x, y, size;

    public BoxedText(String text, float x, float y, float w, float h,
                     boolean centerAcross, boolean centerDown) {
        this.text = text;

        // Width and height grow in proportion to the size, so one measure at 100 gives the scale.
        Paint paint = new Paint();
        paint.setTextSize(100);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float width = paint.measureText(text);
        float scale = Math.min(w / width, h / (metrics.descent - metrics.ascent));
        this.size = 100 * scale;

        this.x = centerAcross ? x - width * scale / 2 : x - w / 2;
        this.y = centerDown ? y - (metrics.ascent + metrics.descent) * scale / 2
                            : y - h / 2 - metrics.ascent * scale;
    }
}
