package com.britevo.solitairechampion.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses one open-card and one closed-card spacing, shared by every pile, so that all piles fit
 * in the available height: the largest of the levels (0 = minimum, 1 = comfortable, 2 = maximum)
 * at which every pile fits, else the minimum shrunk until they fit.
 */
public class SpacingCalculator {
  private static final int LEVELS = 3;
  private final int m_availableHeight;
  private int m_cardHeight;
  private final int[] m_open = new int[LEVELS];
  private final int[] m_closed = new int[LEVELS];
  private final List<int[]> m_piles = new ArrayList<>();

  public SpacingCalculator(int availableHeight) {
    m_availableHeight = availableHeight;
  }

  public void setCardHeight(int cardHeight) {
    m_cardHeight = cardHeight;
  }

  public void setOpenCardSpacing(int level, int spacing) {
    m_open[level] = spacing;
  }

  public void setClosedCardSpacing(int level, int spacing) {
    m_closed[level] = spacing;
  }

  public void reset() {
    m_piles.clear();
  }

  public void addPile(int openCards, int closedCards) {
    m_piles.add(new int[]{openCards, closedCards});
  }

  public int openCardSpacing() {
    int level = level();
    return level > 0 ? m_open[level] : (int) (m_open[0] * shrink());
  }

  public int closedCardSpacing() {
    int level = level();
    return level > 0 ? m_closed[level] : (int) (m_closed[0] * shrink());
  }

  /** The share of the minimum spacings that lets the tallest pile fit. */
  private double shrink() {
    double factor = 1.0;
    for (int[] pile : m_piles) {
      int spacings = pile[1] * m_closed[0] + Math.max(pile[0] - 1, 0) * m_open[0];
      if (spacings > 0) {
        factor = Math.min(factor, Math.max(0, m_availableHeight - m_cardHeight) / (double) spacings);
      }
    }
    return factor;
  }

  private int level() {
    for (int level = LEVELS - 1; level > 0; level--) {
      if (fits(level)) {
        return level;
      }
    }
    return 0;
  }

  private boolean fits(int level) {
    for (int[] pile : m_piles) {
      int height = pile[1] * m_closed[level] + Math.max(pile[0] - 1, 0) * m_open[level] + m_cardHeight;
      if (height > m_availableHeight) {
        return false;
      }
    }
    return true;
  }
}
