/*
 * Represents a parametric 3D line: computePoint puts point plus t times direction into p, reusing
 * scaled and p instead of allocating new vectors.
 */
package com.brisalor.zerogtetris;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Line {
    public Point3f point;
    public Vector3f direction;
    public Vector3f scaled;
    public Vector3f p;

    public Line() {
        this.point = new Point3f();
        this.direction = new Vector3f();
        this.scaled = new Vector3f();
        this.p = new Vector3f();
    }

    public void computePoint(float t) {
        this.scaled.set(this.direction);
        this.p.set(this.point);

        this.scaled.scale(t);
        this.p.add(this.scaled);
    }
}
