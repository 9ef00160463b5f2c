/*
 * A piece made of up to 16 cells from a 4x4 grid, placed at a free position and angle (in degrees)
 * on the game screen. computeCellCenters maps each filled cell to a screen point: it offsets the
 * cell from the grid centre, rotates it by angle and translates it by (x,y). draw and the isInside
 * hit test both use these points. toString writes a space-separated line that createPart parses
 * back, so the two must stay in step. The point lists and the Quad are allocated once and reused
 * on every call.
 */
package com.brisalor.zerogtetris;

import android.graphics.Bitmap;

import java.util.ArrayList;

import javax.vecmath.Point2f;

class Part {
    GameScreen gameScreen;
    float cellSize;

    float x, y, angle;
    int color;
    boolean fixed;
    IntegerGrid cells;

    ArrayList<Point2f> cellCenters;
    ArrayList<Point2f> corners;
    Quad quad;

    /**
     * Shared bitmap set by loadRivet and drawn over each cell of a fixed part.
     */
    static Bitmap rivet;

    public static void loadRivet(float cellSize) {
        // Rivet height is 0.3 of a cell, e.g. 30 px for 100 px cells.
        rivet = SVGRasterizer.heightRasterize
                ("rivet", 0.3f * cellSize);
    }

    public Part
            (GameScreen gs, float x, float y, int color, boolean fixed, IntegerGrid cells) {
        this.gameScreen = gs;
        this.cellSize = this.gameScreen.getCellSize();

        this.x = x;
        this.y = y;
        this.angle = 0;
        this.color = color;
        this.fixed = fixed;
        this.cells = cells;

        cellCenters = new ArrayList<>();

        // One point is allocated per cell equal to 1. computeCellCenters refills them in the same
        // i, j order, so the grid must not gain cells afterwards or k would run past the list.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (cells.getCell(i, j) == 1) {
                    cellCenters.add(new Point2f());
                }
            }
        }

        corners = new ArrayList<>();
        corners.add(new Point2f());
        corners.add(new Point2f());
        corners.add(new Point2f());
        corners.add(new Point2f());
        quad = new Quad();
    }

    public void computeCellCenters()  {
        int k = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (cells.getCell(i, j) == 1) {
                    // Offsetting by 1.5 cells centres the 4x4 grid on the origin: with cellSize
                    // 40, cell (0,0) maps to (-60,-60) and (3,3) to (60,60) before rotation.
                    float cx = (i - 1.5f) * cellSize;
                    float cy = (j - 1.5f) * cellSize;
                    cellCenters.get(k++).set(cx, cy);
                }
            }
        }

        // Rotating about the part's centre before translating makes the piece spin in place.
        for (Point2f p : cellCenters) {
            Util.rotatePoint(p, angle);
            p.x += x;
            p.y += y;
        }
    }

    public void draw(Canvas canvas) {
        Bitmap tile;
        // Multiples of 90 degrees, such as 0, 270 or -90, reuse the screen's cached tile for the
        // colour; any other angle renders a rotated tile on each draw.
        if (Util.floatEquals(angle % 90, 0)) {
            tile = gameScreen.getTile(color);
        }
        else {
            tile = Tile.computeTile(color, cellSize, angle);
        }

        // Recomputed on every draw because setX, setY and setAngle do not update the centres.
        computeCellCenters();

        for (Point2f point : cellCenters) {
            canvas.drawImage(tile, point.x, point.y);
            if (fixed) {
                canvas.drawImage(rivet, point.x, point.y);
            }
        }
    }

    public void computeCorners() {
        // The four corners of one cell-sized square around the origin, rotated like the part so
        // they can be added to each cell centre.
        float hcs = cellSize / 2;

        Point2f p = corners.get(0);
        p.set(-hcs, -hcs);
        Util.rotatePoint(p, angle);

        Point2f p1 = corners.get(1);
        p1.set(-hcs, hcs);
        Util.rotatePoint(p1, angle);

        Point2f p2 = corners.get(2);
        p2.set(hcs, hcs);
        Util.rotatePoint(p2, angle);

        Point2f p3 = corners.get(3);
        p3.set(hcs, -hcs);
        Util.rotatePoint(p3, angle);
    }

    public boolean isInside(float x, float y) {
        computeCellCenters();
        computeCorners();

        // Each cell is tested as its own rotated square, so empty slots inside the 4x4 box never
        // count. The corners run (-,-), (-,+), (+,+), (+,-) in order around the square, as Quad
        // needs for a closed outline.
        for (Point2f center : cellCenters) {
            Point2f c0 = corners.get(0);
            Point2f c1 = corners.get(1);
            Point2f c2 = corners.get(2);
            Point2f c3 = corners.get(3);

            quad.set
                    (c0.x + center.x, c0.y + center.y,
                            c1.x + center.x, c1.y + center.y,
                            c2.x + center.x, c2.y + center.y,
                            c3.x + center.x, c3.y + center.y);

            if (quad.contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    public boolean isFixed() {
        return fixed;
    }

    public float getX() { return x; }
    public void setX(float value) { x = value; }

    public float getY() { return y; }
    public void setY(float value) { y = value; }

    public float getAngle() { return angle; }
    public void setAngle(float value) { angle = value; }

    /**
     * Produces x, y, angle, color and fixed, then "i,j" for each filled cell, e.g. "120.0 300.0
     * 90.0 5 true 1,0 1,1 1,2 2,2".
     */
    public String toString() {
        String str = "";

        str += x;
        str += " " + y;
        str += " " + angle;
        str += " " + color;
        str += " " + fixed;

        for (int i = 0; i < 4; i++) {
            for(int j = 0; j < 4; j++) {
                if (cells.getCell(i, j) == 1) {
                    str += " " + i + "," + j;
                }
            }
        }

        return str;
    }

    /**
     * Reads the toString layout: tokens 0 to 4 are fixed fields and every later token is an "i,j"
     * cell. A malformed number throws NumberFormatException. The angle is applied after
     * construction because the constructor starts at 0.
     */
    public static Part createPart(GameScreen gameScreen, String description) {
        String[] parts = description.split(" ");

        float x = Float.parseFloat(parts[0]);
        float y = Float.parseFloat(parts[1]);
        float angle = Float.parseFloat(parts[2]);
        int color = Integer.parseInt(parts[3]);
        boolean fixed = Boolean.parseBoolean(parts[4]);

        IntegerGrid cells = new IntegerGrid(4);

        for (int i = 5; i < parts.length; i++) {
            String[] coords = parts[i].split(",");
            int ci = Integer.parseInt(coords[0]);
            int cj = Integer.parseInt(coords[1]);
            cells.setCell(ci, cj, 1);
        }

        Part p = new Part(gameScreen, x, y, color, fixed, cells);
        p.setAngle(angle);

        return p;
    }
}
