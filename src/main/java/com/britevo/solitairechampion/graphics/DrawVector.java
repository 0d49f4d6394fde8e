package com.britevo.solitairechampion.graphics;

/**
 * A displacement in draw coordinates.
 */
public class DrawVector {
	private final int m_dx;
	private final int m_dy;

	public DrawVector(int dx, int dy) {
		m_dx = dx;
		m_dy = dy;
	}

	/** The vector that leads from one point to another. */
	public DrawVector(DrawPos from, DrawPos to) {
		this(to.left() - from.left(), to.top() - from.top());
	}

	public int dx() {
		return m_dx;
	}

	public int dy() {
		return m_dy;
	}
}
