/*
 * Tests Spiderette through VariantHarness: the deal shape before and after a reshuffle, a hint,
 * refused and legal drags of a run, turning a card up, dealing from the reserve onto every pile,
 * undo, a completed suit run going home for the win, and the refusal to deal while a pile is
 * empty. The error message resource ids passed in at construction are the ones the empty-pile test
 * expects in the shown message.
 */
package com.britevo.solitairechampion.gamestrategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.model.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpideretteTest {
	/**
	 * The slot names listed here are the ones that VariantHarness.count walks, so they must cover
	 * every slot that holds cards.
	 */
	static VariantHarness spiderette() {
		return new VariantHarness(new SpideretteLayoutManager(),
				new SpideretteGameStrategy(R.string.spiderette_non_empty_error_title, R.string.spiderette_non_empty_error_text),
				"pile1", "pile2", "pile3", "pile4", "pile5", "pile6", "pile7",
				"foundation1", "foundation2", "foundation3", "foundation4", "reserve");
	}

	/** Only each pile's last card is face up; the rest of the 52 spades wait face down in the reserve. */
	static void assertDealt(VariantHarness h) {
		for (int k = 1; k <= 7; k++) {
			for (Card c : h.slot("pile" + k).getCards()) {
				assertEquals(c.isLastInSlot(), c.isFaceUp());
			}
		}
		// The counts come to 7 face up plus 45 face down, which is all 52 cards.
		assertEquals(7, h.count(true));
		assertEquals(45, h.count(false));
	}

	@Test
	public void dealMovesUndoHintReshuffleAndWin() throws Exception {
		VariantHarness h = spiderette();
		for (int k = 1; k <= 7; k++) {
			// Pile k holds k cards, 1 + 2 + ... + 7 = 28, and the reserve holds the other 24.
			assertEquals(k, h.slot("pile" + k).getNumOfCards());
		}
		assertEquals(24, h.slot("reserve").getNumOfCards());
		assertDealt(h);
		h.engine.reshuffleGame();
		assertDealt(h);
		// VariantHarness starts with INITIAL_RESHUFFLES = 3, so one reshuffle leaves 2.
		assertEquals(2, h.engine.gameProgress().reshufflesRemaining());

		h.load("pile1", "-5S 9S 8S", "pile2", "KS", "pile3", "6S", "pile4", "QS", "pile5", "JS", "pile6", "4S", "pile7", "TS",
				"reserve", "-2S -3S -4S -5S -6S -7S -8S");
		h.engine.displayHint();
		Card nine = h.slot("pile1").getCard(1);
		// The hint picks the 9S with the 8S on it and points at pile7, the TS.
		assertEquals(nine, h.physical().getHint().getCard());
		assertEquals(h.slot("pile7"), h.physical().getHint().getSlot());
		// Dropping the run on the 6S is refused and pile1 stays as it was.
		h.drag(nine, "pile3");
		assertEquals("-5S 9S 8S", h.describe("pile1"));
		h.drag(nine, "pile7");
		assertEquals("TS 9S 8S", h.describe("pile7"));
		// A tap on pile1, whose face-down 5S is now its last card, turns it up.
		h.tap(h.center("pile1"));
		assertEquals("5S", h.describe("pile1"));
		// The reserve deals one card onto each pile: its last card, 8S, goes to pile1 and its
		// first, 2S, goes to pile7.
		h.tap(h.center("reserve"));
		assertEquals("5S 8S", h.describe("pile1"));
		assertEquals("TS 9S 8S 2S", h.describe("pile7"));
		// The first undo takes back the whole deal and the second takes back the turning up of the
		// 5S.
		h.engine.undoMove();
		assertEquals("5S", h.describe("pile1"));
		h.engine.undoMove();
		assertEquals("-5S", h.describe("pile1"));

		h.load("pile1", "KS QS JS TS 9S 8S 7S 6S 5S 4S 3S 2S", "pile2", "AS", "foundation1", "AS 2S 3S 4S 5S 6S 7S 8S 9S TS JS QS KS",
				"foundation2", "AS 2S 3S 4S 5S 6S 7S 8S 9S TS JS QS KS", "foundation3", "AS 2S 3S 4S 5S 6S 7S 8S 9S TS JS QS KS");
		// Adding AS below 2S completes a king-to-ace run on pile1, which goes to foundation4, and
		// with all four foundations full the game is won.
		h.drag(h.slot("pile2").getLastCard(), "pile1");
		assertTrue(h.slot("pile1").isEmpty());
		assertEquals("AS 2S 3S 4S 5S 6S 7S 8S 9S TS JS QS KS", h.describe("foundation4"));
		assertEquals(1, Collections.frequency(h.uiCalls, "showVictoryDialog"));
	}

	@Test
	public void noDealFromTheReserveWhileAPileIsEmpty() throws Exception {
		VariantHarness h = spiderette();
		// Piles 2 to 7 are empty, so the tap on the reserve must deal nothing.
		h.load("pile1", "9S", "reserve", "-2S -3S");
		h.tap(h.center("reserve"));
		assertEquals("-2S -3S", h.describe("reserve"));
		// The engine's message is recorded as "showMessage" followed by the title and text
		// resource ids given to the strategy.
		assertTrue(h.uiCalls.contains("showMessage " + R.string.spiderette_non_empty_error_title + " " + R.string.spiderette_non_empty_error_text));
	}

	@Test
	public void undoRightAfterAReshuffleGivesTheBoardBack() throws Exception {
		VariantHarness h = spiderette();
		String before = h.board();
		h.engine.reshuffleGame();
		h.engine.undoMove();
		assertEquals(before, h.board());
	}
}
