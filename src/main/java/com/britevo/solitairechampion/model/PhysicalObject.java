package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.graphics.DrawRect;

/**
 * Something on the table that a touch can reach: a slot or a card.
 */
public abstract class PhysicalObject {
  /** @return the area the object covers now. */
  public abstract DrawRect rect();

  /**
   * @return 0 when the point is inside the object, otherwise the larger of its horizontal and
   * vertical distances to it.
   */
  public int getDistancePoint(int x, int y) {
    DrawRect r = rect();
    int dx = Math.max(0, Math.max(r.left() - x, x - r.right()));
    int dy = Math.max(0, Math.max(r.top() - y, y - r.bottom()));
    return Math.max(dx, dy);
  }
}
