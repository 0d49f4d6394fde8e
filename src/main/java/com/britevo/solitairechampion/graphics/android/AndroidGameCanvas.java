package com.britevo.solitairechampion.graphics.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;

/**
 * Wraps an Android Canvas. It either draws into its own off-screen bitmap (protected constructor)
 * or into a canvas the caller supplies.
 */
public class AndroidGameCanvas implements GameCanvas {

	private Canvas m_canvas;

	private int m_width;
	private int m_height;
	
	// Backing bitmap of an off-screen canvas
	private Bitmap m_surface;

	// Used repeatedly to save CPU time (e.g. memory allocation)
	private DrawRect updateArea = new DrawRect();
	private DrawRect clipArea = new DrawRect();
	private Rect sourceRect = new Rect();
	private Rect destinationRect = new Rect();
	private Matrix scaleMatrix = new Matrix();
	private DrawRect bitmapRect = new DrawRect();

	protected AndroidGameCanvas(int width, int height) {
		m_surface = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_surface);
		m_width = width;
		m_height = height;
	}

	/**
	 * No backing bitmap is created here, so m_surface stays null for this instance.
	 */
	public AndroidGameCanvas(Canvas canvas, int width, int height) {
		m_canvas = canvas; 
		m_width = width;
		m_height = height;
	}

	public Canvas getCanvas() {
		return m_canvas;
	}

	@Override
	public int getWidth() {
		return m_width;
	}

	@Override
	public int getHeight() {
		return m_height;
	}

	@Override
	public void copyTo(GameCanvas destCanvas) {
		// Destinations of any other GameCanvas type are ignored and nothing is drawn.
		if (destCanvas instanceof AndroidGameCanvas) {
			((AndroidGameCanvas) destCanvas).getCanvas().drawBitmap(m_surface,
					0, 0, null);
		}
	}

	@Override
	public GameCanvas createStagingCanvas(GameCanvas canvas) {
		// Reuses the given canvas only when its size matches; otherwise a new off-screen canvas of
		// this size is allocated, so callers must keep the returned instance.
		if (canvas == null || (canvas.getWidth() != getWidth())
				|| (canvas.getHeight() != getHeight()))
			return new AndroidGameCanvas(getWidth(), getHeight());
		return canvas;
	}

	/**
	 * Calculates the rectangle that should be updated on the screen.
	 * 
	 * @param area -
	 *            initial rectangle
	 * @param updateArea -
	 *            calculated rectangle to be passed to drawBitmap and drawRect.
	 * @param clipArea -
	 *            calculated source rectangle to be passed to drawBitmap
	 * @return true if an intersection exists, false otherwise.
	 */
	private boolean getUpdateRect(DrawRect area, DrawRect updateArea,
			DrawRect clipArea) {
		// Clip bounds are reported in the canvas's current local coordinates, so after scale() or
		// translate() the intersection is computed in the same units as the area.
		Rect dirtyRectangle = m_canvas.getClipBounds();
		int left = (area.left() > dirtyRectangle.left) ? area.left()
				: dirtyRectangle.left;
		int right = (area.right() < dirtyRectangle.right) ? area.right()
				: dirtyRectangle.right;
		int top = (area.top() > dirtyRectangle.top) ? area.top()
				: dirtyRectangle.top;
		int bottom = (area.bottom() < dirtyRectangle.bottom) ? area.bottom()
				: dirtyRectangle.bottom;
		// Empty or non-overlapping areas leave both output rectangles unchanged.
		if (left >= right || top >= bottom) {
			// no intersection
			return false;
		}
		if (updateArea != null)
			updateArea.set(left, top, right, bottom);
		// subtract input rect top-left corner (clip offset relative to
		// intersection rect)
		if (clipArea != null)
			clipArea.set(left - area.left(), top - area.top(), right
					- area.left(), bottom - area.top());
		return true;
	}

	/**
	 * Draws the part of a bitmap that falls inside the canvas clip bounds
	 * into the given destination rectangle.
	 * 
	 * @param bitmap
	 * @param dest
	 * @param paint
	 */
	public void drawBitmap(Bitmap bitmap, DrawRect dest, Paint paint) {
		// Source and destination have equal size, so the visible part is copied 1:1 and never
		// stretched.
		if (getUpdateRect(dest, updateArea, clipArea)) {
			sourceRect.set(clipArea.left(), clipArea.top(), clipArea.right(),
					clipArea.bottom());
			destinationRect.set(updateArea.left(), updateArea.top(), updateArea
					.right(), updateArea.bottom());
			m_canvas.drawBitmap(bitmap, sourceRect, destinationRect, paint);
		}
	}

	public void drawBitmap(Bitmap bitmap, DrawPos pos, Paint paint) {
		// The destination is the bitmap's own size at pos, which the clipped overload requires for
		// its 1:1 source mapping.
		bitmapRect.set(pos.left(), pos.top(), pos.left() + bitmap.getWidth(), pos.top() + bitmap.getHeight());
		this.drawBitmap(bitmap, bitmapRect, paint);
	}
	
	public void drawRect(DrawRect rect, Paint paint) {
		// A plain rectangle has no source image, so no clip offset is needed.
		if (getUpdateRect(rect, updateArea, null)) {
			destinationRect.set(updateArea.left(), updateArea.top(), updateArea
					.right(), updateArea.bottom());
			m_canvas.drawRect(destinationRect, paint);
		}

	}

	public void drawLine(float xFrom, float yFrom, float xTo, float yTo,
			Paint paint) {
		m_canvas.drawLine(xFrom, yFrom, xTo, yTo, paint);
	}

	public void drawPath(Path path, Paint paint) {
		m_canvas.drawPath(path, paint);
	}

	@Override
	public void save() {
		m_canvas.save();
	}
	
	public void concat(Matrix matrix) {
		m_canvas.concat(matrix);
	}
	
	public void rotate(float degrees, float px, float py) {
		m_canvas.rotate(degrees, px, py);
	}

	@Override
	public void restore() {
		m_canvas.restore();
	}

	public void scale(float sx, float sy) {
		m_canvas.scale(sx, sy);
	}

	/**
	 * Scales about the pivot (px, py) instead of the origin, reusing one matrix to avoid
	 * allocation per call.
	 */
	public void scale(float sx, float sy, float px, float py) {
		scaleMatrix.setScale(sx, sy, px, py);
		m_canvas.concat(scaleMatrix);
	}

	@Override
	public void setOffset(int offset) {
		// Only the vertical axis is shifted, and it accumulates with earlier translations until
		// restore().
		m_canvas.translate(0, offset);
	}

}
