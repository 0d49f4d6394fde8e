/*
 * Turns one card in place over a fixed duration. start records the time; each update sets the turn
 * progress on the physical model. Once the time is up, update finishes the turn and reports the
 * animation finished.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;

/**
 * Turns a card where it lies: the old face closes, the new one opens.
 */
public class CardTurnAnimation implements Animation {
	private final AbstractPhysicalModel m_physicalModel;
	private final Card m_card;
	private final long m_duration;
	private long m_start;
	private boolean m_finished;

	public CardTurnAnimation(AbstractPhysicalModel physicalModel, Card card, long duration) {
		m_physicalModel = physicalModel;
		m_card = card;
		m_duration = duration;
	}

	@Override
	public void start(long timeStamp) {
		m_start = timeStamp;
	}

	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		// Not clamped: for example, start 1000, duration 400 and an update at 1200 give t = 0.5.
		double t = (timeStamp - m_start) / (double) m_duration;
		if (t >= 1.0) {
			m_physicalModel.finishCardTurn(m_card);
			m_finished = true;
		} else {
			m_physicalModel.setCardTurnProgress(m_card, t);
		}
		// Runs on the final frame too, so the finished face is redrawn.
		m_physicalModel.markDirty();
	}

	@Override
	public void render(GameCanvas canvas, Renderer renderer) {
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
