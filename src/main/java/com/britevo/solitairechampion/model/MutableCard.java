/*
 * Card state that only the model package can change: suit and rank, the face-up flag, the card's
 * place in its slot, and its link to its physical card.
 */
package com.britevo.solitairechampion.model;

/**
 * The changeable card that the logical model works on.
 */
public class MutableCard extends Card {
  private static final long serialVersionUID = 2810254869915137113L;

  MutableCard() {
  }

  MutableCard(Suit suit, Rank rank) {
    m_suit = suit;
    m_rank = rank;
  }

  void cover() {
    m_faceUp = false;
  }

  void uncover() {
    m_faceUp = true;
  }

  void turn() {
    m_faceUp = !m_faceUp;
  }

  /** Inverse of serialize(): bits ccxrrrrv. */
  void deserialize(byte abyCard) {
    // Widens the signed byte to 0..255 before shifting out the suit, rank and face-up bits.
    int b = abyCard & 0xFF;
    m_suit = byteToSuit((byte) (b >> 6 & 3));
    m_rank = byteToRank((byte) (b >> 1 & 0xF));
    m_faceUp = (b & 1) == 1;
  }

  void setIndex(int index) {
    m_index = index;
  }

  void setSlot(Slot slot) {
    m_slot = slot;
  }

  void setPhysicalCard(PhysicalCard physicalCard) {
    m_physicalCard = physicalCard;
  }
}
