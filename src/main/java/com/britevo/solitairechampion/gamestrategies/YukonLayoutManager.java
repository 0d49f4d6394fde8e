/*
 * Builds the Yukon table layout. When the builder accepts the display, createLayout takes a fresh
 * layout from it, puts seven regular slots along the lower row and four stacked ace slots along
 * the upper row, with each slot one card width plus the builder's spacing to the right of the
 * previous one. It then sets the game area and invalidates. If the builder is not valid, nothing
 * changes and getLayout keeps returning the previous layout, which is null before the first
 * success.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.PhysicalSlot;

public class YukonLayoutManager extends LayoutManager {
    /**
     * Number of pile slots placed across the lower row.
     */
    private static int NUMBER_OF_ROWS = 7;
    private Layout m_layout;

    public Layout getLayout() {
        return m_layout;
    }

    /**
     * Only x changes: (card width + spacing) * position. For example, width 80, spacing 10 and
     * position 3 put the slot 270 pixels right of start at the same height.
     */
    private DrawPos getSlotPos(DrawPos start, int position, int spacing) {
        return new DrawPos(start, new DrawVector((m_layout.getCardWidth() + spacing) * position, 0));
    }

    private void createSlot(PhysicalSlot.SlotType type, String name, DrawPos start, int position, int spacing) {
        DrawPos slotPos = getSlotPos(start, position, spacing);
        m_layout.addSlot(name, type, new DrawRect(slotPos, m_layout.getCardWidth(), m_layout.getCardHeight()));
    }

    private void createPileSlots(DrawPos pos, int spacing) {
        for (int slot = 0; slot < NUMBER_OF_ROWS; slot++) {
            // Names are one-based, pile1 to pile7.
            String name = "pile" + (slot + 1);
            createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, name, pos, slot, spacing);
        }
    }

    private void createFoundationSlots(DrawPos pos, int spacing) {
        for (int slot = 0; slot < 4; slot++) {
            String name = "foundation" + (slot + 1);
            createSlot(PhysicalSlot.SlotType.ACE_SLOT, name, pos, slot, spacing);
            // This comes after createSlot because the slot is looked up by the name that
            // createSlot just registered.
            m_layout.setSlotDirection(name, PhysicalSlot.Direction.STACKED);
        }
    }

    /**
     * Mirroring is ignored, and the layout is the same either way.
     */
    public void setMirror(boolean mirror) {
    }

    public void createLayout(CardPictures.CardsStyle cardStyle, int displayWidth, int displayHeight, double screenSize) {
        YukonLayoutBuilder layoutBuilder = new YukonLayoutBuilder(cardStyle, displayWidth, displayHeight, screenSize);
        if (layoutBuilder.isValid()) {
            m_layout = layoutBuilder.build();
            int spacing = layoutBuilder.getSpacingBetweenPiles();
            createPileSlots(layoutBuilder.getLowerRowPosition(), spacing);
            createFoundationSlots(layoutBuilder.getUpperRowPosition(), spacing);
            // The game area starts at the top edge of the lower row and takes the display width
            // and height.
            m_layout.setGameArea(new DrawRect(0, layoutBuilder.getLowerRowPosition().top(), displayWidth, displayHeight));
            invalidate();
        }
    }
}
