package com.britevo.solitairechampion.graphics;

/**
 * Something that draws a frame, and tells which part of the view the next frame changes.
 */
public interface Renderable {
	void render(GameCanvas canvas);

	DrawRect dirtyRect();

	boolean fullScreenUpdate();
}
