/*
 * Draws a two-pixel opaque red outline around a given rectangle, with one paint set up once in the
 * constructor.
 */
package com.britevo.solitairechampion.graphics.android;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.britevo.solitairechampion.graphics.DrawRect;

/**
 * Outlines the area that was redrawn, for debugging.
 */
public class DirtyRectRenderer {
	private final Paint m_paint = new Paint();

	public DirtyRectRenderer() {
		m_paint.setARGB(255, 255, 0, 0);
		// Stroke only, so what lies inside stays visible.
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(2f);
	}

	public void render(Canvas canvas, DrawRect rect) {
		canvas.drawRect(rect.left(), rect.top(), rect.right(), rect.bottom(), m_paint);
	}
}
