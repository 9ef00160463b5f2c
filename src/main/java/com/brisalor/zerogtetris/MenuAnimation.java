/*
 * Moves MenuScreen's menuOffset from a start value to an end value, with time running from 0 to 1
 * driven by velocity and acceleration. Each update maps the offset from that time. Once time
 * passes 1 it is clamped, redrawing stops and the screen is notified.
 */
package com.brisalor.zerogtetris;

class MenuAnimation {
    MenuScreen menuScreen;
    boolean started;
    float startOffset;
    float endOffset;
    float time;
    float velocity;
    float acceleration;

    public MenuAnimation(MenuScreen menuScreen) {
        this.menuScreen = menuScreen;
    }

    public void update(int elapsed) {
        if (this.started) {
            // elapsed is in milliseconds: for 16 ms, dt is 0.016, and the first update gives a
            // velocity of 0.32 and a time of about 0.005.
            float dt = elapsed / 1000.0f;

            this.velocity += this.acceleration * dt;
            this.time += this.velocity * dt;

            if (this.time > 0.5f) {
                this.acceleration = -this.acceleration;
            }

            if (this.time > 1) {
                this.time = 1;
                this.started = false;
            }

            this.menuScreen.menuOffset = Util.mapRange(this.time, 0, 1,
                                              this.startOffset,
                                              this.endOffset);

            if (!this.started) {
                Util.stopRedrawing();
                this.menuScreen.animationFinished();
            }
        }
    }

    /**
     * Continuous redrawing starts here and stops when the animation ends.
     */
    public void start(float startOffset, float endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.time = 0;
        this.started = true;
        this.acceleration = 20;
        this.velocity = 0;

        Util.startRedrawing();
    }

    public boolean getStarted() {
        return this.started;
    }
}
