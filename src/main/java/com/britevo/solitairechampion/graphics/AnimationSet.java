/*
 * Plays all children at once. Every call is forwarded to each child, finished ones included. The
 * set delays input if any child does, and it is finished only when every child is, so an empty set
 * counts as finished.
 */
package com.britevo.solitairechampion.graphics;

import java.util.ArrayList;

public class AnimationSet extends Animations {
	private ArrayList<Animation> m_animations = new ArrayList<Animation>();

	@Override
	public void addAnimation(Animation animation) {
		m_animations.add(animation);
	}

	@Override
	public void start(long timeStamp) {
		for (Animation animation : m_animations) {
			animation.start(timeStamp);
		}
	}

	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		for (Animation animation : m_animations) {
			animation.update(timeStamp, dirtyRects);
		}
	}

	@Override
	public boolean shouldDelayInput() {
		for (Animation animation : m_animations) {
			if (animation.shouldDelayInput()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isFinished() {
		for (Animation animation : m_animations) {
			if (!animation.isFinished()) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void render(GameCanvas canvas, Renderer renderer) {
		for (Animation animation : m_animations) {
			animation.render(canvas, renderer);
		}
	}
}
