/*
 * Draws an arrow: a round-capped line from one point to the base of a filled triangular head whose
 * tip is the end point.
 */
package com.britevo.solitairechampion.graphics.android;

import android.graphics.Paint;
import android.graphics.Path;

import com.britevo.solitairechampion.graphics.DrawPos;

/**
 * Draws the hint arrow: a shaft from one point to the other and a head at its end.
 */
public class HintArrowRenderer {
	private static final float HEAD_LENGTH = 24f;
	private final Paint m_shaftPaint = new Paint();
	private final Paint m_headPaint = new Paint();
	private final Path m_head = new Path();

	public HintArrowRenderer() {
		m_shaftPaint.setARGB(220, 255, 200, 0);
		m_shaftPaint.setStrokeWidth(8f);
		m_shaftPaint.setStrokeCap(Paint.Cap.ROUND);
		m_shaftPaint.setAntiAlias(true);
		m_headPaint.set(m_shaftPaint);
		m_headPaint.setStyle(Paint.Style.FILL);
	}

	public void render(AndroidGameCanvas canvas, DrawPos from, DrawPos to) {
		float dx = to.left() - from.left();
		float dy = to.top() - from.top();
		float length = (float) Math.hypot(dx, dy);
		// There is nothing to draw for equal points, and the direction below would divide by zero.
		if (length == 0) {
			return;
		}
		float ux = dx / length;
		float uy = dy / length;
		float baseX = to.left() - ux * HEAD_LENGTH;
		float baseY = to.top() - uy * HEAD_LENGTH;
		canvas.drawLine(from.left(), from.top(), baseX, baseY, m_shaftPaint);
		m_head.reset();
		m_head.moveTo(to.left(), to.top());
		// The corners lie half the head length either side of the base, along the perpendicular.
		// From (0, 0) to (100, 0), the base is (76, 0) and the corners are (76, 12) and (76, -12).
		m_head.lineTo(baseX - uy * HEAD_LENGTH / 2, baseY + ux * HEAD_LENGTH / 2);
		m_head.lineTo(baseX + uy * HEAD_LENGTH / 2, baseY - ux * HEAD_LENGTH / 2);
		m_head.close();
		canvas.drawPath(m_head, m_headPaint);
	}
}
