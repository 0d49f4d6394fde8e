package com.britevo.solitairechampion.graphics;

/**
 * A mutable rectangle: its top-left corner (the DrawPos) and its size.
 */
public class DrawRect extends DrawPos {
	private int m_width;
	private int m_height;

	public DrawRect() {
	}

	public DrawRect(DrawPos pos, int width, int height) {
		super(pos.left(), pos.top());
		m_width = width;
		m_height = height;
	}

	/** A rectangle from its left, top, right and bottom edges. */
	public DrawRect(int left, int top, int right, int bottom) {
		set(left, top, right, bottom);
	}

	public int right() {
		return m_x + m_width;
	}

	public int bottom() {
		return m_y + m_height;
	}

	public int width() {
		return m_width;
	}

	public int height() {
		return m_height;
	}

	public int centerX() {
		return m_x + m_width / 2;
	}

	public void set(int left, int top, int right, int bottom) {
		m_x = left;
		m_y = top;
		m_width = right - left;
		m_height = bottom - top;
	}

	public void set(DrawRect other) {
		set(other.left(), other.top(), other.right(), other.bottom());
	}

	public boolean isEmpty() {
		return m_width <= 0 || m_height <= 0;
	}

	public boolean contains(int x, int y) {
		return x >= m_x && x < right() && y >= m_y && y < bottom();
	}

	/** Grows this rectangle to cover other as well; an empty side is ignored. */
	public void union(DrawRect other) {
		if (other.isEmpty()) {
			return;
		}
		if (isEmpty()) {
			set(other);
			return;
		}
		set(Math.min(left(), other.left()), Math.min(top(), other.top()),
				Math.max(right(), other.right()), Math.max(bottom(), other.bottom()));
	}

	@Override
	public String toString() {
		return "[" + left() + ", " + top() + " - " + right() + ", " + bottom() + "]";
	}
}
