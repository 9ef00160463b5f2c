package com.brisalor.zerogtetris;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2f;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The game started as a device starts it: the launcher activity under Robolectric, and the
 * renderer given a 1920x1080 surface and frames, as the GL thread would. Touches go to the view.
 */
class TestGame {
    MainActivity activity;
    World world;

    TestGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        world = (World) activity.surfaceView.getRenderer();
        world.onSurfaceCreated(null, null);
        world.onSurfaceChanged(null, 1920, 1080);
        frame();
    }

    GameScreen game() {
        return (GameScreen) world.getScreen(Symbol.GAME);
    }

    float cell() {
        return game().getCellSize();
    }

    void frame() {
        world.onDrawFrame(null);
    }

    void back() {
        activity.onBackPressed();
        frame();
    }

    /**
     * One event with a pointer per pair of coordinates, pointer ids 0, 1, ...
     */
    void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void tapRegion(String name) {
        Box box = ((MenuScreen) world.getScreen(Symbol.MENU)).image.getNamedRegion(name);
        tap(box.x, box.y);
    }

    /**
     * Taps the menu button and lets the menu slide in.
     */
    void openMenu() {
        tap(15.5f * cell(), 0.5f * cell());
        settleMenu();
    }

    void settleMenu() {
        MenuScreen menu = (MenuScreen) world.getScreen(Symbol.MENU);
        for (int i = 0; i < 500 && menu.menuAnimation.getStarted(); i++) {
            world.update(16);
        }
    }

    /**
     * Drags from (x, y) by (dx, dy) with one finger, and lets the snap finish.
     */
    void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        world.update(200);
    }

    /**
     * Two fingers from a0, a1 to b0, b1: finger 1 lifts first, then finger 0, and the snap
     * finishes.
     */
    void twist(Point2f a0, Point2f a1, Point2f b0, Point2f b1) {
        touch(MotionEvent.ACTION_DOWN, a0.x, a0.y);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
              a0.x, a0.y, a1.x, a1.y);
        touch(MotionEvent.ACTION_MOVE, b0.x, b0.y, b1.x, b1.y);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
              b0.x, b0.y, b1.x, b1.y);
        touch(MotionEvent.ACTION_UP, b0.x, b0.y);
        world.update(200);
    }

    /**
     * Moves free part k, turned as needed, onto the cells of piece k, where the puzzle was cut.
     * Finger 0 holds one cell and lands where that cell belongs, finger 1 turns the part about
     * it.
     */
    void placeOnItsCells(int k) {
        Part part = game().getParts().get(k);
        IntegerGrid piece = game().pieces.get(k);
        float size = cell();

        List<Point2f> targets = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (piece.getCell(i, j) == 1) {
                    targets.add(new Point2f((game().tx + i + 0.5f) * size,
                                            (game().ty + j + 0.5f) * size));
                }
            }
        }

        part.computeCellCenters();
        List<Point2f> centers = new ArrayList<>();
        for (Point2f c : part.cellCenters) {
            centers.add(new Point2f(c));
        }
        Point2f grip = centers.get(0);

        for (int turn = 0; turn < 4; turn++) {
            // The part's cells turned; a shift that lines up their minima must then put them all
            // on targets.
            List<Point2f> turned = new ArrayList<>();
            for (Point2f c : centers) {
                Point2f p = new Point2f(c);
                Util.rotatePoint(p, turn * 90);
                turned.add(p);
            }
            Point2f shift = new Point2f(min(targets, true) - min(turned, true),
                                        min(targets, false) - min(turned, false));
            boolean fits = true;
            for (Point2f p : turned) {
                Point2f q = new Point2f(p);
                q.add(shift);
                fits &= targets.stream().anyMatch(t -> t.distance(q) < 1);
            }
            if (fits) {
                Point2f b0 = new Point2f(turned.get(0));
                b0.add(shift);
                Point2f a1 = new Point2f(grip.x + 2 * size, grip.y);
                Point2f b1 = new Point2f(2 * size, 0);
                Util.rotatePoint(b1, turn * 90);
                b1.add(b0);
                twist(grip, a1, b0, b1);
                return;
            }
        }
        throw new AssertionError("piece " + k + " fits nowhere");
    }

    static Point2f firstCell(Part part) {
        part.computeCellCenters();
        return new Point2f(part.cellCenters.get(0));
    }

    static float min(List<Point2f> points, boolean x) {
        float m = Float.MAX_VALUE;
        for (Point2f p : points) {
            m = Math.min(m, x ? p.x : p.y);
        }
        return m;
    }

    void solve() {
        for (int k = 0; k < game().getFreePieces(); k++) {
            placeOnItsCells(k);
        }
    }

    int freeParts() {
        int free = 0;
        for (Part part : game().getParts()) {
            free += part.isFixed() ? 0 : 1;
        }
        return free;
    }

    boolean played(int sound) {
        return shadowOf(world.player.soundPool).wasResourcePlayed(sound);
    }

    static boolean logged(String event) {
        return ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).stream()
                .anyMatch(item -> item.msg.equals(event));
    }

    static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
