package com.brisalor.zerogtetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    static final String STORE = "market://details?id=com.example.zerogtetris";

    @Test
    public void theMenuSlidesInChangesTheSettingsAndSlidesOut() {
        TestGame game = new TestGame();
        MenuScreen menu = (MenuScreen) game.world.getScreen(Symbol.MENU);

        game.openMenu();
        assertSame(menu, game.world.screen);
        assertEquals(0, menu.menuOffset, 0.01f);

        game.tapRegion("grid");
        assertFalse(game.game().getShowGrid());
        assertTrue(game.played(R.raw.bubble));
        game.tapRegion("sound");
        assertFalse(game.world.getPlaySound());
        game.tapRegion("plus");
        assertEquals(5, game.game().getFreePieces());
        assertEquals(5, game.freeParts());

        game.tap(100, 500);
        game.settleMenu();
        assertSame(game.game(), game.world.screen);

        game.openMenu();
        game.back();
        game.settleMenu();
        assertSame(game.game(), game.world.screen);
    }

    @Test
    public void menuLinksOpenTheStoreThePolicyAndExit() {
        TestGame game = new TestGame();
        game.openMenu();

        game.tapRegion("rate");
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());

        game.tapRegion("policy");
        intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("/privacy-policy/index.html"));

        game.tapRegion("exit");
        assertTrue(game.activity.isFinishing());
        assertTrue(game.activity.getPreferences(0).contains("parts"));
    }

    @Test
    public void infoShowsLoadingThenTheImageAndBackReturns() throws InterruptedException {
        TestGame game = new TestGame();
        InfoScreen info = (InfoScreen) game.world.getScreen(Symbol.INFO);

        game.tap(14.5f * game.cell(), 0.5f * game.cell());
        assertSame(info, game.world.screen);
        assertNull(info.image);
        game.frame();
        assertFalse(TestGame.logged("seen_info"));

        for (int i = 0; i < 200 && info.image == null; i++) {
            TestGame.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(info.image);
        game.frame();
        assertTrue(TestGame.logged("seen_info"));

        game.back();
        assertSame(game.game(), game.world.screen);
    }

    static void tapButton(TestGame game, String name) {
        RateScreen rate = (RateScreen) game.world.getScreen(Symbol.RATE);
        game.world.changeScreen(Symbol.RATE);
        Box box = rate.getRegionWithName(name);
        game.tap(box.x, box.y);
        assertSame(game.game(), game.world.screen);
    }

    @Test
    public void theRateScreenAnswersOkNeverLaterAndBack() {
        TestGame game = new TestGame();

        tapButton(game, "okbutton");
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(STORE, intent.getDataString());
        assertFalse(game.activity.getPreferences(0).getBoolean("raterequest", true));

        game.activity.getPreferences(0).edit().clear().commit();
        tapButton(game, "neverbutton");
        assertFalse(game.activity.getPreferences(0).getBoolean("raterequest", true));

        game.activity.getPreferences(0).edit().putInt("num_wins", 3).commit();
        tapButton(game, "latertext");
        assertEquals(0, game.activity.getPreferences(0).getInt("num_wins", -1));

        game.activity.getPreferences(0).edit().putInt("num_wins", 3).commit();
        game.world.changeScreen(Symbol.RATE);
        game.back();
        assertSame(game.game(), game.world.screen);
        assertEquals(0, game.activity.getPreferences(0).getInt("num_wins", -1));
    }

    @Test
    public void menuRegionsAreInZeroToOneWithTheGroupOffset() {
        new TestGame();
        ArrayList<Box> regions = SVGRasterizer.getRegions("menu");

        assertEquals(10, regions.size());
        Box box = regions.get(0);
        assertEquals("new", box.id);
        assertEquals((18 + 225) / 486f, box.x, 0.001f);
        assertEquals((20 + 70) / 1080f, box.y, 0.001f);
        assertEquals(450 / 486f, box.w, 0.001f);
        assertEquals(140 / 1080f, box.h, 0.001f);
        assertEquals("gridcheck", regions.get(9).id);
    }
}
