/*
 * Notified by AnimationEngine when its active animation count reaches zero.
 */
package com.britevo.solitairechampion.graphics;

public interface AnimationCallback {

    void onAnimationFinished();
}
