package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;
import com.britevo.solitairechampion.graphics.Renderer;

/**
 * A slot on the table: where it lies, how its cards are laid out, and whether it is the drop
 * candidate. Its size comes from the current layout.
 */
public class PhysicalSlot extends PhysicalObject {
  public enum SlotType {REGULAR_SLOT, ACE_SLOT, REWIND_SLOT}

  /** DOWN piles spread their cards downwards; STACKED slots keep them on one place. */
  public enum Direction {DOWN, STACKED}

  private final Slot m_slot;
  private final SlotType m_type;
  private final Direction m_direction;
  private final int m_stackingCycle;
  private final LayoutManager m_layoutManager;
  private int m_x;
  private int m_y;
  private boolean m_dropCandidate;

  public PhysicalSlot(Slot slot, SlotType type, Direction direction, int stackingCycle,
                      LayoutManager layoutManager, int x, int y) {
    m_slot = slot;
    m_type = type;
    m_direction = direction;
    m_stackingCycle = stackingCycle;
    m_layoutManager = layoutManager;
    m_x = x;
    m_y = y;
  }

  public Slot getSlot() {
    return m_slot;
  }

  public SlotType type() {
    return m_type;
  }

  public Direction direction() {
    return m_direction;
  }

  public void setPosition(DrawPos pos) {
    m_x = pos.left();
    m_y = pos.top();
  }

  public DrawPos position() {
    return new DrawPos(m_x, m_y);
  }

  @Override
  public DrawRect rect() {
    Layout layout = m_layoutManager.getLayout();
    return new DrawRect(position(), layout.getCardWidth(), layout.getCardHeight());
  }

  /**
   * Puts a card at its resting place, offset from the slot's position. Cards that are picked up
   * belong to the hand or to an animation and are left where they are.
   */
  public void updateCardPosition(PhysicalCard card, DrawPos slotPos, int offset, DirtMap dirt) {
    if (card.isPickedUp()) {
      return;
    }
    int x = slotPos.left();
    int y = slotPos.top();
    if (m_direction == Direction.DOWN) {
      y += offset;
    } else if (m_stackingCycle > 0) {
      int depth = card.getCard().getIndex() / m_stackingCycle;
      x += depth * m_layoutManager.getLayout().getSlotOffset();
      y += depth * m_layoutManager.getLayout().getSlotOffset();
    }
    card.setPos(x, y, dirt);
  }

  public boolean containsPoint(int x, int y) {
    if (rect().contains(x, y)) {
      return true;
    }
    for (Card card : m_slot.getCards()) {
      if (card.physicalCard() != null && card.physicalCard().rect().contains(x, y)) {
        return true;
      }
    }
    return false;
  }

  public void setDropCandidate(DirtMap dirt) {
    m_dropCandidate = true;
    dirt.add(dirtyRect());
  }

  public void resetDropCandidate(DirtMap dirt) {
    if (m_dropCandidate) {
      m_dropCandidate = false;
      dirt.add(dirtyRect());
    }
  }

  public boolean isDropCandidate() {
    return m_dropCandidate;
  }

  /** Where the next card would go, given the spacing after the current top card. */
  public DrawRect getNextCardRect(int spacing) {
    Card last = m_slot.getLastCard();
    if (last == null || last.physicalCard() == null) {
      return rect();
    }
    DrawRect r = last.physicalCard().rect();
    if (m_direction == Direction.DOWN) {
      r.moveBy(0, spacing);
    }
    return r;
  }

  /** The slot, its cards and the place of the next card. */
  public DrawRect dirtyRect() {
    DrawRect r = rect();
    for (Card card : m_slot.getCards()) {
      if (card.physicalCard() != null) {
        r.union(card.physicalCard().dirtyRect());
      }
    }
    Card last = m_slot.getLastCard();
    if (last != null && last.physicalCard() != null && m_direction == Direction.DOWN) {
      DrawRect next = last.physicalCard().rect();
      next.moveBy(0, next.height());
      r.union(next);
    }
    return r;
  }

  public void render(GameCanvas canvas, Renderer renderer) {
    renderer.renderSlot(canvas, m_type, rect());
    DrawRect highlight = rect();
    for (Card card : m_slot.getCards()) {
      PhysicalCard physicalCard = card.physicalCard();
      if (physicalCard != null && !physicalCard.isAboveTable()) {
        physicalCard.render(canvas, renderer);
        highlight = physicalCard.rect();
      }
    }
    if (m_dropCandidate) {
      renderer.renderSlotHighlight(canvas, highlight);
    }
  }

  @Override
  public String toString() {
    return m_slot.name() + " at " + position();
  }
}
