/*
 * Stores three mutable points, each starting at the origin.
 */
package com.brisalor.zerogtetris;

import javax.vecmath.Point3f;

public class Plane {
    public Point3f p0 = new Point3f();
    public Point3f p1 = new Point3f();
    public Point3f p2 = new Point3f();
}
