package com.britevo.solitairechampion.music;

/**
 * The game's sound effects.
 */
public interface SoundPlayer {
	void enableSounds(boolean enabled);

	void pause();

	void resume();

	/** A drop that did not land. */
	void playCardDrop();

	void playCardMove();

	void playCardTurn();

	void playShuffle();

	void playCheer();

	void playVictory();
}
