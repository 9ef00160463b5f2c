/*
 * Eases a released part onto the cell grid and a multiple of 90 degrees. setPart records the
 * part's current pose as the fallback target. start tests the snapped pose for collisions and
 * keeps it as the target only if it is clear, and update then interpolates toward the target over
 * about an eighth of a second before telling the game screen it is done and resetting.
 */
package com.brisalor.zerogtetris;

import javax.vecmath.Point2f;

class SnapAnimation {
    Part part;
    GameScreen gameScreen;

    float startX;
    float startY;
    float startAngle;

    float finalX;
    float finalY;
    float finalAngle;
    
    float progress;
    boolean started;

    public SnapAnimation(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        progress = 0.0f;
        started = false;
    }
    
    public void setPart(Part part) {
        this.part = part;
        if (part != null) {
            finalX = part.getX();
            finalY = part.getY();
            finalAngle = part.getAngle();
        }
    }

    /**
     * Checks every cell center of the part against each other part and against the screen bounds;
     * the part must already be placed at the pose being tested.
     */
    public boolean partCollides() {
        part.computeCellCenters();

        int screenW = Util.getScreenWidth();
        int screenH = Util.getScreenHeight();

        for (Part otherPart : gameScreen.getParts()) {
            if (otherPart == part) {
                continue;
            }
            
            for (Point2f center : part.cellCenters) {
                if (otherPart.isInside(center.x, center.y) ||
                    center.x < 0 || center.x > screenW ||
                    center.y < 0 || center.y > screenH) {
                    return true;
                }
            }
        }

        return false;
    }
    
    public void start() {
        if (part == null) {
            return;
        }
        Util.startRedrawing();

        startX = part.getX();
        startY = part.getY();
        startAngle = part.getAngle();

        float size = gameScreen.getCellSize();
        // Rounds to the nearest multiple of the cell size and of 90 degrees: with a cell size of
        // 40, x = 97 gives round(2.425) × 40 = 80, and an angle of 130 gives 90.
        float newX = Math.round(startX / size) * size;
        float newY = Math.round(startY / size) * size;
        float newAngle = (float)Math.round(startAngle / 90.0f) * 90;

        part.setX(newX);
        part.setY(newY);
        part.setAngle(newAngle);

        boolean collides = partCollides();

        // The snapped pose is only applied temporarily for the test; the animation starts from the
        // original pose.
        part.setX(startX);
        part.setY(startY);
        part.setAngle(startAngle);

        if (!collides) {
            finalX = newX;
            finalY = newY;
            finalAngle = newAngle;
        } else {
            // On a collision the target stays as recorded by setPart, so the part animates back to
            // that pose.
            Util.vibrate(200);
        }

        started = true;
    }

    public void interpolatePart() {
        part.setX(Util.mapRange(progress, 0, 1, startX, finalX));
        part.setY(Util.mapRange(progress, 0, 1, startY, finalY));
        part.setAngle(Util.mapRange(progress, 0, 1, startAngle, finalAngle));
    }
    
    public void update(int dt) {
        if (part == null || !started) {
            return;
        }
        
        // Progress rises 8 per second, so the snap takes 125 ms; a 16 ms frame adds 0.128.
        float t = dt / 1000.0f;
        float velocity = 8.0f;

        progress += velocity * t;
        
        // Overshoot is clamped so the last frame lands exactly on the target; an exact 1.0 takes
        // the else branch and finishes on the next update.
        if (progress > 1.0f) {
            progress = 1.0f;
            interpolatePart();
            Util.stopRedrawing();
            gameScreen.finishedSnap();
            // Clearing part and started after finishedSnap makes later updates return at once
            // until setPart and start are called again.
            part = null;
            started = false;
            progress = 0.0f;
        } else {
            interpolatePart();
        }
    }

    public boolean getStarted() {
        return started;
    }

    public Part getPart() {
        return part;
    }
}
