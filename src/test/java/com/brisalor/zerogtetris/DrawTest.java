package com.brisalor.zerogtetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import javax.vecmath.Point2f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
    @Test
    public void aFrameShowsTheTargetTheShelfAndTheGrid() {
        TestGame game = new TestGame();
        Bitmap frame = game.world.getCanvas().bitmap;
        float size = game.cell();

        // The target's left edge runs down column 9's left side, from row 2 to row 7.
        assertEquals(0xffff0000, frame.getPixel((int) (9 * size), (int) (4.5f * size)));

        Part part = game.game().getParts().get(0);
        Point2f center = TestGame.firstCell(part);
        assertEquals(part.color, frame.getPixel((int) center.x, (int) center.y));

        // Row 8's top line, right of the target and under the buttons, holds nothing but grid.
        int x = (int) (15.5f * size);
        int y = (int) (8 * size);
        assertTrue(Color.alpha(frame.getPixel(x, y)) + Color.alpha(frame.getPixel(x, y - 1)) > 0);

        game.game().toggleGrid();
        game.frame();
        assertEquals(0, Color.alpha(frame.getPixel(x, y)) + Color.alpha(frame.getPixel(x, y - 1)));
    }

    @Test
    public void everyScreenDraws() {
        TestGame game = new TestGame();
        for (Symbol screen : Symbol.values()) {
            game.world.changeScreen(screen);
            game.world.draw();
        }
    }
}
