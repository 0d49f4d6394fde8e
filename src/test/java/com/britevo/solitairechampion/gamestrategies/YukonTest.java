/*
 * Tests Yukon through VariantHarness: the deal shape before and after a reshuffle, a hint to an
 * empty pile, moving a face-up card with everything above it, turning up a card, undo, and an
 * auto-completion to victory. A last test checks that a king is refused on an ace.
 */
package com.britevo.solitairechampion.gamestrategies;

import static org.junit.Assert.assertEquals;

import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YukonTest {
	static VariantHarness yukon() {
		return new VariantHarness(new YukonLayoutManager(), new YukonGameStrategy(), "pile1", "pile2", "pile3", "pile4",
				"pile5", "pile6", "pile7", "foundation1", "foundation2", "foundation3", "foundation4");
	}

	/** Pile k holds k-1 face-down cards under its face-up ones, one face-up card in pile1 and five in the others. */
	static void assertDealShape(VariantHarness h) {
		for (int k = 1; k <= 7; k++) {
			Slot pile = h.slot("pile" + k);
			// Pile1 holds 1 card and pile k holds k - 1 face-down plus 5 face-up, so 1 + 6 + 7 + 8
			// + 9 + 10 + 11 = 52.
			assertEquals(k == 1 ? 1 : k + 4, pile.getNumOfCards());
			for (Card c : pile.getCards()) {
				// Indexes 0 to k - 2 are face down, so pile3 has its cards 0 and 1 down and 2 to 6
				// up.
				assertEquals(c.getIndex() >= k - 1, c.isFaceUp());
			}
		}
	}

	@Test
	public void dealMovesUndoHintReshuffleAndWin() throws Exception {
		VariantHarness h = yukon();
		assertDealShape(h);
		h.engine.reshuffleGame();
		assertDealShape(h);
		assertEquals(2, h.engine.gameProgress().reshufflesRemaining());

		h.load("pile1", "-2C 9H 3S KD", "pile3", "KC", "pile4", "AH 2H", "pile7", "TS");
		h.engine.displayHint();
		// The hint moves the KD, the last card of pile1, to the empty pile2.
		assertEquals(h.slot("pile1").getLastCard(), h.physical().getHint().getCard());
		assertEquals(h.slot("pile2"), h.physical().getHint().getSlot());
		Card nine = h.slot("pile1").getCard(1);
		// The 9H onto the KC is refused.
		h.drag(nine, "pile3");
		assertEquals("-2C 9H 3S KD", h.describe("pile1"));
		// The 9H goes onto the TS and takes the 3S and KD above it, although they are not a run.
		h.drag(nine, "pile7");
		assertEquals("TS 9H 3S KD", h.describe("pile7"));
		h.tap(h.center("pile1"));
		assertEquals("2C", h.describe("pile1"));
		// The first undo turns the 2C back down and the second returns the 9H, 3S and KD from
		// pile7.
		h.engine.undoMove();
		assertEquals("-2C", h.describe("pile1"));
		h.engine.undoMove();
		assertEquals("-2C 9H 3S KD", h.describe("pile1"));
		assertEquals("TS", h.describe("pile7"));

		h.autoCompleteAtOnce = true;
		h.load("pile1", "3H", "pile2", "AH", "pile3", "2H", "foundation1", "AS 2S 3S 4S 5S 6S 7S 8S 9S TS JS QS KS",
				"foundation2", "AD 2D 3D 4D 5D 6D 7D 8D 9D TD JD QD KD", "foundation3", "AC 2C 3C 4C 5C 6C 7C 8C 9C TC JC QC KC");
		h.tap(h.center("pile1"));
		// The 3H cannot go home while foundation4 is empty, so the tap leaves it.
		assertEquals("3H", h.describe("pile1"));
		// The AH goes to foundation4 and the auto-completion moves the 2H and 3H after it, which
		// fills the last foundation.
		h.tap(h.center("pile2"));
		assertEquals("AH 2H 3H", h.describe("foundation4"));
		assertEquals(1, Collections.frequency(h.uiCalls, "showAutoCompleteDialog"));
		assertEquals(1, Collections.frequency(h.uiCalls, "showVictoryDialog"));
	}

	@Test
	public void aKingDoesNotGoOnAnAce() throws Exception {
		VariantHarness h = yukon();
		h.load("pile1", "AH", "pile2", "KS");
		h.drag(h.slot("pile2").getLastCard(), "pile1");
		assertEquals("AH", h.describe("pile1"));
	}
}
