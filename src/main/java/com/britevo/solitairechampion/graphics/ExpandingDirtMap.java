package com.britevo.solitairechampion.graphics;

/**
 * A DirtMap that keeps one rectangle, grown to cover every area added.
 */
public class ExpandingDirtMap implements DirtMap {
	private final DrawRect m_rect = new DrawRect();
	private boolean m_fullScreen;

	@Override
	public void add(DrawRect rect) {
		if (rect != null) {
			m_rect.union(rect);
		}
	}

	@Override
	public DrawRect getDirtyRect() {
		return m_rect;
	}

	@Override
	public void setFullScreen() {
		m_fullScreen = true;
	}

	@Override
	public boolean isFullScreen() {
		return m_fullScreen;
	}

	@Override
	public void reset() {
		m_rect.set(0, 0, 0, 0);
		m_fullScreen = false;
	}
}
