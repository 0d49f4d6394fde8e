package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

/**
 * A suggested move: the card (with those above it) goes to the slot; a null slot means the card
 * itself is to be acted on. An optional secondary pair is the follow-up move.
 */
public class Hint {
	private final Card m_card;
	private final Slot m_slot;
	private final Card m_secondaryCard;
	private final Slot m_secondarySlot;

	public Hint(Card card, Slot slot) {
		this(card, slot, null, null);
	}

	public Hint(Card card, Slot slot, Card secondaryCard, Slot secondarySlot) {
		m_card = card;
		m_slot = slot;
		m_secondaryCard = secondaryCard;
		m_secondarySlot = secondarySlot;
	}

	public Card getCard() {
		return m_card;
	}

	public Slot getSlot() {
		return m_slot;
	}

	public Card getSecondaryCard() {
		return m_secondaryCard;
	}

	public Slot getSecondarySlot() {
		return m_secondarySlot;
	}

	@Override
	public String toString() {
		return m_card + " -> " + (m_slot != null ? m_slot.name() : "itself");
	}
}
