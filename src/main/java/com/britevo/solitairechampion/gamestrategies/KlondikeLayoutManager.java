/*
 * Builds a Klondike table of seven piles in the lower row. The upper row holds four stacked
 * foundations plus a stacked closed reserve and a reserve beside it. The mirror flag swaps their
 * sides, and the last size given to createLayout is kept so setMirror can rebuild through
 * buildLayout.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.logging.Logger;
import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.PhysicalSlot;

public class KlondikeLayoutManager extends LayoutManager {
	private static int NUMBER_OF_ROWS = 7;
	/** The created layout. */
	private Layout m_layout;
	/** if true, the closed reserve is put to the left and the foundations to the right. */
	private boolean mirror;
	
	/**
	 * Last size passed to createLayout, reused by setMirror; all three are zero before the first
	 * build.
	 */
	private int width;
	private int height;
	private double screenSize;
	private Logger logger = Logger.getLogger(KlondikeLayoutManager.class);

	@Override
	public Layout getLayout() {
		return m_layout;
	}
	
	private DrawPos getSlotPos(DrawPos start, int position, int spacing) {
		return new DrawPos(start, 
						   new DrawVector((m_layout.getCardWidth() + spacing) * position, 0));
	}
	
	private void createSlot(PhysicalSlot.SlotType type, String name, DrawPos start, int position, int spacing) {
		DrawPos slotPos = getSlotPos(start, position, spacing);
		m_layout.addSlot(name, type, 
				new DrawRect(slotPos, m_layout.getCardWidth(), m_layout.getCardHeight()));
	}

	private void createPileSlots(DrawPos pos, int spacing) {
		for(int slot = 0; slot < NUMBER_OF_ROWS; ++slot) {
			String name = "pile" + (slot + 1);
			createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, name, pos, slot, spacing);
		}
	}

	private void createFoundationSlots(DrawPos pos, int spacing) {
		// Non-mirrored foundations take positions 0 to 3 and mirrored ones take 3 to 6, leaving
		// room for the two reserve slots at the other end.
		int firstSlotPos = mirror ? 3 : 0;
		for(int slot = 0; slot < 4; ++slot) {
			String name = "foundation" + (slot + 1);
			createSlot(PhysicalSlot.SlotType.ACE_SLOT, name, pos, firstSlotPos+slot, spacing);
			m_layout.setSlotDirection(name, PhysicalSlot.Direction.STACKED);
		}
	}

	@Override
	public void createLayout(CardPictures.CardsStyle cardStyle, int width, int height, double screenSize) {
		logger.debug("Creating layout, for size: "+width+"x"+height+"@"+screenSize);
		this.width = width;
		this.height = height;
		this.screenSize  = screenSize;
		KlondikeLayoutBuilder layoutBuilder = new KlondikeLayoutBuilder(cardStyle, width, height, screenSize);
		if (layoutBuilder.isValid()) {
			m_layout = layoutBuilder.build();
			int spacing = layoutBuilder.getSpacingBetweenPiles();
			logger.debug("Cards size: "+m_layout.getCardWidth()+"x"+m_layout.getCardHeight());
			createPileSlots(layoutBuilder.getLowerRowPosition(), spacing);
			createFoundationSlots(layoutBuilder.getUpperRowPosition(), spacing);
			DrawPos reservePos;
			// In the upper row, positions 0 to 6, the normal layout puts foundations at 0 to 3,
			// the reserve at 5 and the closed reserve at 6. Mirrored, the closed reserve is at 0,
			// the reserve at 1 and the foundations at 3 to 6, with one empty position between
			// them.
			if(mirror) {
				createSlot(PhysicalSlot.SlotType.REWIND_SLOT, "closed_reserve", layoutBuilder.getUpperRowPosition(), 0, spacing);
				reservePos = getSlotPos(layoutBuilder.getUpperRowPosition(), 1, spacing);
			} else {
				createSlot(PhysicalSlot.SlotType.REWIND_SLOT, "closed_reserve", layoutBuilder.getUpperRowPosition(), 6, spacing);
				reservePos = getSlotPos(layoutBuilder.getUpperRowPosition(), 5, spacing);
			}
			m_layout.setSlotDirection("closed_reserve", PhysicalSlot.Direction.STACKED);
			// The reserve is added from a position only, not from a card-sized rectangle like the
			// other slots.
			m_layout.addSlot("reserve", PhysicalSlot.SlotType.REGULAR_SLOT, reservePos);
			m_layout.setGameArea(new DrawRect(0, layoutBuilder.getLowerRowPosition().top(), width, height));
			m_layout.setSlotDirection("reserve", PhysicalSlot.Direction.STACKED);
			invalidate();
		}
	}

	@Override
	public void setMirror(boolean mirror) {
		// Rebuilds only when the flag changes. The rebuild uses the stored size and the current
		// card style, and before any createLayout that size is zero.
		if (this.mirror != mirror) {
			this.mirror = mirror;
			buildLayout(width, height, screenSize);
		}
	}
}
