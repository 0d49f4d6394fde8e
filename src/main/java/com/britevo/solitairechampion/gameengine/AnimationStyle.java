package com.britevo.solitairechampion.gameengine;

/**
 * How batched animations play: one after another, or all together.
 */
public enum AnimationStyle {
	SEQUENTIAL, PARALLEL
}
