/*
 * Paints a beveled square tile into a bitmap, lit from a fixed direction, for a given color, cell
 * size and rotation. computeTile builds eight corner points, rotates them about the bitmap center,
 * and shades the four bevel sides by how much each faces the light. drawQuad then fills the front
 * and the bevels. All scratch geometry and the shared bitmap are static and are overwritten on
 * every call, so calls must not interleave.
 */
package com.brisalor.zerogtetris;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import javax.vecmath.Point2f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2f;

class Tile {
    static Bitmap sharedTile = null;

    /**
     * Normalized in the static block to about (0.316, -0.949), pointing up and to the right in
     * screen space.
     */
    static Vector2f lightDirection = new Vector2f(1, -3);
    static Point3f diffuseColor = new Point3f();
    static Point3f lightColor = new Point3f(100, 100, 100);
    static Path path = new Path();
    static Vector2f normal = new Vector2f();
    /**
     * The first four points are the outer square of the cell and the last four the inner square at
     * 75% of its size; bevel quads join matching corners.
     */
    static Point2f[] points = new Point2f[8];
    static Point2f center = new Point2f();

    static {
        lightDirection.normalize();
        for (int i = 0; i < 8; i++) {
            points[i] = new Point2f();
        }
    }
    
    public static void drawQuad(Bitmap image, int color, Point2f[] points,
                                int p1, int p2, int p3, int p4) {
        path.rewind();
        path.moveTo(points[p1].x, points[p1].y);
        path.lineTo(points[p2].x, points[p2].y);
        path.lineTo(points[p3].x, points[p3].y);
        path.lineTo(points[p4].x, points[p4].y);
        path.close();
        BitmapPainter.fillPath(image, color, path);
    }

    public static void setDiffuseColor(int color) {
        // Each of six piece colors maps to its own base color for lighting, and any other value
        // falls back to (100, 100, 100).
        switch (color) {
        case 0xFFFFFF00:
            diffuseColor.set(200, 200, 0);
            break;
        case 0xFFFF0000:
            diffuseColor.set(150, 0, 0);
            break;
        case 0xFF0000FF:
            diffuseColor.set(0, 0, 150);
            break;
        case 0xFF009E00:
            diffuseColor.set(0, 100, 0);
            break;
        case 0xFFFF8C00:
            diffuseColor.set(200, 100, 0);
            break;
        case 0xFF551A8B:
            diffuseColor.set(60, 15, 100);
            break;
        default:
            diffuseColor.set(100, 100, 100);
            break;
        }
    }

    public static int colorWithIntensity(float intensity) {
        // Adds the light scaled by intensity to the base color and clamps each channel to 0..255:
        // a base of 100 with intensity 0.949 gives 194.9, truncated to 194.
        int red = (int)Util.within(diffuseColor.x + lightColor.x * intensity, 0, 255);
        int green = (int)Util.within(diffuseColor.y + lightColor.y * intensity, 0, 255);
        int blue = (int)Util.within(diffuseColor.z + lightColor.z * intensity, 0, 255);
        return Color.argb(255, red, green, blue);
    }

    public static Bitmap computeTile(int color, float cellSize, float angle) {
        // The bitmap is 1.5 cells wide so that a square of one cell still fits when rotated; its
        // diagonal is about 1.41 cells.
        int size = (int)(1.5f * cellSize);

        if (sharedTile == null) {
            // The shared bitmap is created once, at the size of the first call that reaches this
            // line.
            sharedTile = Bitmap.createBitmap(size, size,
                                             Bitmap.Config.ARGB_8888);
        }

        Bitmap image;
        // An unrotated tile gets a fresh bitmap the caller can keep. A rotated tile is drawn into
        // the cleared shared bitmap, whose contents are replaced by the next rotated call.
        if (Util.floatEquals(angle, 0)) {
            image = Bitmap.createBitmap(size, size,
                                        Bitmap.Config.ARGB_8888);
        } else {
            image = sharedTile;
            BitmapPainter.clear(sharedTile);
        }

        float inSize = cellSize * 0.75f;
        float halfSize = cellSize / 2.0f;
        float halfInSize = inSize / 2.0f;
        
        center.set(size / 2, size / 2);

        points[0].set(-halfSize, -halfSize);
        points[1].set(halfSize, -halfSize);
        points[2].set(halfSize, halfSize);
        points[3].set(-halfSize, halfSize);
        points[4].set(-halfInSize, -halfInSize);
        points[5].set(halfInSize, -halfInSize);
        points[6].set(halfInSize, halfInSize);
        points[7].set(-halfInSize, halfInSize);

        for (int i = 0; i < 8; i++) {
            Util.rotatePoint(points[i], angle);
            points[i].add(center);
        }
        
        setDiffuseColor(color);
        
        // The vector along the adjacent side serves as the outward normal of each side: unrotated,
        // points[1] minus points[2] points straight up, giving a top intensity of about 0.949.
        normal.set(points[1]);
        normal.sub(points[2]);
        normal.normalize();
        float intensityTop = Util.within(normal.dot(lightDirection), 0, 1);
        normal.set(points[2]);
        normal.sub(points[3]);
        normal.normalize();
        // Unrotated, the right side gets about 0.316, while the bottom and left get negative dot
        // products and are clamped to 0, leaving only the base color.
        float intensityRight = Util.within(normal.dot(lightDirection), 0, 1);
        normal.set(points[3]);
        normal.sub(points[0]);
        normal.normalize();
        float intensityBottom = Util.within(normal.dot(lightDirection), 0, 1);
        normal.set(points[0]);
        normal.sub(points[1]);
        normal.normalize();
        float intensityLeft = Util.within(normal.dot(lightDirection), 0, 1);

        int colorTop = colorWithIntensity(intensityTop);
        int colorRight = colorWithIntensity(intensityRight);
        int colorBottom = colorWithIntensity(intensityBottom);
        int colorLeft = colorWithIntensity(intensityLeft);
        
        // The full square is filled first in the unshaded color; the four bevels are then painted
        // over its border, so only the inner square keeps the front color.
        drawQuad(image, color, points, 0, 1, 2, 3); // front
        drawQuad(image, colorTop, points, 0, 1, 5, 4); // top
        drawQuad(image, colorRight, points, 1, 5, 6, 2); // right
        drawQuad(image, colorBottom, points, 2, 6, 7, 3); // bottom
        drawQuad(image, colorLeft, points, 3, 7, 4, 0); // left

        return image;
    }
}
