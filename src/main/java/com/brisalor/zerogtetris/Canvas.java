package com.brisalor.zerogtetris;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * The screen in pixels, y down as touches come: one screen-sized Bitmap that the screens paint,
 * put on screen as one textured quad through the "ortho" program. Positions of images, rects and
 * circles are their centres.
 */
public class Canvas implements Drawable {
    Bitmap bitmap;
    android.graphics.Canvas painter;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Program program;
    int[] texture = new int[1];
    /**
     * x, y, s, t of a strip that covers the viewport. t runs down, as the bitmap's rows do.
     */
    FloatBuffer quad = Util.arrayToFloatBuffer(new float[] {
        -1, -1, 0, 1,
        1, -1, 1, 1,
        -1, 1, 0, 0,
        1, 1, 1, 0});

    public Canvas() {
        bitmap = Bitmap.createBitmap(Util.getScreenWidth(), Util.getScreenHeight(),
                                     Bitmap.Config.ARGB_8888);
        painter = new android.graphics.Canvas(bitmap);
    }

    public void clear() {
        BitmapPainter.clear(bitmap);
    }

    public void drawImage(Bitmap image, float x, float y) {
        painter.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, null);
    }

    public void drawLine(int color, float x1, float y1, float x2, float y2, float width) {
        BitmapPainter.drawLine(bitmap, color, x1, y1, x2, y2, width);
    }

    public void fillRect(int color, float x, float y, float w, float h) {
        paint.setStyle(Paint.Style.FILL);
        rect(color, x, y, w, h);
    }

    public void drawRect(int color, float x, float y, float w, float h) {
        paint.setStyle(Paint.Style.STROKE);
        rect(color, x, y, w, h);
    }

    void rect(int color, float x, float y, float w, float h) {
        paint.setColor(color);
        painter.drawRect(x - w / 2, y - h / 2, x + w / 2, y + h / 2, paint);
    }

    public void fillCircle(int color, float x, float y, float radius) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        painter.drawCircle(x, y, radius, paint);
    }

    /**
     * x, y is where the text starts, on its baseline.
     */
    public void drawText(String text, int color, float x, float y, float size) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        painter.drawText(text, x, y, paint);
    }

    /**
     * Needs the "ortho" program registered in ProgramManager.
     */
    public void restore() {
        program = ProgramManager.getProgram("ortho");

        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                               GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                               GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                               GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                               GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * The quad covers the whole viewport, whatever the matrices.
     */
    public void draw(float[] projection, float[] view) {
        int object = program.getObject();
        GLES20.glUseProgram(object);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(object, "image"), 0);

        // The quad is a client-side array, so no buffer object may stay bound.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        int position = GLES20.glGetAttribLocation(object, "position");
        ((Buffer) quad).position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);

        int texcoord = GLES20.glGetAttribLocation(object, "texcoord");
        ((Buffer) quad).position(2);
        GLES20.glVertexAttribPointer(texcoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texcoord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
