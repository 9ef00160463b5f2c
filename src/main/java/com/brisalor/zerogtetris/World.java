/*
 * Top-level renderer that owns the screens and routes every frame, update, touch and back press to
 * whichever screen is current. create builds the canvas, loads sounds and adds the screens in the
 * fixed order that getScreen indexes. It then enters the game screen and creates the camera.
 * recreate must follow create because it uses the camera and canvas. It resets GL state and
 * rebuilds shader programs and screen images, which need redoing whenever the GL surface is
 * recreated. The sound setting persists under "play-sound" through storeValues.
 */
package com.brisalor.zerogtetris;

import android.opengl.GLES20;

import java.util.ArrayList;

import javax.vecmath.Point2f;

public class World extends MyGLRenderer {
    ArrayList<Screen> screens;
    Screen screen;
    Canvas canvas;
    Camera camera;
    Player player;
    boolean playSound;

    public void create(int width, int height) {
        canvas = new Canvas();
        player = new Player();
        player.load("win2", R.raw.win2);
        player.load("knock", R.raw.knock);
        player.load("bubble", R.raw.bubble);

        screens = new ArrayList<Screen>();

        // getScreen maps symbols to these list positions, so this add order must match its switch.
        screens.add(new GameScreen(this));
        screens.add(new MenuScreen(this));
        screens.add(new InfoScreen(this));
        screens.add(new RateScreen(this));

        changeScreen(Symbol.GAME);

        // Read after changeScreen, so entering the first screen happens before the stored sound
        // setting is loaded.
        playSound = Util.readBoolean("play-sound", true);

        camera = new Camera(25, -20, 0);
    }

    public void recreate(int width, int height) {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthMask(true);

        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClearDepthf(1.0f);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Programs are cleared and re-added on each recreate; meshes fetch them by these names, as
        // WireframeMesh does for "wireframe".
        ProgramManager.clear();
        ProgramManager.addProgram("flat");
        ProgramManager.addProgram("ortho");
        ProgramManager.addProgram("wireframe");

        camera.setViewPort(0, 0, width, height);

        canvas.restore();

        InfoScreen info_screen = (InfoScreen) getScreen(Symbol.INFO);
        info_screen.loadImage(width, height);

        MenuScreen menu_screen = (MenuScreen) getScreen(Symbol.MENU);
        menu_screen.createImages();
    }

    public void storeValues() {
        Util.writeBoolean("play-sound", playSound);

        GameScreen game_screen = (GameScreen) getScreen(Symbol.GAME);
        game_screen.storeValues();
    }

    /**
     * Returns null for any symbol not matched in the switch, and changeScreen would then fail on
     * enter.
     */
    public Screen getScreen(Symbol name) {
        Screen screen = null;

        switch (name) {
          case GAME:
            screen = screens.get(0);
            break;
          case MENU:
            screen = screens.get(1);
            break;
          case INFO:
            screen = screens.get(2);
            break;
          case RATE:
            screen = screens.get(3);
            break;
        }
        return screen;
    }

    public void changeScreen(Symbol name) {
        // The old screen exits before the new one enters; on the first call from create there is
        // no current screen.
        if (this.screen != null) {
            this.screen.exit();
        }

        this.screen = getScreen(name);
        this.screen.enter();

        Util.render();
    }

    public void backPressed() {
        // Back on the game screen saves settings and game state before finishing the activity.
        // Every other screen handles back within the game.
        if (this.screen == this.getScreen(Symbol.GAME)) {
            storeValues();
            Util.quit();
        } else if (this.screen == this.getScreen(Symbol.MENU)) {
            ((MenuScreen) this.screen).hide();
        } else if (this.screen == this.getScreen(Symbol.INFO)) {
            changeScreen(Symbol.GAME);
        } else if (this.screen == this.getScreen(Symbol.RATE)) {
            ((RateScreen) this.screen).backPressed();
        }
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Camera getCamera() {
        return camera;
    }

    public void draw() {
        camera.prepare();
        screen.draw();
        camera.drawMesh(canvas);
    }

    public void update(int elapsed) {
        screen.update(elapsed);
    }

    public void touchPressed(int finger, int count, ArrayList<Point2f> points) {
        // The multi-point handler always runs. The single-point overload also runs only when
        // exactly one point is down, and a render follows every touch event.
        screen.touchPressed(finger, count, points);

        if (count == 1) {
            screen.touchPressed(points.get(0));
        }

        Util.render();
    }

    public void touchMoved(int count, ArrayList<Point2f> points) {
        screen.touchMoved(count, points);

        if (count == 1) {
            screen.touchMoved(points.get(0));
        }

        Util.render();
    }

    public void touchReleased(int finger, int count, ArrayList<Point2f> points) {
        screen.touchReleased(finger, count, points);

        if (count == 1) {
            screen.touchReleased(points.get(0));
        }

        Util.render();
    }

    public void toggleSound() {
        // Only flips the in-memory setting; it reaches storage when storeValues runs.
        playSound = !playSound;
    }

    public boolean getPlaySound() {
        return playSound;
    }

    public void play(String name) {
        if (playSound) { player.play(name); }
    }
}
