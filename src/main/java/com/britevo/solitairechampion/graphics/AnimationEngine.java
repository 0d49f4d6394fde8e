/*
 * Runs all active animations together. addAnimation starts each one at the current time and stores
 * it in the first null slot of the list, or appends it. update nulls out finished animations and
 * advances the rest. render draws every non-null entry. m_activeAnimations counts the non-null
 * entries, and the callback fires whenever update brings that count down to zero.
 */
package com.britevo.solitairechampion.graphics;

import java.util.ArrayList;

public class AnimationEngine {
	private ArrayList<Animation> m_animations = new ArrayList<Animation>();
	private int m_activeAnimations = 0;
	private AnimationCallback callback;
	
	public AnimationEngine(
			AnimationCallback callback) {
		this.callback = callback;
	}

	public void addAnimation(Animation animation) {
		// Uses the same wall clock as update, so the elapsed time an animation measures is
		// consistent.
		animation.start(System.currentTimeMillis());
		++m_activeAnimations;
		for (int i = 0; i < m_animations.size(); ++i) {
			if (m_animations.get(i) == null) {
				m_animations.set(i, animation);
				return;
			}
		}
		m_animations.add(animation);
	}

	public void update(DirtMap dirtyRects) {
		long now = System.currentTimeMillis();

		for (int i = 0; i < m_animations.size(); ++i) {
			Animation animation = m_animations.get(i);
			if (animation == null) {
				continue;
			}
			// The finished check runs before updating. An animation that finishes during one
			// update is dropped on the next pass, so it is still rendered in between.
			if (animation.isFinished()) {
				// Don't remove from list because we don't need to rearrange any array elements
				m_animations.set(i, null);
				--m_activeAnimations;
				if (m_activeAnimations == 0) {
					callback.onAnimationFinished();
				}
			} else {
				animation.update(now, dirtyRects);
			}
		}
	}

	public boolean shouldDelayInput() {
		// The count of active animations answers this without scanning the list.
		if (isEmpty()) {
			return false;
		}
		for (int i = 0; i < m_animations.size(); ++i) {
			Animation animation = m_animations.get(i);
			if (animation == null) {
				continue;
			}
			if (animation.shouldDelayInput()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isEmpty() {
		return m_activeAnimations == 0;
	}
	
	public void render(GameCanvas gameCanvas, Renderer renderer) {
		for (int i = 0; i < m_animations.size(); ++i) {
			Animation animation = m_animations.get(i);
			if (animation == null) {
				continue;
			}
			animation.render(gameCanvas, renderer);
		}
	}
}
