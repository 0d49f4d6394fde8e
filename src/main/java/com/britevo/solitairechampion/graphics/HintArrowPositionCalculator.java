package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalSlot;
import com.britevo.solitairechampion.model.Slot;

/**
 * Works out where a hint arrow starts and ends: from the visible part of the card to the place
 * where it would land. For a hint without a target the arrow points down onto the card.
 */
public class HintArrowPositionCalculator {
	private final Layout m_layout;

	public HintArrowPositionCalculator(Layout layout) {
		m_layout = layout;
	}

	public DrawPos getFrom(Card card, Slot target) {
		PhysicalCard physicalCard = card.physicalCard();
		if (m_layout == null || physicalCard == null) {
			return null;
		}
		int x = physicalCard.x() + m_layout.getCardWidth() / 2;
		int y = physicalCard.y() + visibleHeight(card) / 2;
		if (target == null) {
			y = physicalCard.y() - m_layout.getCardHeight() / 2;
		}
		return new DrawPos(x, y);
	}

	public DrawPos getTo(Card card, Slot target) {
		PhysicalCard physicalCard = card.physicalCard();
		if (m_layout == null || physicalCard == null) {
			return null;
		}
		if (target == null) {
			return new DrawPos(physicalCard.x() + m_layout.getCardWidth() / 2, physicalCard.y());
		}
		PhysicalSlot slot = target.physicalSlot();
		if (slot == null) {
			return null;
		}
		DrawRect rect = slot.rect();
		Card last = target.getLastCard();
		if (last != null && last.physicalCard() != null) {
			rect = last.physicalCard().rect();
		}
		return new DrawPos(rect.centerX(), rect.top() + rect.height() / 2);
	}

	/** The height of the card that is not covered by the next card in its slot. */
	private int visibleHeight(Card card) {
		Card next = card.getSlot() != null && card.getIndex() < card.getSlot().getNumOfCards() - 1
				? card.getSlot().getCard(card.getIndex() + 1) : null;
		if (next == null || next.physicalCard() == null) {
			return m_layout.getCardHeight();
		}
		return Math.max(1, Math.min(m_layout.getCardHeight(), next.physicalCard().y() - card.physicalCard().y()));
	}
}
