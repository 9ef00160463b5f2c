/*
 * Shows a rating prompt drawn over the game screen, using a rasterized SVG menu whose named
 * regions give both the label positions and the touch areas. The constructor rasterizes the menu,
 * turns its SVG regions into screen boxes and looks up one box per label by id. draw then paints
 * the game, the menu image and the four labels. Every touch and the back key record a choice,
 * store a preference and return to the game screen.
 */
package com.brisalor.zerogtetris;

import android.graphics.Bitmap;

import java.util.ArrayList;

import javax.vecmath.Point2f;

class RateScreen extends Screen {
    Bitmap menuImage;
    Box menuBox;
    ArrayList<Box> menuRegions;
    BoxedText rateTextBox;
    BoxedText laterTextBox;
    BoxedText neverTextBox;
    BoxedText okTextBox;
    /**
     * Gray for the later and never labels; the prompt text is drawn black and the ok label white.
     */
    int color = android.graphics.Color.rgb(128, 128, 128);

    public RateScreen(World world) {
        super(world);

        float screenW = Util.getScreenWidth();
        float screenH = Util.getScreenHeight();
        
        // The menu takes 35% of the screen width, and its height follows from the SVG's aspect
        // ratio through widthRasterize.
        float menuW = 0.35f * screenW;
        menuImage = SVGRasterizer.widthRasterize("rate_menu", menuW);
        float menuH = menuImage.getHeight();
        // Region boxes are built as centers, so this centers the menu horizontally and puts its
        // vertical center half its height down, leaving its top at the screen's top.
        menuBox = new Box(0.50f * screenW, 0.50f * menuH, menuW, menuH);

        // Regions must be in screen coordinates before the label lookups below, which copy their
        // boxes directly.
        menuRegions = SVGRasterizer.getAbsoluteRegions("rate_menu", menuBox);

        String rateText = Util.getString(R.string.rate_menu_text);
        Box box = getRegionWithName("ratemenutext");
        rateTextBox = new BoxedText(rateText,
                                    box.x, box.y, box.w, box.h, true, true);

        String laterText = Util.getString(R.string.later_text);
        box = getRegionWithName("latertext");
        laterTextBox = new BoxedText(laterText,
                                    box.x, box.y, box.w, box.h, true, true);

        String neverText = Util.getString(R.string.never_text);
        box = getRegionWithName("nevertext");
        neverTextBox = new BoxedText(neverText,
                                     box.x, box.y, box.w, box.h, true, true);

        String okText = Util.getString(R.string.ok_text);
        box = getRegionWithName("oktext");
        okTextBox = new BoxedText(okText,
                                     box.x, box.y, box.w, box.h, true, true);
    }

    /**
     * Linear search that returns the first region whose id matches exactly, or null when none
     * does.
     */
    public Box getRegionWithName(String name) {
        Box box = null;
        
        for (int i = 0; i < menuRegions.size(); i++) {
            Box region = menuRegions.get(i);
            if (region.id.equals(name)) {
                box = region;
                break;
            }
        }

        return box;
    }
    
    public void draw() {
        // The game is drawn first so that the menu and labels overlay it instead of replacing it.
        GameScreen gameScreen = (GameScreen)world.getScreen(Symbol.GAME);
        gameScreen.draw();
         
        canvas.drawImage(menuImage, menuBox.x, menuBox.y);

        canvas.drawText(rateTextBox.text, android.graphics.Color.BLACK,
                        rateTextBox.x, rateTextBox.y, rateTextBox.size);

        canvas.drawText(laterTextBox.text, color,
                        laterTextBox.x, laterTextBox.y, laterTextBox.size);

        canvas.drawText(neverTextBox.text, color,
                        neverTextBox.x, neverTextBox.y, neverTextBox.size);

        canvas.drawText(okTextBox.text, android.graphics.Color.WHITE,
                        okTextBox.x, okTextBox.y, okTextBox.size);
    }

    /**
     * Only regions whose id ends in "button" count, so text regions never catch touches; when
     * regions overlap, the first one in list order wins.
     */
    public String getButtonAt(float x, float y) {
        for (int i = 0; i < menuRegions.size(); i++) {
            Box box = menuRegions.get(i);
            if (box.id.endsWith("button") && box.isInside(x, y)) {
                return box.id;
            }
        }

        // Sentinel id meaning no button was hit; callers compare strings, so it must not collide
        // with a region id.
        return "none";
    }
    
    public void touchPressed(Point2f p) {
        String id = getButtonAt(p.x, p.y);
        if (id.equals("okbutton")) {
            Util.fireLog("rate_ok");
            Util.openLink("market://details?id=com.example.zerogtetris");
            // Clearing the stored rate request after ok or never is what separates these two
            // choices from later.
            Util.writeBoolean("raterequest", false);
        } else if (id.equals("neverbutton")) {
            Util.fireLog("rate_never");
            Util.writeBoolean("raterequest", false);
        } else {
            Util.fireLog("rate_later");
            Util.writeInt("num_wins", 0);
        }
        world.changeScreen(Symbol.GAME);
    }

    /**
     * Back behaves exactly like choosing later.
     */
    public void backPressed() {
        Util.fireLog("rate_later");
        Util.writeInt("num_wins", 0);
        world.changeScreen(Symbol.GAME);
    }
}
