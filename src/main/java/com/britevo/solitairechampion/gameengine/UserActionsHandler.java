package com.britevo.solitairechampion.gameengine;

/**
 * Clicks, long clicks and drags, as InputManager makes them out of raw touches.
 */
public interface UserActionsHandler {
	/** @return true if a drag began; the following moves then come as onDrag. */
	boolean onDragStart(int x, int y);

	void onDrag(int x, int y);

	void onClick(int x, int y);

	void onLongClick(int x, int y);

	void onDrop();
}
