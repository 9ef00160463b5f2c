/*
 * Slides a menu panel in from the right over the game screen, which is redrawn underneath on every
 * frame. Taps are matched against the menu SVG's named regions to start a new game, change the
 * shelf count, toggle sound or grid, open a page, or store values and quit. A tap left of the
 * panel slides the panel out, and when that slide ends the game screen returns. Check marks show
 * the sound and grid settings and move with the panel's offset.
 */
package com.brisalor.zerogtetris;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import javax.vecmath.Point2f;

class MenuScreen extends Screen {
    Image image;
    Image check;
    float menuOffset;
    GameScreen gameScreen;
    MenuAnimation menuAnimation;

    public MenuScreen(World world) {
        super(world);

        this.gameScreen = (GameScreen)world.getScreen(Symbol.GAME);
        this.menuAnimation = new MenuAnimation(this);
        createImages();
    }

    public void createImages() {
        // The panel is scaled to screen height, and its x becomes the screen width minus half the
        // panel width with y unchanged; regions are computed after that so they match the
        // position.
        this.image = new Image("menu", -1, Util.getScreenHeight());
        this.image.setPosition(Util.getScreenWidth() - this.image.getWidth() / 2, -1);
        image.computeRegions();
        this.check = new Image("check", -1, Util.getScreenHeight() * 0.15f);
    }

    public void update(int elapsed) {
        this.menuAnimation.update(elapsed);
    }

    public void draw() {
        this.canvas.clear();
        this.gameScreen.draw();

        this.canvas.drawImage(this.image.bitmap,
                              this.image.box.x + this.menuOffset,
                              this.image.box.y);

        if (this.world.getPlaySound()) {
            Box soundBox = this.image.getNamedRegion("soundcheck");
            check.setPosition(soundBox.x + this.menuOffset, soundBox.y);
            check.draw(this.canvas);
        }

        if (this.gameScreen.getShowGrid()) {
            Box gridBox = this.image.getNamedRegion("gridcheck");
            check.setPosition(gridBox.x + this.menuOffset, gridBox.y);
            check.draw(this.canvas);
        }
    }

    public void touchReleased(int finger, int numFingers, ArrayList<Point2f> points) {
        // Releases are ignored during the slide and when more than one finger is counted.
        if (numFingers == 1 && !this.menuAnimation.getStarted()) {
            Point2f p = points.get(0);
            String regionName = this.image.getRegionAt(p.x, p.y);

            // Check-mark regions count as empty space, and an empty tap hides the menu only when
            // it lands left of the panel, so taps on the panel background do nothing.
            if (regionName == null || regionName.endsWith("check")) {
                if (p.x < Util.getScreenWidth() - this.image.getWidth()) {
                    hide();
                }
            }
            else {
                if (regionName.equals("new")) {
                    this.gameScreen.newGame();
                }
                else if (regionName.equals("minus")) {
                    this.gameScreen.decreaseFreePieces();
                }
                else if (regionName.equals("plus")) {
                    this.gameScreen.increaseFreePieces();
                }
                else if (regionName.equals("sound")) {
                    this.world.toggleSound();
                }
                else if (regionName.equals("grid")) {
                    this.gameScreen.toggleGrid();
                }
                else if (regionName.equals("rate")) {
                    openRateLink();
                }
                else if (regionName.equals("policy")) {
                    String link = "http://203.0.113.10:8080/omni/privacy-policy/index.html";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    Util.getContext().startActivity(browserIntent);
                }
                else if (regionName.equals("exit")) {
                    this.world.storeValues();
                    Util.quit();
                }
                // The bubble sound plays for any named region other than check regions, including
                // names that have no action.
                this.world.play("bubble");
            }
        }
    }

    /**
     * Starts with the offset at the panel width and slides it to 0.
     */
    public void enter() {
        this.menuAnimation.start(this.image.box.w, 0);
    }

    /**
     * An offset of zero means the panel has just slid in; any other end value comes from the hide
     * slide, so the game screen is restored.
     */
    public void animationFinished() {
        if (!Util.floatEquals(this.menuOffset, 0)) {
            this.world.changeScreen(Symbol.GAME);
        }
    }

    public void hide() {
        this.menuAnimation.start(0, this.image.box.w);
    }

    public void openRateLink() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.example.zerogtetris"));
        Util.getContext().startActivity(i);
    }
}
