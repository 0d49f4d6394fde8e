package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;

import java.util.List;

/**
 * Flies picked-up cards from where they were to where they rest, turning them on the way if
 * asked. At the end the cards are dropped and the slots laid out again.
 */
public class CardMoveAnimation implements Animation {
	private final AbstractPhysicalModel m_physicalModel;
	private final List<Card> m_cards;
	private final List<DrawPos> m_from;
	private final List<DrawPos> m_to;
	private final long m_duration;
	private final boolean m_turn;
	private long m_start;
	private boolean m_finished;

	public CardMoveAnimation(AbstractPhysicalModel physicalModel, List<Card> cards,
			List<DrawPos> from, List<DrawPos> to, long duration, boolean turn) {
		m_physicalModel = physicalModel;
		m_cards = cards;
		m_from = from;
		m_to = to;
		m_duration = duration;
		m_turn = turn;
	}

	@Override
	public void start(long timeStamp) {
		m_start = timeStamp;
	}

	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		double t = Math.min(1.0, (timeStamp - m_start) / (double) m_duration);
		for (int i = 0; i < m_cards.size(); i++) {
			Card card = m_cards.get(i);
			DrawPos from = m_from.get(i);
			DrawPos to = m_to.get(i);
			if (t >= 1.0) {
				m_physicalModel.setCardPos(card, to.left(), to.top());
				m_physicalModel.dropCard(card);
				if (m_turn) {
					m_physicalModel.finishCardTurn(card);
				}
			} else {
				// A drop of the whole hand may have put the card down meanwhile.
				if (!card.physicalCard().isPickedUp()) {
					m_physicalModel.pickupCard(card);
				}
				if (m_turn) {
					m_physicalModel.setCardTurnProgress(card, t);
				}
				m_physicalModel.setCardPos(card,
						(int) (from.left() + (to.left() - from.left()) * t),
						(int) (from.top() + (to.top() - from.top()) * t));
			}
		}
		if (t >= 1.0) {
			m_physicalModel.updateSpacing();
			m_physicalModel.markDirty();
			m_finished = true;
		}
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
