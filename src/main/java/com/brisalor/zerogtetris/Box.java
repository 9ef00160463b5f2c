package com.brisalor.zerogtetris;

/**
 * A named rectangle given by its centre (x, y), width and height.
 */
class Box {
    String id;
    float x, y, w, h;

    public Box() {
    }

    public Box(float x, float y, float w, float h) {
        this(null, x, y, w, h);
    }

    public Box(String id, float x, float y, float w, float h) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public boolean isInside(float x, float y) {
        return Math.abs(x - this.x) <= this.w / 2 && Math.abs(y - this.y) <= this.h / 2;
    }

    /**
     * This box is given in 0..1 of the frame, as SVGRasterizer.getRegions makes it; out gets it in
     * the frame's pixels. A centre of (0.5, 0.5) lands on the frame's centre.
     */
    public void absolute(Box frame, Box out) {
        out.x = frame.x + (this.x - 0.5f) * frame.w;
        out.y = frame.y + (this.y - 0.5f) * frame.h;
        out.w = this.w * frame.w;
        out.h = this.h * frame.h;
    }
}
