package com.britevo.solitairechampion.graphics;

/**
 * A mutable point in draw coordinates.
 */
public class DrawPos {
	protected int m_x;
	protected int m_y;

	public DrawPos() {
	}

	public DrawPos(int x, int y) {
		m_x = x;
		m_y = y;
	}

	/** The point at pos moved by vector; pos itself is not changed. */
	public DrawPos(DrawPos pos, DrawVector vector) {
		this(pos.left() + vector.dx(), pos.top() + vector.dy());
	}

	public int left() {
		return m_x;
	}

	public int top() {
		return m_y;
	}

	public void set(int x, int y) {
		m_x = x;
		m_y = y;
	}

	public void moveBy(int dx, int dy) {
		m_x += dx;
		m_y += dy;
	}

	public int getSquaredDistanceTo(int x, int y) {
		int dx = x - m_x;
		int dy = y - m_y;
		return dx * dx + dy * dy;
	}

	@Override
	public String toString() {
		return "(" + m_x + ", " + m_y + ")";
	}
}
