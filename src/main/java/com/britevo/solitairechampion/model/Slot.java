package com.britevo.solitairechampion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pile of cards, bottom card first. Saved games and undo snapshots serialize slots, so the link
 * to the physical slot is transient.
 */
public abstract class Slot implements Serializable {
  private static final long serialVersionUID = 4205518307224717641L;

  protected String m_name;
  protected ArrayList<Card> m_cards = new ArrayList<>();
  protected transient PhysicalSlot m_physicalSlot;

  protected Slot(String name) {
    m_name = name;
  }

  public static Slot create(String name) {
    return new MutableSlot(name);
  }

  public String name() {
    return m_name;
  }

  /** @return the cards, bottom to top. */
  public List<Card> getCards() {
    return Collections.unmodifiableList(m_cards);
  }

  public int getNumOfCards() {
    return m_cards.size();
  }

  public Card getCard(int index) {
    return m_cards.get(index);
  }

  /** @return the top card, or null when the slot is empty. */
  public Card getLastCard() {
    return m_cards.isEmpty() ? null : m_cards.get(m_cards.size() - 1);
  }

  public boolean isEmpty() {
    return m_cards.isEmpty();
  }

  public PhysicalSlot physicalSlot() {
    return m_physicalSlot;
  }

  @Override
  public String toString() {
    return m_name + m_cards;
  }
}
