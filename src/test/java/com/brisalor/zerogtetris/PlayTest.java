package com.brisalor.zerogtetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
    /**
     * The start puzzle as computeStartPieces sets it, a row per string.
     */
    static final String[] START = {"55511", "33571", "34771", "34422", "84622"};

    static List<Integer> cellsOf(IntegerGrid grid, int size, int value) {
        List<Integer> cells = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            for (int i = 0; i < size; i++) {
                if (grid.getCell(i, j) == value) {
                    cells.add(j * size + i);
                }
            }
        }
        return cells;
    }

    static boolean joined(List<Integer> cells, int size) {
        List<Integer> reached = new ArrayList<>();
        reached.add(cells.get(0));
        for (int k = 0; k < reached.size(); k++) {
            int c = reached.get(k);
            for (int n : cells) {
                boolean beside = Math.abs(n % size - c % size) + Math.abs(n / size - c / size) == 1;
                if (beside && !reached.contains(n)) {
                    reached.add(n);
                }
            }
        }
        return reached.size() == cells.size();
    }

    @Test
    public void gridRules() {
        for (int round = 0; round < 50; round++) {
            IntegerGrid grid = new IntegerGrid(5);
            grid.fill();
            assertTrue(cellsOf(grid, 5, 0).isEmpty());
            List<IntegerGrid> pieces = grid.separatePieces();
            for (int n = 1; n <= pieces.size(); n++) {
                List<Integer> cells = cellsOf(grid, 5, n);
                assertTrue(cells.size() >= 1 && cells.size() <= 4);
                assertTrue(joined(cells, 5));
                assertEquals(cells, cellsOf(pieces.get(n - 1), 5, 1));
            }
        }

        IntegerGrid start = new IntegerGrid(5);
        for (int j = 0; j < 5; j++) {
            for (int i = 0; i < 5; i++) {
                start.setCell(i, j, START[j].charAt(i) - '0');
            }
        }
        List<IntegerGrid> pieces = start.separatePieces();
        assertEquals(8, pieces.size());
        for (int n = 1; n <= 8; n++) {
            assertEquals(cellsOf(start, 5, n), cellsOf(pieces.get(n - 1), 5, 1));
        }

        // Piece 7 spans columns 2..3 and rows 1..2. Piece 1 spans columns 3..4 and rows 0..2, so
        // it is turned first, as the shelf does.
        for (int k : new int[] {6, 0}) {
            IntegerGrid piece = pieces.get(k);
            int count = cellsOf(piece, 5, 1).size();
            assertEquals(k == 0, piece.isPieceVertical());
            if (k == 0) {
                piece.rotate();
                assertFalse(piece.isPieceVertical());
            }
            piece.sinkPiece();
            piece.resize(4);
            assertEquals(0, piece.getFirstColumn());
            assertEquals(3, piece.getLastRow());
            assertEquals(count, cellsOf(piece, 4, 1).size());
        }
    }

    @Test
    public void theNewButtonMakesANewPuzzle() {
        TestGame game = new TestGame();
        List<Part> before = game.game().getParts();

        game.tap(13.5f * game.cell(), 0.5f * game.cell());

        assertTrue(game.game().getParts() != before);
        assertTrue(game.game().getParts().size() >= 8);
        assertEquals(4, game.freeParts());
        assertFalse(game.game().checkWin());
        assertTrue(game.played(R.raw.bubble));
    }

    @Test
    public void aDragSnapsOntoFreeCellsAndGoesBackFromAnotherPart() {
        TestGame game = new TestGame();
        float size = game.cell();
        Part part = game.game().getParts().get(0);
        float x = part.getX();
        float y = part.getY();

        // A little past four cells right and down: columns 4..7, rows 4..5 are free.
        Point2f grip = TestGame.firstCell(part);
        game.drag(grip.x, grip.y, 4.3f * size, 4.2f * size);
        assertEquals(x + 4 * size, part.getX(), 0.01f);
        assertEquals(y + 4 * size, part.getY(), 0.01f);
        assertTrue(game.played(R.raw.knock));

        // Three cells down, the second shelf part would cover cells of the third.
        Part other = game.game().getParts().get(1);
        x = other.getX();
        y = other.getY();
        grip = TestGame.firstCell(other);
        game.drag(grip.x, grip.y, 0, 3 * size);
        assertEquals(x, other.getX(), 0.01f);
        assertEquals(y, other.getY(), 0.01f);
        Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void aTwistOfEightyDegreesSnapsToNinety() {
        TestGame game = new TestGame();
        float size = game.cell();
        Part part = game.game().getParts().get(3);

        // The fingers turn about the part's origin and carry it to (6, 6) cells, where columns
        // 4..7 and rows 4..7 are free.
        Point2f a0 = TestGame.firstCell(part);
        Point2f a1 = new Point2f(2 * part.getX() - a0.x, 2 * part.getY() - a0.y);
        Point2f b0 = new Point2f(a0.x - part.getX(), a0.y - part.getY());
        Util.rotatePoint(b0, 80);
        Point2f b1 = new Point2f(-b0.x, -b0.y);
        b0.add(new Point2f(6 * size, 6 * size));
        b1.add(new Point2f(6 * size, 6 * size));
        game.twist(a0, a1, b0, b1);

        assertEquals(90, part.getAngle(), 0.01f);
        assertEquals(6 * size, part.getX(), 0.01f);
        assertEquals(6 * size, part.getY(), 0.01f);
        assertTrue(TestGame.logged("rotated"));
    }

    @Test
    public void solvingWinsAndTheThirdWinAsksForARating() {
        TestGame game = new TestGame();
        game.solve();

        assertTrue(game.played(R.raw.win2));
        assertTrue(game.game().winAnimation.getStarted());
        assertTrue(TestGame.logged("solved_4"));
        assertSame(game.game(), game.world.screen);

        for (int win = 2; win <= 3; win++) {
            game.tap(13.5f * game.cell(), 0.5f * game.cell());
            game.solve();
        }
        assertSame(game.world.getScreen(Symbol.RATE), game.world.screen);
    }
}
