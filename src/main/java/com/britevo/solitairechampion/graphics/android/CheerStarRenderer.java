/*
 * Draws one star bitmap centred on a point. The star grows from half to one and a half times its
 * size and fades out as its elapsed time nears its total, and it is turned by the given phase in
 * degrees.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.graphics.DrawPos;

/**
 * Draws a cheer star centred on a point. It grows and fades over its lifetime, and the phase
 * turns it.
 */
public class CheerStarRenderer {
	private final Bitmap m_star;
	private final Paint m_paint = new Paint();

	public CheerStarRenderer(Context context) {
		m_star = BitmapFactory.decodeResource(context.getResources(), R.drawable.star);
		m_paint.setFilterBitmap(true);
	}

	public void render(AndroidGameCanvas canvas, DrawPos center, int starActualTime, int starTotalTime, int cheerTimer) {
		if (m_star == null || starTotalTime <= 0) {
			return;
		}
		// For example, 250 of 1000 gives progress 0.25, scale 0.75 and alpha 191.
		float progress = Math.min(1f, Math.max(0f, starActualTime / (float) starTotalTime));
		float scale = 0.5f + progress;
		m_paint.setAlpha((int) (255 * (1f - progress)));
		// Saved and restored so the rotation and scale apply to this star only.
		canvas.save();
		canvas.rotate(cheerTimer % 360, center.left(), center.top());
		canvas.scale(scale, scale, center.left(), center.top());
		canvas.drawBitmap(m_star, new DrawPos(center.left() - m_star.getWidth() / 2,
				center.top() - m_star.getHeight() / 2), m_paint);
		canvas.restore();
	}
}
