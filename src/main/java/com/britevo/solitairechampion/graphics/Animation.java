package com.britevo.solitairechampion.graphics;

/**
 * A timed change of the picture, advanced by AnimationEngine on every frame.
 */
public interface Animation {
	void start(long timeStamp);

	void update(long timeStamp, DirtMap dirtyRects);

	void render(GameCanvas canvas, Renderer renderer);

	boolean shouldDelayInput();

	boolean isFinished();
}
