package com.britevo.solitairechampion.gamestrategies;

/**
 * Works out the card width and the spacings for a screen: the widest card at which a row of
 * columns fits across, and two rows plus a pile of the maximum number of cards, at the minimum
 * open spacing (a fifth of the card height), fit down. Spacings are a tenth of the card width.
 */
public class LayoutCalculator {
	private static final double MIN_OPEN_SPACING = 0.20;

	public int cardsWidth;
	public int columnsSpacing;
	public int rowsSpacing;

	private int m_columns = 1;
	private int m_maximumCards = 1;
	private int m_width;
	private int m_height;
	private double m_cardHeightRatio = 1.0;

	public static LayoutCalculator create() {
		return new LayoutCalculator();
	}

	public LayoutCalculator numOfColumns(int columns) {
		m_columns = columns;
		return this;
	}

	public LayoutCalculator maximumCards(int maximumCards) {
		m_maximumCards = maximumCards;
		return this;
	}

	public LayoutCalculator resolution(int width, int height) {
		m_width = width;
		m_height = height;
		return this;
	}

	public LayoutCalculator cardHeightRatio(double ratio) {
		m_cardHeightRatio = ratio;
		return this;
	}

	public LayoutCalculator build() {
		for (int width = Math.max(1, m_width / m_columns); width >= 1; width--) {
			int spacing = Math.max(1, width / 10);
			double cardHeight = m_cardHeightRatio * width;
			double pileHeight = cardHeight * (1 + (m_maximumCards - 1) * MIN_OPEN_SPACING);
			boolean fitsAcross = m_columns * width + (m_columns - 1) * spacing <= m_width;
			boolean fitsDown = 2 * spacing + cardHeight + pileHeight <= m_height;
			if (fitsAcross && fitsDown) {
				set(width, spacing);
				return this;
			}
		}
		set(1, 1);
		return this;
	}

	private void set(int width, int spacing) {
		cardsWidth = width;
		columnsSpacing = spacing;
		rowsSpacing = spacing;
	}
}
