/*
 * Builds the screen layout for a seven-pile game. A shared Klondike layout builder supplies the
 * card size, the spacing and the two row origins. Seven piles are placed along the lower row, and
 * four foundations plus a reserve along the upper row. The mirror flag swaps the ends of the upper
 * row, and changing it rebuilds the layout from the dimensions stored by the last createLayout
 * call.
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

public class SpideretteLayoutManager extends LayoutManager {
	/**
	 * Used as the count of pile slots created in the lower row.
	 */
	private static int NUMBER_OF_ROWS = 7;

	private Logger logger = Logger.getLogger(SpideretteLayoutManager.class);

	private int width;
	private int height;
	private double screenSize;
	private Layout m_layout;
	private boolean mirror;

	@Override
	public Layout getLayout() {
		return m_layout;
	}

	/**
	 * Slots sit left to right in steps of one card width plus the gap, and only x changes; with
	 * card width 80, spacing 10 and position 3 the offset is 270.
	 */
	private DrawPos getSlotPos(DrawPos start, int position, int spacing) {
		return new DrawPos(start, new DrawVector(position * (m_layout.getCardWidth() + spacing), 0));
	}

	private void createSlot(PhysicalSlot.SlotType type, String name, DrawPos start, int position, int spacing) {
		DrawPos slotPos = getSlotPos(start, position, spacing);
		m_layout.addSlot(name, type, new DrawRect(slotPos, m_layout.getCardWidth(), m_layout.getCardHeight()));
	}

	private void createPileSlots(DrawPos pos, int spacing) {
		for (int slot = 0; slot < NUMBER_OF_ROWS; slot++) {
			String name = "pile" + (slot + 1);
			createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, name, pos, slot, spacing);
		}
	}

	private void createFoundationSlots(DrawPos pos, int spacing) {
		int firstSlotPos;
		// Foundations take columns 0 to 3, or 3 to 6 when mirrored, which leaves the reserve at
		// the opposite end column.
		if (mirror) {
			firstSlotPos = 3;
		} else {
			firstSlotPos = 0;
		}
		for (int slot = 0; slot < 4; slot++) {
			String name = "foundation" + (slot + 1);
			createSlot(PhysicalSlot.SlotType.ACE_SLOT, name, pos, firstSlotPos + slot, spacing);
			m_layout.setSlotDirection(name, PhysicalSlot.Direction.STACKED);
		}
	}

	@Override
	public void createLayout(CardPictures.CardsStyle cardStyle, int width, int height, double screenSize) {
		logger.debug("Creating layout, for size: " + width + "x" + height + "@" + screenSize);

		this.width = width;
		this.height = height;
		this.screenSize = screenSize;

		KlondikeLayoutBuilder layoutBuilder = new KlondikeLayoutBuilder(cardStyle, width, height, screenSize);
		// If the builder reports an invalid size, no slots are added and m_layout keeps whatever
		// it held before.
		if (layoutBuilder.isValid()) {
			m_layout = layoutBuilder.build();
			int spacing = layoutBuilder.getSpacingBetweenPiles();
			logger.debug("Cards size: " + m_layout.getCardWidth() + "x" + m_layout.getCardHeight());

			createPileSlots(layoutBuilder.getLowerRowPosition(), spacing);
			createFoundationSlots(layoutBuilder.getUpperRowPosition(), spacing);
			if (mirror) {
				createSlot(PhysicalSlot.SlotType.REWIND_SLOT, "reserve", layoutBuilder.getUpperRowPosition(), 0, spacing);
			} else {
				createSlot(PhysicalSlot.SlotType.REWIND_SLOT, "reserve", layoutBuilder.getUpperRowPosition(), 6, spacing);
			}

			m_layout.setSlotDirection("reserve", PhysicalSlot.Direction.STACKED);

			// The game area spans the full width, from the top of the pile row down to the given
			// height.
			m_layout.setGameArea(new DrawRect(0, layoutBuilder.getLowerRowPosition().top(), width, height));
			invalidate();
		}
	}

	@Override
	public void setMirror(boolean mirror) {
		// The layout is rebuilt only when the flag actually changes, using the width, height and
		// screen size saved by the last createLayout.
		if (this.mirror != mirror) {
			this.mirror = mirror;
			buildLayout(width, height, screenSize);
		}
	}
}
