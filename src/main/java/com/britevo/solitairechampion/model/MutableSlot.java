package com.britevo.solitairechampion.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The changeable slot that the logical model works on.
 */
public class MutableSlot extends Slot {
  private static final long serialVersionUID = -2406420744003106551L;

  MutableSlot(String name) {
    super(name);
  }

  void addCard(Card card) {
    m_cards.add(card);
  }

  /**
   * Removes the given card and every card above it.
   * @return the removed cards, bottom to top.
   */
  List<Card> extract(Card from) {
    int index = 0;
    // By identity: equal duplicates exist in multi-deck games.
    while (index < m_cards.size() && m_cards.get(index) != from) {
      index++;
    }
    List<Card> tail = m_cards.subList(index, m_cards.size());
    List<Card> extracted = new ArrayList<>(tail);
    tail.clear();
    return extracted;
  }

  void pushBack(List<Card> cards) {
    m_cards.addAll(cards);
  }

  void clear() {
    m_cards.clear();
  }

  void setPhysicalSlot(PhysicalSlot physicalSlot) {
    m_physicalSlot = physicalSlot;
  }
}
