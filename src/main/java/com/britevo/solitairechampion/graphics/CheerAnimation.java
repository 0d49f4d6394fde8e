/*
 * Shows five stars around a card. start places them on a circle whose radius is half the card's
 * width, around the card's centre, and fixes the area to repaint. update tracks the elapsed time
 * and marks that area dirty, and render hands each star to the renderer until the duration is
 * over.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;

/**
 * Stars bursting around a card that has just landed.
 */
public class CheerAnimation implements Animation {
	private static final int STARS = 5;
	private final AbstractPhysicalModel m_physicalModel;
	private final Card m_card;
	private final long m_duration;
	private final DrawPos[] m_stars = new DrawPos[STARS];
	private DrawRect m_area = new DrawRect();
	private long m_start;
	private int m_elapsed;
	private boolean m_finished;

	public CheerAnimation(AbstractPhysicalModel physicalModel, Card card, long duration) {
		m_physicalModel = physicalModel;
		m_card = card;
		m_duration = duration;
	}

	@Override
	public void start(long timeStamp) {
		m_start = timeStamp;
		PhysicalCard card = m_card.physicalCard();
		DrawRect rect = card.rect();
		int radius = rect.width() / 2;
		int cx = rect.centerX();
		int cy = rect.top() + rect.height() / 2;
		for (int i = 0; i < STARS; i++) {
			double angle = 2 * Math.PI * i / STARS;
			// Stars lie 72 degrees apart. For example, a card at (0, 0) of width 100 and height
			// 150 has its centre at (50, 75), so the first star sits at (100, 75).
			m_stars[i] = new DrawPos(cx + (int) (radius * Math.cos(angle)), cy + (int) (radius * Math.sin(angle)));
		}
		m_area = new DrawRect(cx - 2 * rect.width(), cy - 2 * rect.width(), cx + 2 * rect.width(), cy + 2 * rect.width());
	}

	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		m_elapsed = (int) (timeStamp - m_start);
		m_finished = m_elapsed >= m_duration;
		// Still added once finished, so the frame after the last one clears the stars.
		dirtyRects.add(m_area);
		m_physicalModel.markDirty();
	}

	@Override
	public void render(GameCanvas canvas, Renderer renderer) {
		if (m_finished) {
			return;
		}
		for (int i = 0; i < STARS; i++) {
			renderer.renderCheerStar(canvas, m_stars[i], m_elapsed, (int) m_duration, m_elapsed / 40 + i * 72);
		}
	}

	@Override
	public boolean shouldDelayInput() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return m_finished;
	}
}
