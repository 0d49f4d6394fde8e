/*
 * Plays its children one after another. m_activeAnimation indexes the current child, and only that
 * child is started, updated, rendered and asked about input. When an update leaves it finished,
 * the index advances and the next child starts with the same timestamp. An empty sequence, or one
 * past its last child, is finished and does nothing.
 */
package com.britevo.solitairechampion.graphics;

import java.util.ArrayList;

public class AnimationSequence extends Animations {
	private ArrayList<Animation> m_animations = new ArrayList<Animation>();
	private int m_activeAnimation = 0;

	@Override
	public void addAnimation(Animation animation) {
		m_animations.add(animation);
	}

	@Override
	public void start(long timeStamp) {
		if (m_animations.size() > m_activeAnimation) {
			m_animations.get(m_activeAnimation).start(timeStamp);
		}
	}

	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		if (m_animations.size() > m_activeAnimation) {
			m_animations.get(m_activeAnimation).update(timeStamp, dirtyRects);
			if (m_animations.get(m_activeAnimation).isFinished()) {
				++m_activeAnimation;
				// Starts the next child right away, so there is no gap frame. A child that is
				// already finished still gets one update before it is skipped.
				start(timeStamp);
			}
		}
	}

	@Override
	public boolean shouldDelayInput() {
		if (m_animations.size() > m_activeAnimation) {
			return m_animations.get(m_activeAnimation).shouldDelayInput();
		}
		return false;
	}

	public boolean isFinished() {
		return m_activeAnimation >= m_animations.size();
	}
	
	@Override
	public void render(GameCanvas canvas, Renderer renderer) {
		if (m_animations.size() > m_activeAnimation) {
			m_animations.get(m_activeAnimation).render(canvas, renderer);
		}
	}
}
