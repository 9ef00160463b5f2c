/*
 * Four-corner polygon for point hit tests. set stores the corners in order for contains and
 * rebuilds an android Path with the same outline.
 */
package com.brisalor.zerogtetris;

import android.graphics.Path;

public class Quad {
    private float polyX[] = new float[4];
    private float polyY[] = new float[4];
    private int polySides;
    Path path;

    public Quad() {
        path = new Path();
    }

    public void set(float x0, float y0, float x1, float y1, float x2, float y2,
                    float x3, float y3) {
        polyX[0] = x0;
        polyX[1] = x1;
        polyX[2] = x2;
        polyX[3] = x3;

        polyY[0] = y0;
        polyY[1] = y1;
        polyY[2] = y2;
        polyY[3] = y3;

        polySides = 4;

        path.rewind();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
    }

    // Even-odd ray casting test
    public boolean contains(float x, float y) {
        // Counts edges crossed by a ray from (x,y) toward -x, flipping result on each crossing.
        // The half-open y test counts a shared vertex once and skips horizontal edges, so the
        // division never has a zero denominator. Before set is called, polySides is 0 and the
        // result is false.
        int i, j;
        boolean result = false;

        for (i = 0, j = polySides - 1; i < polySides; j = i++) {
            if ((polyY[i] < y && polyY[j] >= y) || (polyY[j] < y && polyY[i] >= y)) {
                if (polyX[i] + (y - polyY[i]) / (polyY[j] - polyY[i]) * (polyX[j] - polyX[i]) < x) {
                    result = !result;
                }
            }
        }

        return result;
    }
}
