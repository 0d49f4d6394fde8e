package com.britevo.solitairechampion.gameengine;

/**
 * Raw touch events from the game view. A positive result asks for onTimer after that many
 * milliseconds.
 */
public interface UserEventsListener {
	int onDown(int x, int y);

	int onMove(int x, int y);

	int onUp(int x, int y);

	void onTimer();
}
