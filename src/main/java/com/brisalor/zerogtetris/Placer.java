/*
 * Lets the player drag and twist a Part with one or two fingers. Each finger slot (0 and 1) keeps
 * an anchor a, where the current gesture segment began, and a current point b; an anchor x of -1
 * marks the slot as inactive. Whenever a finger lands or lifts, the part's pose is saved and the
 * other finger's anchor is moved to its current point. Each move then rebuilds the pose from that
 * saved pose plus the change since, instead of adding increments. draw shows each active slot's
 * anchor, current point and the line between them.
 */
package com.brisalor.zerogtetris;

import android.graphics.Color;

import java.util.ArrayList;

import javax.vecmath.Point2f;
import javax.vecmath.Vector2f;

class Placer {
    GameScreen gameScreen;
    Point2f a0, b0, a1, b1;
    Part chosenPart;
    /**
     * Pose of the chosen part at the start of the current gesture segment.
     */
    float savedAngle;
    Point2f savedPosition;

    Vector2f vec;
    Point2f p;

    /**
     * Latched once a two-finger twist exceeds 45 degrees; reported and cleared when the last
     * finger lifts.
     */
    boolean rotated;

    public Placer(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        a0 = new Point2f(-1, -1);
        b0 = new Point2f();
        a1 = new Point2f(-1, -1);
        b1 = new Point2f();
        chosenPart = null;
        savedPosition = new Point2f();

        vec = new Vector2f();
        p = new Point2f();

        rotated = false;
    }

    public void draw(Canvas canvas) {
        if (!Util.floatEquals(a0.x, -1)) {
            canvas.drawLine(0xFF0000FF, a0.x, a0.y, b0.x, b0.y, 5f);
            canvas.fillCircle(0xFFFF0000, a0.x, a0.y, 10f);
            canvas.fillCircle(Color.argb(255, 150, 0, 0), b0.x, b0.y, 10f);
        }

        if (!Util.floatEquals(a1.x, -1)) {
            canvas.drawLine(0xFF0000FF, a1.x, a1.y, b1.x, b1.y, 5f);
            canvas.fillCircle(0xFF00FF00, a1.x, a1.y, 10f);
            canvas.fillCircle(0xFF009E00, b1.x, b1.y, 10f);
        }
    }

    public void savePart() {
        savedPosition.set(chosenPart.getX(), chosenPart.getY());
        savedAngle = chosenPart.getAngle();
    }

    /**
     * Any finger id other than 0 uses slot 1.
     */
    public void placePartOneFinger(int finger) {
        Point2f aPoint;
        Point2f bPoint;
        if (finger == 0) {
            aPoint = a0;
            bPoint = b0;
        }
        else {
            aPoint = a1;
            bPoint = b1;
        }

        // New position = saved + (b - a): saved (100,100) with a finger moved from (50,50) to
        // (80,40) gives (130,90).
        vec.set(savedPosition);
        vec.sub(aPoint);
        vec.add(bPoint);

        chosenPart.setX(vec.x);
        chosenPart.setY(vec.y);
    }

    public void placePartTwoFingers() {
        vec.set(a1);
        vec.sub(a0);
        // The twist is the change in direction of the line from finger 0 to finger 1: anchors
        // (-1,0) and (1,0) give 0 degrees, and current points (0,-1) and (0,1) give 90, a twist of
        // 90.
        float angle0 = (float) Math.toDegrees(Math.atan2(vec.y, vec.x));

        vec.set(b1);
        vec.sub(b0);
        float angle1 = (float) Math.toDegrees(Math.atan2(vec.y, vec.x));

        // Angles of 170 and -170 give -340, which the check below turns into 20.
        float angleOffset = angle1 - angle0;
        // Kept within -180..180, so a line that crosses the leftward direction turns a little.
        if (angleOffset > 180) {
            angleOffset -= 360;
        } else if (angleOffset < -180) {
            angleOffset += 360;
        }
        float angle = savedAngle + angleOffset;

        // Only ever set here; a twist that later falls back below 45 leaves it true.
        if (Math.abs(angleOffset) > 45) {
            rotated = true;
        }

        // The part's offset from the anchors' midpoint is rotated by the twist and added to the
        // current midpoint, so the part turns about the point between the fingers and follows it
        // as they slide.
        vec.set(a0);
        vec.add(a1);
        vec.scale(0.5f);

        p.set(savedPosition);
        p.sub(vec);
        Util.rotatePoint(p, angleOffset);

        vec.set(b0);
        vec.add(b1);
        vec.scale(0.5f);
        vec.add(p);

        chosenPart.setAngle(angle);
        chosenPart.setX(vec.x);
        chosenPart.setY(vec.y);
    }

    /**
     * Both anchors active means two-finger placement; otherwise the active slot drags alone.
     */
    public void placePart() {
        if (!Util.floatEquals(a0.x, -1) && !Util.floatEquals(a1.x, -1)) {
            placePartTwoFingers();
        }
        else if (!Util.floatEquals(a0.x, -1)) {
            placePartOneFinger(0);
        }
        else {
            placePartOneFinger(1);
        }
    }

    /**
     * A part is chosen only when the first finger lands; a second finger keeps the already chosen
     * part. Slots 0 and 1 are read by pointer id, matching MyGLRenderer's point list.
     */
    public void touchPressed(int finger, int numFingers, ArrayList<Point2f> points) {
        if (numFingers == 1) {
            Point2f p = points.get(0);
            chosenPart = gameScreen.getPartAt(p.x, p.y);
        }

        if (chosenPart != null) {
            // When a second finger joins, the other finger's anchor jumps to its current point and
            // the pose is saved, so the two-finger gesture starts from the pose reached so far.
            if (finger == 0) {
                a0.set(points.get(0));
                b0.set(points.get(0));

                if (numFingers == 2) {
                    a1.set(b1);
                }
                savePart();
            }
            else {
                a1.set(points.get(1));
                b1.set(points.get(1));

                if (numFingers == 2) {
                    a0.set(b0);
                }
                savePart();
            }
        }
    }

    /**
     * Both slots are copied even with one finger down; an inactive slot keeps its -1 anchor, so
     * placePart ignores it.
     */
    public void touchMoved(ArrayList<Point2f> points) {
        if (chosenPart != null) {
            b0.set(points.get(0));
            b1.set(points.get(1));
            placePart();
        }
    }

    /**
     * numFingers still counts the lifting finger, so 2 means one finger remains. That finger's
     * anchor is reset and the pose saved, so one-finger dragging resumes without a jump.
     */
    public void touchReleased(int finger, int numFingers, ArrayList<Point2f> points) {
        if (chosenPart != null) {
            if (finger == 0) {
                a0.set(-1, -1);
                if (numFingers == 2) {
                    a1.set(b1);
                    savePart();
                }
            }
            else {
                a1.set(-1, -1);
                if (numFingers == 2) {
                    a0.set(b0);
                    savePart();
                }
            }
        }

        // The last finger has lifted, so the gesture ends and a large twist is reported once.
        if (numFingers == 1) {
            chosenPart = null;

            if (rotated) {
                Util.fireLog("rotated");
            }
            rotated = false;
        }
    }

    /**
     * Drops the chosen part and both anchors, so moves do nothing until a new press.
     */
    public void flush() {
        a0.set(-1, -1);
        a1.set(-1, -1);
        chosenPart = null;
        rotated = false;
    }
}
