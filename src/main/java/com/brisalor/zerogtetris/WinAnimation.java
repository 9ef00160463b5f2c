/*
 * Plays a win effect over the 5x5 board. start snapshots each occupied board cell's color and
 * fixed flag from the game screen's parts into a grid, and turns on continuous redrawing. update
 * then advances a timer that moves a highlight across the 25 cells in row order. draw clears and
 * redraws only the current cell, bouncing its tile up and back. stop ends the effect and the
 * redraw loop, and update and draw do nothing while not started.
 */
package com.brisalor.zerogtetris;

import android.graphics.Bitmap;

import javax.vecmath.Point2f;

class WinAnimation {
    GameScreen gameScreen;
    boolean started;
    float t;
    SimplePart[][] cells;
    int cell;

    public WinAnimation(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        started = false;

        // The grid is created once and never reset, so cells no part covers in start keep the
        // constructor defaults or values from an earlier start.
        cells = new SimplePart[5][5];

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                cells[i][j] = new SimplePart(0xFFFFFF00, false);
            }
        }
    }

    public void start() {
        Util.startRedrawing();
        started = true;
        t = 0;
        cell = 0;

        int tx = gameScreen.tx;
        int ty = gameScreen.ty;

        float cell_size = gameScreen.getCellSize();

        for (Part part : gameScreen.getParts()) {
            part.computeCellCenters();

            for (Point2f center : part.cellCenters) {
                // Converts a cell center to grid indices relative to the board offset: with
                // cell_size 100, center (350, 250) and tx = ty = 1, i = 3 - 1 = 2 and j = 2 - 1 =
                // 1. Any center outside the 5x5 grid makes the array access throw.
                int i = (int) (center.x / cell_size);
                int j = (int) (center.y / cell_size);

                i -= tx;
                j -= ty;

                cells[i][j].color = part.color;
                cells[i][j].fixed = part.fixed;
            }
        }
    }

    public void stop() {
        started = false;
        Util.stopRedrawing();
    }

    public void update(int elapsed) {
        if (!started) { return; }

        float dt = elapsed / 1000.0f;
        float velocity = 4.0f;
        // t rises at 4 per second, so each cell bounces for 0.25 s before the highlight moves to
        // the next one, wrapping from 24 back to 0.
        t += velocity * dt;

        if (t > 1.0f) {
            t = 0;
            cell = (cell + 1) % 25;
        }
    }

    public void draw(Canvas canvas) {
        if (!started) { return; }

        float cell_size = gameScreen.getCellSize();
        float bounce_height = cell_size * 0.2f;
        float bounce_offset;

        // The offset rises linearly to 0.2 of a cell over the first half of t and falls back over
        // the second: t = 0.25 gives 0.1 * cell_size.
        if (t < 0.5f) {
            bounce_offset = Util.mapRange(t, 0.0f, 0.5f, 0.0f, bounce_height);
        } else {
            bounce_offset = Util.mapRange(t, 0.5f, 1.0f, bounce_height, 0.0f);
        }

        float tx_offset = gameScreen.tx + 0.5f;
        float ty_offset = gameScreen.ty + 0.5f;

        // Row-major walk: cell 7 is column 2, row 1. The + 0.5 offsets put x and y at the same
        // cell center that start divided by cell_size.
        int i = cell % 5;
        int j = cell / 5;

        float x = cell_size * (i + tx_offset);
        float y = cell_size * (j + ty_offset);

        int color = cells[i][j].color;
        boolean fixed = cells[i][j].fixed;

        canvas.fillRect(0xFF000000, x, y, cell_size, cell_size);

        Bitmap tile = gameScreen.tiles.get(color);
        canvas.drawImage(tile, x, y - bounce_offset);

        if (fixed) {
            canvas.drawImage(Part.rivet, x, y - bounce_offset);
        }
    }

    public boolean getStarted() {
        return started;
    }

    class SimplePart {
        int color;
        boolean fixed;

        public SimplePart(int color, boolean fixed) {
            this.color = color;
            this.fixed = fixed;
        }
    }
}
