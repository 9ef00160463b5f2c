/*
 * Base GLSurfaceView renderer that turns GL-thread callbacks into plain hooks (create, recreate,
 * update, draw, touch and back handlers), all left empty here. The first onSurfaceChanged runs
 * create and then recreate and marks the renderer created; later calls run only recreate. Until
 * then, frames and touches are ignored. onDrawFrame, onTouchEvent and incBackPending synchronize
 * on the instance, so update, draw, back handling and touch hooks never interleave. Each stage
 * catches and logs its own exceptions, so one failing stage does not skip the others.
 */
package com.brisalor.zerogtetris;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Point2f;

public class MyGLRenderer implements GLSurfaceView.Renderer {
    /**
     * Wall-clock milliseconds at the last successful update.
     */
    long lastTime;
    boolean created = false;
    /**
     * Back presses queued from other threads and replayed at the end of a frame; reset to 0 on
     * every surface change.
     */
    int backPending;
    /**
     * Ten reusable touch positions indexed by pointer id, refreshed in onTouchEvent and passed to
     * the touch hooks.
     */
    ArrayList<Point2f> points;

    public MyGLRenderer() {
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    }

    public void onDrawFrame(GL10 unused) {
        synchronized (MyGLRenderer.this) {
            if (created) {
                try {
                    long currentTime = System.currentTimeMillis();
                    int elapsedMilliseconds = (int) (currentTime - lastTime);

                    // Any gap above 100 ms advances the game by only 1 ms. A 40 ms gap passes
                    // unchanged, and a 250 ms gap becomes 1.
                    if (elapsedMilliseconds > 100) {
                        elapsedMilliseconds = 1;
                    }
                    update(elapsedMilliseconds);
                    // Set only after update returns, so after an exception the next frame measures
                    // from the earlier time.
                    lastTime = currentTime;
                }
                catch (Exception e) {
                    Util.log("update error");
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Util.log(sw.toString());
                }

                try { draw(); }
                catch (Exception e) { Util.log("draw error");
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Util.log(sw.toString());
                }

                try {
                    // Replays queued presses on the GL thread in order. If backPressed throws, the
                    // count is not lowered, so that press and the rest stay queued for the next
                    // frame.
                    while (backPending != 0) {
                        backPressed();
                        backPending--;
                    }

                } catch (Exception e) { Util.log("key error"); }
            }
        }
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Drops back presses queued before this resize.
        backPending = 0;
        if (created) {
            Util.setScreenDimensions(width, height);
            recreate(width, height);
        }
        else {
            Util.setScreenDimensions(width, height);
            create(width, height);
            recreate(width, height);
            lastTime = System.currentTimeMillis();
            points = new ArrayList<>();
            // Slots cover pointer ids 0 to 9; a higher id makes points.get throw, which is logged
            // as an input error.
            for (int i = 0; i < 10; i++) {
                points.add(new Point2f());
            }
            created = true;
        }
    }
    public synchronized void onTouchEvent(MotionEvent e) {
        if (!created) {
            return;
        }

        try {
            int numFingers = e.getPointerCount();
            // Slots are filled by pointer id, not index, so a finger keeps its slot while others
            // lift.
            for (int i = 0; i < numFingers; i++) {
                float x = e.getX(i);
                float y = e.getY(i);
                int finger = e.getPointerId(i);
                points.get(finger).set(x, y);
            }

            // The id of the pointer that went down or up; MOVE events report index 0's id, which
            // is unused.
            int finger = e.getPointerId(e.getActionIndex());

            switch (e.getActionMasked()) {
                // On both down and up events, numFingers includes the pointer changing state, so a
                // second finger landing arrives as 2.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    touchPressed(finger, numFingers, points);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    touchReleased(finger, numFingers, points);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    touchMoved(numFingers, points);
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {
            Util.log("input error");
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            Util.log(sw.toString());
        }
    }
    /**
     * Runs off the GL thread, so the count is raised under the lock that onDrawFrame holds.
     * Util.render is called so the queued press is handled in a frame.
     */
    public void incBackPending() {
        synchronized (this) {
            backPending++;
        }
        Util.render();
    }

    public void update(int milliseconds) {
    }

    public void create(int width, int height) {
    }

    public void recreate(int width, int height) {
    }

    public void draw() {
    }

    public void touchPressed(int finger, int numFingers, ArrayList<Point2f> points) {
    }

    public void touchMoved(int numFingers, ArrayList<Point2f> points) {
    }

    public void touchReleased(int finger, int numFingers, ArrayList<Point2f> points) {
    }

    public void backPressed() {
    }

    public boolean isCreated() {
        return created;
    }
}
