package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.Slot;

/**
 * Drags cards with the finger: picks them up, marks the nearest slot that legally takes them,
 * and on release moves them there or lets them go back.
 */
public class DragController {
	private final AbstractPhysicalModel m_physicalModel;
	private final AbstractLogicalModel m_logicalModel;
	private final LayoutManager m_layoutManager;
	private final GameStrategy m_strategy;
	private Card m_card;
	private boolean m_dragging = false;

	public DragController(AbstractPhysicalModel physicalModel, AbstractLogicalModel logicalModel,
			LayoutManager layoutManager, GameStrategy strategy) {
		m_physicalModel = physicalModel;
		m_logicalModel = logicalModel;
		m_layoutManager = layoutManager;
		m_strategy = strategy;
	}

	/** Picks up the card and those above it, held at the grip point. */
	public void pickupCard(Card card, DrawPos grip) {
		m_dragging = m_physicalModel.pickupSequence(card, grip);
		m_card = m_dragging ? card : null;
	}

	/**
	 * Follows the finger at (x, y) and marks the drop candidate: the slot nearest to the middle of
	 * the dragged card, within the touch tolerance, if the move there is legal.
	 */
	public void onDrag(int x, int y) {
		if (!m_dragging) {
			return;
		}
		m_physicalModel.movePickedUpCards(x, y);
		PhysicalCard dragged = m_card.physicalCard();
		int refX = dragged.x() + dragged.width() / 2;
		int refY = dragged.y() + dragged.height() / 2;
		Slot best = null;
		int bestDistance = m_layoutManager.getLayout().getTouchTolerancy();
		for (Slot slot : m_logicalModel.getSlots()) {
			if (slot == m_card.getSlot()) {
				continue;
			}
			int distance = m_physicalModel.getDistanceToSlot(slot, refX, refY);
			if (distance <= bestDistance) {
				best = slot;
				bestDistance = distance;
			}
		}
		m_physicalModel.setDropCandidate(best != null && m_strategy.isMoveLegal(m_card, best) ? best : null);
	}

	/** @return true if the cards landed on a slot; otherwise they go back. */
	public boolean onDrop() {
		if (!m_dragging) {
			return false;
		}
		m_dragging = false;
		Card card = m_card;
		m_card = null;
		Slot target = m_physicalModel.getDropCandidate();
		m_physicalModel.setDropCandidate(null);
		m_physicalModel.dropHand();
		if (target != null && m_strategy.isMoveLegal(card, target)) {
			m_logicalModel.startTransaction();
			m_strategy.move(card, target);
			m_logicalModel.commitTransaction();
			return true;
		}
		m_physicalModel.updateSpacing();
		m_physicalModel.markDirty();
		return false;
	}

	public boolean isDragging() {
		return m_dragging;
	}
}
