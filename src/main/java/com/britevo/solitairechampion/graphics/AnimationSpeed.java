/*
 * Two speed settings for animations, slow and fast.
 */
package com.britevo.solitairechampion.graphics;

public enum AnimationSpeed {
	SLOW, FAST;
}
