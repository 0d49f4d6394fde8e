/*
 * A no-op animation that reports itself finished from the start and never delays input.
 */
package com.britevo.solitairechampion.graphics;

public class AnimationBarier implements Animation {
    public void start(long timeStamp) {
    }

    public void render(GameCanvas canvas, Renderer renderer) {
    }

    public void update(long timeStamp, DirtMap dirtyRects) {
    }

    public boolean shouldDelayInput() {
        return false;
    }

    public boolean isFinished() {
        return true;
    }
}
