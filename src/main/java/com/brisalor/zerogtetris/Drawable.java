package com.brisalor.zerogtetris;

/**
 * Something a Camera draws. restore makes its GL objects again after a new GL context.
 */
public interface Drawable {
    void draw(float[] projection, float[] view);
    void restore();
}
