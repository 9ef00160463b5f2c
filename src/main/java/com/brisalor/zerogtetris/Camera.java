package com.brisalor.zerogtetris;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Looks at the origin from (x, y, z), y up, through a 45 degree perspective that fits the
 * viewport.
 */
public class Camera {
    float[] projection = new float[16];
    float[] view = new float[16];
    int x, y, width, height;

    public Camera(float x, float y, float z) {
        Matrix.setLookAtM(view, 0, x, y, z, 0, 0, 0, 0, 1, 0);
    }

    public void setViewPort(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        Matrix.perspectiveM(projection, 0, 45, (float) width / height, 1, 100);
    }

    /**
     * Runs before a screen draws: the viewport, and a clear of colour and depth inside it.
     */
    public void prepare() {
        GLES20.glViewport(x, y, width, height);
        GLES20.glScissor(x, y, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void drawMesh(Drawable mesh) {
        mesh.draw(projection, view);
    }
}
