/*
 * Holds a card's on-screen state and reports each visible change to a DirtMap, so only the
 * affected area is redrawn. Size is read from the layout manager on each call, so it follows
 * layout changes without a reset. Rendering passes the tilt and turn state to the Renderer, and
 * isAboveTable lets slots skip lifted or turning cards.
 */
package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.graphics.android.CardRenderer;

/**
 * A card on the table: where it lies, whether it is lifted, tilted or turning. Its size comes from
 * the current layout.
 */
public class PhysicalCard extends PhysicalObject {
  private final Card m_card;
  private final LayoutManager m_layoutManager;
  private int m_x;
  private int m_y;
  private double m_tilt;
  private boolean m_pickedUp;
  private boolean m_turning;
  private double m_turnProgress;

  public PhysicalCard(Card card, LayoutManager layoutManager) {
    m_card = card;
    m_layoutManager = layoutManager;
  }

  public Card getCard() {
    return m_card;
  }

  public DrawPos pos() {
    // A new object on each call, so changing it does not move the card.
    return new DrawPos(m_x, m_y);
  }

  public int x() {
    return m_x;
  }

  public int y() {
    return m_y;
  }

  public int width() {
    Layout layout = m_layoutManager.getLayout();
    // Zero before any layout exists.
    return layout != null ? layout.getCardWidth() : 0;
  }

  public int height() {
    Layout layout = m_layoutManager.getLayout();
    return layout != null ? layout.getCardHeight() : 0;
  }

  @Override
  public DrawRect rect() {
    return new DrawRect(pos(), width(), height());
  }

  /** The card's area, widened for a turn and for the shadow. */
  public DrawRect dirtyRect() {
    int w = width();
    // Half the extra width goes on each side; the shadow extends the right and bottom edges only.
    int widen = (CardRenderer.maxDirtyRectWidth(w) - w) / 2;
    int shadow = CardRenderer.maxShadowSize(w);
    return new DrawRect(m_x - widen, m_y, m_x + w + widen + shadow, m_y + height() + shadow);
  }

  public void setPos(int x, int y, DirtMap dirt) {
    // Both the old and the new areas are marked, so the vacated spot and the new one are both
    // redrawn.
    dirt.add(dirtyRect());
    m_x = x;
    m_y = y;
    dirt.add(dirtyRect());
  }

  /** Tilt in degrees, handed to the renderer. */
  public void setTilt(double tilt, DirtMap dirt) {
    if (tilt != m_tilt) {
      m_tilt = tilt;
      dirt.add(dirtyRect());
    }
  }

  public void pickUp(DirtMap dirt) {
    m_pickedUp = true;
    dirt.add(dirtyRect());
  }

  public void drop(DirtMap dirt) {
    // Dropping a card that is not lifted marks nothing.
    if (m_pickedUp) {
      m_pickedUp = false;
      dirt.add(dirtyRect());
    }
  }

  public boolean isPickedUp() {
    return m_pickedUp;
  }

  public boolean isAboveTable() {
    // Slot rendering skips cards for which this is true.
    return m_pickedUp || m_turning;
  }

  /** Turn progress from 0 to 1; below 0.5 the renderer shows the card's other face. */
  public void setTurn(double progress, DirtMap dirt) {
    // Every call marks the card as turning, even at progress 0, until resetTurn.
    m_turning = true;
    m_turnProgress = progress;
    dirt.add(dirtyRect());
  }

  public void resetTurn(DirtMap dirt) {
    // Only a turning card is reset and dirtied, so repeated calls mark nothing.
    if (m_turning) {
      m_turning = false;
      m_turnProgress = 0;
      dirt.add(dirtyRect());
    }
  }

  public void render(GameCanvas canvas, Renderer renderer) {
    renderer.renderCard(canvas, this, rect(), m_tilt, m_turning, m_turnProgress);
  }

  public void renderShadow(GameCanvas canvas, Renderer renderer) {
    renderer.renderCardShadow(canvas, this, rect(), m_tilt, m_turning, m_turnProgress);
  }

  @Override
  public String toString() {
    return m_card + " at " + pos();
  }
}
