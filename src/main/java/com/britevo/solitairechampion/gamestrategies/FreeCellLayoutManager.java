/*
 * Builds a FreeCell table with eight piles in the lower row. The upper row holds four stacked
 * cells at positions 0 to 3 and four stacked foundations at 4 to 7, each a card-sized rectangle.
 * createLayout builds the layout first, because every slot helper reads the card size from it, and
 * then notifies observers.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.PhysicalSlot;

public class FreeCellLayoutManager extends LayoutManager {
	private static int NUMBER_OF_ROWS = 8;
	private static int NUMBER_OF_CELLS = 4;
	/** The created layout. */
	private Layout m_layout;
	
	@Override
	public Layout getLayout() {
		return m_layout;
	}
	
	/**
	 * Each position steps one card width plus spacing to the right. With card width 80 and spacing
	 * 10, position 5 lies 450 past start.
	 */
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
		for(int slot = 0; slot < 4; ++slot) {
			String name = "foundation" + (slot + 1);
			// Offset by the cell count so that the foundations continue the upper row right after
			// the cells.
			createSlot(PhysicalSlot.SlotType.ACE_SLOT, name, pos, slot+NUMBER_OF_CELLS, spacing);
			m_layout.setSlotDirection(name, PhysicalSlot.Direction.STACKED);
		}
	}
	private void createCellSlots(DrawPos pos, int spacing) {
		for(int slot = 0; slot < NUMBER_OF_CELLS; ++slot) {
			String name = "cell" + (slot + 1);
			createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, name, pos, slot, spacing);
			m_layout.setSlotDirection(name, PhysicalSlot.Direction.STACKED);
		}
	}
	/** {@inheritDoc} */
	@Override
	public void createLayout(CardPictures.CardsStyle cardStyle, int width, int height, double screenSize) {
		FreeCellLayoutBuilder layoutBuilder = new FreeCellLayoutBuilder(cardStyle, width, height, screenSize);
		// When the builder reports the size invalid, the previous layout stays in place (null
		// before any valid build) and observers are not notified.
		if(layoutBuilder.isValid()) {
			m_layout = layoutBuilder.build();
			int spacing = layoutBuilder.getSpacingBetweenPiles();
			createPileSlots(layoutBuilder.getLowerRowPosition(), spacing);
			createCellSlots(layoutBuilder.getUpperRowPosition(), spacing);
			createFoundationSlots(layoutBuilder.getUpperRowPosition(), spacing);
			// The game area starts at the top of the pile row.
			m_layout.setGameArea(new DrawRect(0, layoutBuilder.getLowerRowPosition().top(), width, height));
			invalidate();
	
		}
	}

	@Override
	public void setMirror(boolean mirror) {
		// the FreeCell layout is the same in both modes
	}
}
