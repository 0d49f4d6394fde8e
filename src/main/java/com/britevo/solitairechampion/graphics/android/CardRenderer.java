package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;

// TODO: REFACTOR: Move dropCandidate and all other
// card-unrelated stuff into a separate "Decoration Renderer"

public class CardRenderer {
	private boolean m_dropCandidate = false;
	private Matrix matrix = new Matrix();

	private Paint m_bitmapPaint = new Paint();

	private Paint m_dropCandidatePaint;

	// Used repeatedly to save CPU time (e.g. memory allocation)
	private DrawPos drawPos = new DrawPos();

	// Used repeatedly for poly transformations
	private float[] src = new float[8];
	private float[] dest = new float[8];

	/**
	 * CardPictures is initialized on every construction with the current card type and style.
	 */
	CardRenderer(Context context, CardPictures.CardsType cardsType, CardPictures.CardsStyle cardsStyle) {

		CardPictures.initialize(context, cardsType, cardsStyle);

		m_dropCandidatePaint = new Paint();
		// Half-transparent blue overlay (alpha 128 of 255).
		m_dropCandidatePaint.setARGB(128, 0, 0, 255);

		m_bitmapPaint.setFilterBitmap(true);
	}

	/**
	 * A turn widens each edge by up to half the card width on both sides, doubling the width.
	 * Example: width 100 gives 100 + 100 + 2 = 202.
	 */
	public static int maxDirtyRectWidth(int cardWidth) {
		return cardWidth * CardRenderer.TURN_INCLINATION_FACTOR + cardWidth + 2;
	}

	public static int maxShadowSize(int cardWidth) {
		// Matches the offset used in renderShadow. Example: width 100 gives 20.
		return cardWidth / 5;
	}

	private void drawCard(AndroidGameCanvas gameCanvas, Card card, DrawPos pos,
			boolean flipBack) {

		float scaleFactor = 1.0f; // no scaling!
		if (CardPictures.shouldBeScaled()) {
			// Pictures are laid out for a width of 100; a card 71 wide scales by 0.71.
			scaleFactor = card.physicalCard().width() / 100.0f;
			gameCanvas.scale(scaleFactor, scaleFactor);
		}

		// Position in the scaled coordinate system, rounded to integers
		drawPos.set((int) (pos.left() / scaleFactor),
				(int) (pos.top() / scaleFactor));

		// The face shows when the card is face-up, unless a turn is still before its mid-point.
		if (card.isFaceUp() && !flipBack || !card.isFaceUp() && flipBack) {
			Bitmap suitBitmap = CardPictures.getSuitBitmap(card.suit());
			// A missing suit picture is skipped; the rank picture is still drawn over it.
			if (suitBitmap != null) {
				gameCanvas.drawBitmap(suitBitmap, drawPos, m_bitmapPaint);
			}
			gameCanvas.drawBitmap(CardPictures
					.getRankBitmap(card.rank(), card.suit()), drawPos,
					m_bitmapPaint);
		} else {
			gameCanvas.drawBitmap(CardPictures.getBackBitmap(), drawPos,
					m_bitmapPaint);
		}
	}

	void setDropCandidate() {
		m_dropCandidate = true;
	}

	private static final int TURN_INCLINATION_FACTOR = 1;

