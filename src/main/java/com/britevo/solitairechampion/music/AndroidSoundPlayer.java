/*
 * Loads five raw sound clips into one SoundPool when built, and maps each game event to one of
 * them, with the card clip serving both drops and moves. Playback depends on a flag given to the
 * constructor and changed by enableSounds, while pause and resume act on the whole pool whatever
 * the flag says.
 */
package com.britevo.solitairechampion.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.britevo.solitairechampion.R;

/**
 * Plays the sounds in res/raw through a SoundPool on the music stream.
 */
public class AndroidSoundPlayer implements SoundPlayer {
	private final SoundPool m_soundPool;
	private final int m_card;
	private final int m_turn;
	private final int m_shuffle;
	private final int m_cheer;
	private final int m_bell;
	private boolean m_enabled;

	@SuppressWarnings("deprecation")
	public AndroidSoundPlayer(Context context, boolean soundsEnabled) {
		m_enabled = soundsEnabled;
		// The deprecated SoundPool constructor is why the warning is suppressed; at most four
		// streams sound at once.
		m_soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// Each load returns the sound id that play needs later; the ids are kept in the final
		// fields below.
		m_card = m_soundPool.load(context, R.raw.card, 1);
		m_turn = m_soundPool.load(context, R.raw.turn, 1);
		m_shuffle = m_soundPool.load(context, R.raw.shuffle, 1);
		m_cheer = m_soundPool.load(context, R.raw.cheer, 1);
		m_bell = m_soundPool.load(context, R.raw.bell, 1);
	}

	private void play(int soundId) {
		if (m_enabled) {
			// Full volume on both channels, priority 1, no looping (0) and normal playback rate.
			m_soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	@Override
	public void enableSounds(boolean enabled) {
		m_enabled = enabled;
	}

	@Override
	public void pause() {
		m_soundPool.autoPause();
	}

	@Override
	public void resume() {
		m_soundPool.autoResume();
	}

	@Override
	public void playCardDrop() {
		play(m_card);
	}

	@Override
	public void playCardMove() {
		play(m_card);
	}

	@Override
	public void playCardTurn() {
		play(m_turn);
	}

	@Override
	public void playShuffle() {
		play(m_shuffle);
	}

	@Override
	public void playCheer() {
		play(m_cheer);
	}

	@Override
	public void playVictory() {
		play(m_bell);
	}
}
