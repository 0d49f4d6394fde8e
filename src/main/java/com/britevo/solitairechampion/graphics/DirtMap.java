package com.britevo.solitairechampion.graphics;

/**
 * Collects the areas that must be redrawn in the next frame.
 */
public interface DirtMap {
	void add(DrawRect rect);

	/** Never null; empty when nothing is dirty. */
	DrawRect getDirtyRect();

	void setFullScreen();

	boolean isFullScreen();

	void reset();
}
