/*
 * Base for each screen: holds the world and its canvas, and gives empty defaults for update,
 * single and multi-touch events, and enter and exit. A subclass overrides only the events it uses
 * and must supply draw.
 */
package com.brisalor.zerogtetris;

import java.util.ArrayList;

import javax.vecmath.Point2f;

public abstract class Screen {
    Canvas canvas;
    World world;

    public Screen(World world) {
        this.world = world;
        // The canvas is taken from the world once, so the world must already have one when a
        // screen is built.
        this.canvas = world.getCanvas();
    }
    
    public void update(int dt) {}
    public abstract void draw();

    public void touchPressed(Point2f point) {}
    public void touchMoved(Point2f point) {}
    public void touchReleased(Point2f point) {}
    
    public void touchPressed(int finger, int numFingers,
                             ArrayList<Point2f> points) {}
    public void touchMoved(int numFingers, ArrayList<Point2f> points) {}
    public void touchReleased(int finger, int numFingers,
                              ArrayList<Point2f> points) {}

    public void enter() {}
    public void exit() {}
}
