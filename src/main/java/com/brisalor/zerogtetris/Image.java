/*
 * Rasterizes a named SVG into a bitmap, sized either by height or by width. Its position and size
 * are kept in a Box for drawing and hit tests, and the SVG's named regions can be loaded as
 * absolute boxes. computeRegions must run before getRegionAt or getNamedRegion, because regions
 * stays null until then.
 */
package com.brisalor.zerogtetris;

import android.graphics.Bitmap;

import java.util.ArrayList;

class Image {
    Bitmap bitmap;
    Box box;
    ArrayList<Box> regions;
    String filename;

    /**
     * A width of -1 means the image is fitted to the given height; the box starts at the screen
     * center with the bitmap's size.
     */
    public Image(String filename, float width, float height) {
        this.filename = filename;
        if (width == -1) {
            this.bitmap = SVGRasterizer.heightRasterize(filename, height);
        }
        else {
            this.bitmap = SVGRasterizer.widthRasterize(filename, width);
        }
        this.box = new Box(Util.getScreenWidth() / 2,
                           Util.getScreenHeight() / 2,
                           this.bitmap.getWidth(),
                           this.bitmap.getHeight());
    }

    /**
     * Regions are computed from the box's current position, so MenuScreen calls this after
     * setPosition.
     */
    public void computeRegions() {
        this.regions = SVGRasterizer.getAbsoluteRegions(this.filename, this.box);
    }

    /**
     * A value of -1 leaves that coordinate unchanged, so setPosition(x, -1) moves the image only
     * horizontally.
     */
    public void setPosition(float x, float y) {
        if (x != -1) {
            this.box.x = x;
        }
        if (y != -1) {
            this.box.y = y;
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawImage(this.bitmap, this.box.x, this.box.y);
    }

    public void drawRegions(Canvas canvas, int color) {
        if (this.regions != null) {
            for (Box region : this.regions) {
                canvas.drawRect(color, region.x, region.y, region.w, region.h);
            }
        }
    }

    public float getWidth() {
        return this.bitmap.getWidth();
    }
    public float getHeight() {
        return this.bitmap.getHeight();
    }

    public boolean isInside(float x, float y) {
        return this.box.isInside(x, y);
    }

    public String getRegionAt(float x, float y) {
        for (Box region : this.regions) {
            if (region.isInside(x, y)) {
                return region.id;
            }
        }

        return null;
    }

    public Box getNamedRegion(String name) {
        for (Box region : this.regions) {
            if (region.id.equals(name)) {
                return region;
            }
        }

        return null;
    }
}
