/*
 * Drives the full engine through EngineHarness with test boards to cover tap moves, stock dealing
 * and recycling, a refused drop, undo of a reshuffle, auto-completion with level-up ordering, and
 * rendering. Each test builds its own harness, loads slots from card strings where "-" marks a
 * face-down card, and after each tap or drag calls settle() before checking positions or slots.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;

/** Engine rules and branches that the game screen's tests don't reach, through GameEngine joined as GameActivity joins it. */
@RunWith(RobolectricTestRunner.class)
public class GameEngineJobsTest {

	@Test
	public void tapsMoveCardsTurnTheStockAndBringTheWasteBack() throws Exception {
		EngineHarness h = new EngineHarness();
		// The closed reserve's last card, 3C, is its top, so it is the first one dealt to the
		// reserve.
		h.load(h.newProgress(), "pile1", "-5C AH", "closed_reserve", "-2C -3C");
		h.tap(h.center("pile1"));
		assertEquals("AH", h.describe("foundation1"));
		h.settle();
		// The first tap turns 3C into the reserve and the second turns 2C, which gives "3C 2C".
		h.tap(h.center("closed_reserve"));
		h.settle();
		h.tap(h.center("closed_reserve"));
		h.settle();
		assertEquals("3C 2C", h.describe("reserve"));
		// With the closed reserve empty, a tap brings the reserve back face down in its first
		// order and leaves the reserve empty.
		h.tap(h.center("closed_reserve"));
		h.settle();
		assertEquals("-2C -3C", h.describe("closed_reserve"));
		assertTrue(h.slot("reserve").isEmpty());
	}

	@Test
	public void anIllegalDropGoesBack() throws Exception {
		EngineHarness h = new EngineHarness();
		h.load(h.newProgress(), "pile1", "QH", "pile3", "KH");
		Card queen = h.slot("pile1").getLastCard();
		// The queen's y before the drag is its home, so the last check shows it was animated back
		// rather than left where it was dropped.
		int homeY = queen.physicalCard().y();
		h.drag(h.center(queen), h.center("pile3"));
		h.settle();
		assertEquals("QH", h.describe("pile1"));
		assertEquals(homeY, queen.physicalCard().y());
	}

	@Test
	public void undoAfterAReshuffleGivesTheBoardBack() {
		EngineHarness h = new EngineHarness();
		String before = h.board();
		h.engine.reshuffleGame();
		// One reshuffle used from the harness's starting count leaves 2, and undoing it must
		// restore every slot too.
		assertEquals(2, h.engine.gameProgress().reshufflesRemaining());
		h.engine.undoMove();
		assertEquals(before, h.board());
	}

	@Test
	public void aSolvedBoardCompletesItselfAndLevelsUpBeforeTheVictory() throws Exception {
		EngineHarness h = new EngineHarness();
		GameProgressTracker progress = h.newProgress();
		progress.setLevelChangeListener(h.recorder(GameProgress.LevelChangeListener.class, null));
		// Cards 0 to 51 are reported face up and 52 to 73 face down, e.g. i = 53 gives rank index
		// 1 and suit 53 / 13 % 4 = 0, so "-3S".
		for (int i = 0; i < 74; i++) {
			progress.reportCardUnfolded(EngineHarness.card((i < 52 ? "" : "-") + "23456789TJQKA".charAt(i % 13) + "SHDC".charAt(i / 13 % 4)));
		}
		h.load(progress, "pile1", "2H", "pile2", "AH", "pile3", "AS", "pile4", "2S", "pile5", "AD", "pile6", "2D", "pile7", "2C AC");
		h.autoCompleteAtOnce = true;
		// Only AH moves by hand; the rest of the board is left to the auto-completion that this
		// drop starts, which must show its dialog just once.
		h.drag(h.center("pile2"), h.center("foundation1"));
		h.settle();
		assertEquals(1, Collections.frequency(h.uiCalls, "showAutoCompleteDialog"));
		for (int i = 1; i <= 7; i++) {
			assertTrue(h.slot("pile" + i).isEmpty());
		}
		assertEquals(1, Collections.frequency(h.uiCalls, "showVictoryDialog"));
		assertTrue(h.uiCalls.indexOf("showLevelUpDialog") >= 0);
		// Comparing the two positions in uiCalls proves the level-up dialog came before the
		// victory dialog, not just that both were shown.
		assertTrue(h.uiCalls.indexOf("showLevelUpDialog") < h.uiCalls.indexOf("showVictoryDialog"));
		// 74 + 8 foundation cards * 2 + 10 for the victory reaches the first target of 100.
		assertEquals(2, h.engine.gameProgress().level());
	}

	@Test
	public void renderingDrawsSlotsCardsAndAnimations() throws Exception {
		EngineHarness h = new EngineHarness();
		h.render();
		// The default board draws 13 slots and one renderCard for each of the 52 cards.
		assertEquals(13, Collections.frequency(h.renderCalls, "renderSlot"));
		assertEquals(52, Collections.frequency(h.renderCalls, "renderCard"));
		h.load(h.newProgress(), "pile1", "AH");
		h.tap(h.center("pile1"));
		h.renderCalls.clear();
		h.render();
		// Right after the tap the ace is still moving, so the frame draws its shadow.
		assertTrue(h.renderCalls.contains("renderCardShadow"));
		// The wait lets the move run on, so that one of the two later frames draws a cheer star.
		Thread.sleep(250);
		h.render();
		h.render();
		assertTrue(h.renderCalls.contains("renderCheerStar"));
	}
}
