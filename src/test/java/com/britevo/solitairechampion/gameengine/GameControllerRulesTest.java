/*
 * Checks engine rules through EngineHarness: undo right after the deal, the no-moves notice, hints
 * that point at face-down cards, and a long pile that must stay on screen at three view sizes.
 */
package com.britevo.solitairechampion.gameengine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameControllerRulesTest {

	@Test
	public void theDealIsNoMoveToUndo() {
		EngineHarness h = new EngineHarness();
		String stock = h.describe("closed_reserve");
		h.engine.undoMove();
		assertEquals(stock, h.describe("closed_reserve"));
		assertEquals(0, h.engine.gameProgress().totalPoints());
	}

	@Test
	public void runningOutOfMovesIsToldOnceAndAMissingHintCostsNothing() throws Exception {
		EngineHarness h = new EngineHarness();
		h.load(h.newProgress(), "pile1", "KH", "pile2", "QS", "pile3", "3D");
		h.uiCalls.clear();
		// Dragging QS onto KH triggers showHintUnavailable once. Asking for a hint afterwards
		// shows it a second time and costs no points.
		h.drag(h.center("pile2"), h.center("pile1"));
		assertEquals("KH QS", h.describe("pile1"));
		assertEquals(1, Collections.frequency(h.uiCalls, "showHintUnavailable"));
		h.engine.displayHint();
		assertEquals(2, Collections.frequency(h.uiCalls, "showHintUnavailable"));
		assertEquals(0, h.engine.gameProgress().totalPoints());
	}

	@Test
	public void aHintToTurnACardPointsAtItUntilDismissed() throws Exception {
		EngineHarness h = new EngineHarness();
		h.load(h.newProgress(), "pile1", "-KH");
		h.engine.displayHint();
		assertNotNull(h.physical().getHintFrom());
		assertNotNull(h.physical().getHintTo());
		assertNotEquals(h.physical().getHintFrom().top(), h.physical().getHintTo().top());
		// A tap dismisses the hint, and the area under its arrow is drawn again.
		h.render();
		int[] card = h.center("pile1");
		// A tap at (5, 790) dismisses the hint, and the area marked for redrawing must cover
		// pile1's card, which lies under the arrow.
		h.tap(new int[]{5, 790});
		assertNull(h.physical().getHintFrom());
		assertTrue(h.physical().dirtyRects().getDirtyRect().contains(card[0], card[1]));
	}

	@Test
	public void aFullPileFitsOnUprightLevelAndNarrowScreens() throws Exception {
		for (int[] size : new int[][]{{480, 800}, {800, 480}, {240, 400}}) {
			EngineHarness h = new EngineHarness();
			// Each harness starts at 480 × 800, so the layout and the engine are resized to the
			// size under test before the board is loaded.
			h.layoutManager.buildLayout(size[0], size[1], 4.0);
			h.engine.getSizeChangedListener().onViewSizeChanged(size[0], size[1], 4.0);
			// Eighteen cards in pile7: six face down, then a face-up run from king down to two.
			h.load(h.newProgress(), "pile7", "-2S -3S -4S -5S -6S -7S KH QS JH TS 9H 8S 7H 6S 5H 4S 3H 2S");
			h.settle();
			com.britevo.solitairechampion.model.PhysicalCard last = h.slot("pile7").getLastCard().physicalCard();
			assertTrue(last.y() + last.height() <= size[1]);
			assertTrue(last.x() + last.width() <= size[0]);
		}
	}
}