	private void transformCanvas(AndroidGameCanvas gameCanvas,
			DrawRect dimensions, boolean turn, double turnProgress,
			double cardTilt) {
		// turn card
		if (turn) {
			// turnProgress runs from 0 to 1. At 0.5, sin is 1, so top and bottom meet
			// at mid-height. At 0.25, sin and |cos| are about 0.707, so the widening is about 0.29
			// of the width.
			float sinus = (float) Math.sin(turnProgress * Math.PI);
			float cosinus = (float) Math.abs(Math.cos(turnProgress * Math.PI));

			float deltaHor = TURN_INCLINATION_FACTOR
					* dimensions.width()
					* (1.0f - cosinus);
			float deltaVert = sinus * dimensions.height() / 2;

			// horizontal widening of the top edge in the second half of the
			// turn, of the bottom edge in the first half
			float deltaTop = 0, deltaBottom = 0;
			// At exactly 0.5 neither edge widens.
			if (turnProgress > 0.5f) {
				deltaTop = deltaHor / 2;
			}
			if (turnProgress < 0.5f) {
				deltaBottom = deltaHor / 2;
			}

			src[0] = dimensions.left();
			src[1] = dimensions.top();
			src[2] = dimensions.right();
			src[3] = dimensions.top();
			src[4] = dimensions.right();
			src[5] = dimensions.bottom();
			src[6] = dimensions.left();
			src[7] = dimensions.bottom();

			dest[0] = dimensions.left() - deltaTop;
			dest[1] = dimensions.top() + deltaVert;
			dest[2] = dimensions.right() + deltaTop;
			dest[3] = dimensions.top() + deltaVert;
			dest[4] = dimensions.right() + deltaBottom;
			dest[5] = dimensions.bottom() - deltaVert;
			dest[6] = dimensions.left() - deltaBottom;
			dest[7] = dimensions.bottom() - deltaVert;

			// Both arrays list the corners in the same order: top-left, top-right, bottom-right,
			// bottom-left.
			matrix.setPolyToPoly(src, 0, dest, 0, 4);
			gameCanvas.concat(matrix);
		}

		// rotate card
		if (cardTilt != 0.0f) {
			gameCanvas.rotate((float) cardTilt, dimensions
					.centerX(), dimensions.top());
		}
	}

	public void renderShadow(AndroidGameCanvas gameCanvas,
			PhysicalCard physCard, DrawRect dimensions, double cardTilt,
			boolean isTurning, double turnProgress) {
		// Every transform below is undone by the restore() at the end, so nothing leaks into later
		// drawing.
		gameCanvas.save();

		transformCanvas(gameCanvas, dimensions, isTurning, turnProgress,
				cardTilt);

		// The shadow is offset by a fifth of the card width on both axes, as in maxShadowSize.
		int xShadowPos = physCard.x() + physCard.width() / 5;
		int yShadowPos = physCard.y() + physCard.width() / 5;

		float scaleFactor = 1.0f; // no scaling!
		if (CardPictures.shouldBeScaled()) {
			scaleFactor = physCard.width() / 100.0f;
			gameCanvas.scale(scaleFactor, scaleFactor);
		}
		// Dividing by the scale puts the shadow at the intended position once the scaled canvas
		// maps it back.
		drawPos.set((int) (xShadowPos / scaleFactor), (int) (yShadowPos / scaleFactor));
		gameCanvas.drawBitmap(CardPictures.getShadow(), drawPos,
	        m_bitmapPaint);

		gameCanvas.restore();
	}
	
	/**
	 * Draws a PhysicalCard, optionally turning and tilting it.
	 */
	public void render(AndroidGameCanvas gameCanvas, PhysicalCard physCard,
			DrawRect dimensions, double cardTilt, boolean turnFlag,
			double turnProgress) {
		gameCanvas.save();

		transformCanvas(gameCanvas, dimensions, turnFlag, turnProgress,
				cardTilt);

		// switch front and back of card at the mid-point of a turn.
		boolean flipBack = (turnFlag && (turnProgress < 0.5f));

		drawPos.set(dimensions.left(), dimensions.top());
		// drawCard may scale the canvas; the overlay below is drawn in unscaled coordinates.
		gameCanvas.save();
		drawCard(gameCanvas, physCard.getCard(), drawPos, flipBack);
		gameCanvas.restore();
		// Only setDropCandidate changes this flag, so once set every later card drawn by this
		// renderer gets the overlay.
		if (m_dropCandidate) {
			gameCanvas.drawRect(dimensions, m_dropCandidatePaint);
		}

		gameCanvas.restore();
	}

}
