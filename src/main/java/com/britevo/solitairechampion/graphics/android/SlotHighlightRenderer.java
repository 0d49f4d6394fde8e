package com.britevo.solitairechampion.graphics.android;

import android.graphics.Paint;

import com.britevo.solitairechampion.graphics.DrawRect;

/**
 * Covers the slot where dragged cards would land with a translucent blue.
 */
public class SlotHighlightRenderer {
	private final Paint m_paint = new Paint();

	public SlotHighlightRenderer() {
		m_paint.setARGB(128, 0, 0, 255);
	}

	public void render(AndroidGameCanvas canvas, DrawRect rect) {
		canvas.drawRect(rect, m_paint);
	}
}
