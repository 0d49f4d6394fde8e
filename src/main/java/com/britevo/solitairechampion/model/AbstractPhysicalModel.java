/*
 * Declares the on-screen side of a game. It finds cards, slots or the nearest object at a screen
 * point, and picks cards or sequences up into a hand and drops them. It also covers the drop
 * candidate slot, card turn progress, dirty-region tracking, an offset, and hint positions.
 */
package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;

public interface AbstractPhysicalModel 
{
  void update();
  void refresh();

  Slot getDropCandidate();
  PhysicalCard getCardAt(int screenX, int screenY, int buff);
  PhysicalSlot getSlotAt(int screenX, int screenY);
  PhysicalObject getNearestObject(int screenX, int screenY, int buff);
  void setDropCandidate(Slot slot);
  
  void movePickedUpCards(int x, int y);
  void pickupCard(Card card);
  boolean pickupSequence(Card card, DrawPos drawPos);
  void dropHand();
  void dropCard(Card card);
  void finishCardTurn(Card card);
  void setCardTurnProgress(Card card, double pct);
  void setCardPos(Card card, int drawX, int drawY);
  
  DrawRect getNextCardRect(PhysicalSlot slot);
  
  void clearDirtyRects();
  int offset();
  void setOffset(int offset);

  void markDirty();
  void markFullScreenDirty();
  DirtMap dirtyRects();
  
  int getDistanceToSlot(Slot slot, int xFrom, int yFrom);

  boolean isStabilized();
  
  /**
   * A hint is set as one Hint object but read back as two pairs of positions, a primary from/to
   * and a secondary from/to.
   */
  void setHint(Hint hint);
  DrawPos getHintFrom();
  DrawPos getHintTo();
  DrawPos getSecondaryHintFrom(); 
  DrawPos getSecondaryHintTo();
  
  Iterable<PhysicalSlot> getSlots();
  PhysicalHand getHand();
  
  void updateSpacing();
}
