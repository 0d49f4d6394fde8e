/*
 * Builds the FreeCell layout at 480 by 800 in plain and mirrored mode and checks the grid: eight
 * down-fanned piles evenly spaced across the screen at the game area's top, each with a stacked
 * cell or foundation above it in the same column. Observer notices are counted across both builds.
 */
package com.britevo.solitairechampion.gamestrategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.model.PhysicalSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeCellLayoutManagerTest {
	@Test
	public void buildsEightPilesUnderFourCellsAndFourFoundationsInBothMirrorModes() {
		FreeCellLayoutManager manager = new FreeCellLayoutManager();
		// A one-element array lets the lambda count notices, since a captured local must stay
		// effectively final.
		int[] notified = {0};
		manager.addObserver((o, arg) -> notified[0]++);
		for (boolean mirror : new boolean[]{false, true}) {
			manager.setMirror(mirror);
			manager.buildLayout(480, 800, 4.0);
			Layout layout = manager.getLayout();
			// The pile spacing is taken from the first two piles and then every pile is checked
			// against it.
			int step = layout.getSlotLocation("pile2").left() - layout.getSlotLocation("pile1").left();
			// A step wider than a card means neighbouring piles leave a gap between them.
			assertTrue(step > layout.getCardWidth());
			DrawPos firstPile = layout.getSlotLocation("pile1");
			assertTrue(layout.getSlotLocation("pile8").left() + layout.getCardWidth() <= 480);
			assertEquals(firstPile.top(), layout.gameArea().top());
			for (int i = 0; i < 8; i++) {
				DrawPos pile = layout.getSlotLocation("pile" + (i + 1));
				// Columns 0 to 3 sit under cell1 to cell4 and columns 4 to 7 under foundation1 to
				// foundation4, since i - 3 turns 4 into 1.
				String upper = i < 4 ? "cell" + (i + 1) : "foundation" + (i - 3);
				DrawPos above = layout.getSlotLocation(upper);
				assertEquals(firstPile.left() + i * step, pile.left());
				assertEquals(firstPile.top(), pile.top());
				assertEquals(pile.left(), above.left());
				// The upper slot must end above its pile's top, so the two never overlap.
				assertTrue(above.top() + layout.getCardHeight() < pile.top());
				assertEquals(i < 4 ? PhysicalSlot.SlotType.REGULAR_SLOT : PhysicalSlot.SlotType.ACE_SLOT, layout.getSlotType(upper));
				assertEquals(PhysicalSlot.Direction.STACKED, layout.getSlotDirection(upper));
				assertEquals(PhysicalSlot.Direction.DOWN, layout.getSlotDirection("pile" + (i + 1)));
			}
		}
		// Two notices come from the two setMirror and two buildLayout calls together.
		assertEquals(2, notified[0]);
	}
}
