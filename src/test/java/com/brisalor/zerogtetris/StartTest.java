package com.brisalor.zerogtetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startShowsTheStartPuzzle() {
        TestGame game = new TestGame();

        assertSame(game.game(), game.world.screen);
        assertEquals(8, game.game().getParts().size());
        assertEquals(4, game.freeParts());
        assertFalse(game.game().checkWin());
        assertTrue(TestGame.logged("started_4"));
    }

    static List<String> layout(TestGame game) {
        List<String> parts = new ArrayList<>();
        for (Part part : game.game().getParts()) {
            parts.add(part.toString());
        }
        return parts;
    }

    @Test
    public void backStoresEverythingAndTheNextStartRestoresIt() {
        TestGame game = new TestGame();
        game.game().increaseFreePieces();
        game.game().toggleGrid();
        game.world.toggleSound();
        Part part = game.game().getParts().get(0);
        game.drag(part.getX(), part.getY() + 0.5f * game.cell(), 4 * game.cell(), 4 * game.cell());
        List<String> before = layout(game);

        game.back();
        assertTrue(game.activity.isFinishing());

        TestGame next = new TestGame();
        assertEquals(before, layout(next));
        assertEquals(5, next.game().getFreePieces());
        assertFalse(next.game().getShowGrid());
        assertFalse(next.world.getPlaySound());
    }

    @Test
    public void aStoredLayoutThatIsSolvedComesBackAsANewPuzzle() {
        TestGame game = new TestGame();
        game.solve();
        assertTrue(game.game().checkWin());
        List<String> solved = layout(game);
        game.back();

        TestGame next = new TestGame();
        assertFalse(next.game().checkWin());
        assertEquals(4, next.freeParts());
        assertNotEquals(solved, layout(next));
    }
}
