/*
 * Base type for composite animations that accept child animations.
 */
package com.britevo.solitairechampion.graphics;

public abstract class Animations implements Animation {

	abstract public void addAnimation(Animation animation);

}
