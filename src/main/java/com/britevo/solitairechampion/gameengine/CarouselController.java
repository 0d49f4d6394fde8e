package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel: the pressed card and those above it are lifted and fanned out at the carousel
 * spacing, so they can be looked through. Dragging inside the fan scrolls it.
 */
public class CarouselController {
	private final AbstractPhysicalModel m_physicalModel;
	private final AbstractLogicalModel m_logicalModel;
	private final LayoutManager m_layoutManager;
	private final List<Card> m_cards = new ArrayList<>();
	private int m_left;
	private int m_top;
	private int m_homeTop;
	private int m_lastY;
	private DrawPos m_grip;

	public CarouselController(AbstractPhysicalModel physicalModel, AbstractLogicalModel logicalModel,
			LayoutManager layoutManager) {
		m_physicalModel = physicalModel;
		m_logicalModel = logicalModel;
		m_layoutManager = layoutManager;
	}

	private Layout layout() {
		return m_layoutManager.getLayout();
	}

	public boolean pickUp(int x, int y) {
		PhysicalCard pressed = m_physicalModel.getCardAt(x, y, 0);
		if (pressed == null) {
			return false;
		}
		Card card = pressed.getCard();
		Slot slot = m_logicalModel.getSlot(card);
		m_cards.clear();
		for (int i = card.getIndex(); i < slot.getNumOfCards(); i++) {
			m_cards.add(slot.getCard(i));
		}
		m_left = pressed.x();
		m_top = m_homeTop = pressed.y();
		for (Card c : m_cards) {
			m_physicalModel.pickupCard(c);
		}
		layOut();
		m_grip = new DrawPos(x, y);
		m_lastY = y;
		return true;
	}

	private void layOut() {
		int spacing = layout().getCarouselCardsSpacing();
		for (int i = 0; i < m_cards.size(); i++) {
			m_physicalModel.setCardPos(m_cards.get(i), m_left, m_top + i * spacing);
		}
	}

	private DrawRect bounds() {
		int height = (m_cards.size() - 1) * layout().getCarouselCardsSpacing() + layout().getCardHeight();
		return new DrawRect(m_left, m_top, m_left + layout().getCardWidth(), m_top + height);
	}

	public boolean isPickedUp() {
		return !m_cards.isEmpty();
	}

	public boolean isWithinBounds(int x, int y) {
		return isPickedUp() && bounds().contains(x, y);
	}

	public void startDragging(int x, int y) {
		m_grip = new DrawPos(x, y);
		m_lastY = y;
	}

	/** Scrolls the fan with the finger, no higher than needed to show its last card. */
	public void drag(int x, int y) {
		DrawRect area = layout().gameArea();
		int lowest = m_homeTop;
		int highest = Math.min(m_homeTop, area.bottom() - bounds().height());
		m_top = Math.max(highest, Math.min(lowest, m_top + y - m_lastY));
		m_lastY = y;
		m_grip = new DrawPos(x, y);
		layOut();
	}

	/** @return the card under the grip point, else the first card; null when nothing is lifted. */
	public Card getCurrentCard() {
		if (m_cards.isEmpty()) {
			return null;
		}
		Card current = m_cards.get(0);
		int spacing = layout().getCarouselCardsSpacing();
		for (int i = 0; i < m_cards.size(); i++) {
			if (m_grip != null && m_top + i * spacing <= m_grip.top()) {
				current = m_cards.get(i);
			}
		}
		return current;
	}

	public DrawPos getGripPoint() {
		return m_grip;
	}

	/** Puts the cards back where they belong. */
	public void drop() {
		for (Card card : m_cards) {
			m_physicalModel.dropCard(card);
		}
		m_cards.clear();
		m_physicalModel.updateSpacing();
		m_physicalModel.markDirty();
	}
}
