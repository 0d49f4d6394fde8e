package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards the player holds while dragging: the picked card and every card above it in its slot.
 * They follow the finger, keeping the point where it gripped the first card.
 */
public class PhysicalHand {
  private final List<Card> m_cards = new ArrayList<>();
  private final int m_gripDx;
  private final int m_gripDy;
  private int m_targetX;
  private int m_targetY;
  private int m_spacing;

  public PhysicalHand(Slot slot, Card firstCard, Layout layout, DrawPos grip) {
    for (int i = firstCard.getIndex(); i < slot.getNumOfCards(); i++) {
      m_cards.add(slot.getCard(i));
    }
    PhysicalCard first = firstCard.physicalCard();
    m_targetX = first.x();
    m_targetY = first.y();
    m_gripDx = grip.left() - m_targetX;
    m_gripDy = grip.top() - m_targetY;
    Card next = firstCard.nextInSlot();
    m_spacing = next != null ? next.physicalCard().y() - first.y() : 0;
  }

  /** Moves the hand so the grip point is at the absolute finger position (x, y). */
  public void move(int x, int y) {
    m_targetX = x - m_gripDx;
    m_targetY = y - m_gripDy;
  }

  public void update(DirtMap dirt, int openSpacing) {
    m_spacing = openSpacing;
    for (int i = 0; i < m_cards.size(); i++) {
      PhysicalCard card = m_cards.get(i).physicalCard();
      if (card.x() != m_targetX || card.y() != m_targetY + i * m_spacing) {
        card.setPos(m_targetX, m_targetY + i * m_spacing, dirt);
      }
    }
  }

  public boolean isStabilized() {
    for (int i = 0; i < m_cards.size(); i++) {
      PhysicalCard card = m_cards.get(i).physicalCard();
      if (card.x() != m_targetX || card.y() != m_targetY + i * m_spacing) {
        return false;
      }
    }
    return true;
  }
}
