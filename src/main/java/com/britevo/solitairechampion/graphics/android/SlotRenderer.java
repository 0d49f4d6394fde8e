/*
 * Draws an empty card slot by picking one of three bitmaps for the slot type and scaling it to the
 * slot rectangle. The bitmaps are static and shared by all instances. A constructor reloads them
 * only when the card type differs from the last one loaded, and it recycles the previous set
 * first.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.PhysicalSlot;

public class SlotRenderer {

	private static Bitmap m_emptySlot;
	private static Bitmap m_aceSlot;
	private static Bitmap m_rewindSlot;

	/**
	 * Starts as NONE, so the first constructor call with any other type loads the bitmaps.
	 */
	private static CardPictures.CardsType m_loadedCards = CardPictures.CardsType.NONE;

	public SlotRenderer(Context context, CardPictures.CardsType curCardsType) {
		if (m_loadedCards != curCardsType) {
			// Must be set before loadBitmaps, because useLargeCards reads this field to choose the
			// large or small set.
			m_loadedCards = curCardsType;
			loadBitmaps(context, curCardsType);
		}
	}

	private boolean useLargeCards() {
		return m_loadedCards == CardPictures.CardsType.LARGE;
	}

	private void loadBitmaps(Context context, CardPictures.CardsType curCardsType) {
		recycle();
		if (useLargeCards()) {
			m_emptySlot = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.slot100_empty);
			m_aceSlot = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.slot100_ace);
			m_rewindSlot = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.slot100_rewind);
		} else {
			m_emptySlot = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.slot_small_empty);
			m_aceSlot = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.slot_small_ace);
			m_rewindSlot = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.slot_small_rewind);
		}
		
	}

	public void render(AndroidGameCanvas gameCanvas, PhysicalSlot.SlotType slotType, DrawRect pos) {
		Bitmap bitmap;
		switch (slotType) {
        case REGULAR_SLOT:
        	bitmap = m_emptySlot;
    		break;
        case ACE_SLOT:
        	bitmap = m_aceSlot;
        	break;
        case REWIND_SLOT:
        	bitmap =  m_rewindSlot;
        	break;
		// Any other slot type falls back to the empty-slot bitmap.
		default:
			bitmap = m_emptySlot;
			break;
		}
		// The canvas is scaled by the slot width over 100, and the position is divided by the same
		// factor so the bitmap's top-left lands at pos in screen pixels. For example, a width of
		// 50 gives 0.5, and a left of 30 becomes 60 in scaled space, which maps back to 30. save
		// and restore keep the scale from affecting later drawing.
		final float scaleFactor = (pos.width() / 100.0f);
		gameCanvas.save();
		gameCanvas.scale(scaleFactor, scaleFactor);
		gameCanvas.drawBitmap(bitmap, new DrawPos(
				(int) ((pos.left() / scaleFactor)), (int) (pos.top() / scaleFactor)), null);
		gameCanvas.restore();
	}
	
	/**
	 * Each field is set to null after recycling, so a repeated call skips it. Because the fields
	 * are static, this affects every instance.
	 */
	public void recycle() {
		if (m_emptySlot != null) {
			m_emptySlot.recycle();
			m_emptySlot = null;
		}
		if (m_aceSlot != null) {
			m_aceSlot.recycle();
			m_aceSlot = null;
		}
		if (m_rewindSlot != null) {
			m_rewindSlot.recycle();
			m_rewindSlot = null;
		}
	}
}
