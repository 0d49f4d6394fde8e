package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;

/** One test a job, each through GameEngine joined as GameActivity joins it. */
@RunWith(RobolectricTestRunner.class)
public class GameEngineJobsTest {

	@Test
	public void newDealLaysOutSevenPilesAndTheStock() {
		EngineHarness h = new EngineHarness();
		Layout layout = h.layoutManager.getLayout();
		for (int i = 1; i <= 7; i++) {
			Slot pile = h.slot("pile" + i);
			assertEquals(i, pile.getNumOfCards());
			for (Card c : pile.getCards()) {
				assertEquals(c.isLastInSlot(), c.isFaceUp());
				assertEquals(layout.getSlotLocation(pile.name()).left(), c.physicalCard().x());
				assertTrue(c.getIndex() == 0 || c.physicalCard().y() > c.previousInSlot().physicalCard().y());
			}
		}
		assertEquals(24, h.slot("closed_reserve").getNumOfCards());
		assertFalse(h.slot("closed_reserve").getLastCard().isFaceUp());
		assertTrue(h.slot("reserve").isEmpty());
	}

	@Test
	public void tapsMoveCardsTurnTheStockAndBringTheWasteBack() throws Exception {
		EngineHarness h = new EngineHarness();
		h.load(h.newProgress(), "pile1", "-5C AH", "closed_reserve", "-2C -3C");
		h.tap(h.center("pile1"));
		assertEquals("AH", h.describe("foundation1"));
		h.settle();
		h.tap(h.center("closed_reserve"));
		h.settle();
		h.tap(h.center("closed_reserve"));
		h.settle();
		assertEquals("3C 2C", h.describe("reserve"));
		h.tap(h.center("closed_reserve"));
		h.settle();
		assertEquals("-2C -3C", h.describe("closed_reserve"));
		assertTrue(h.slot("reserve").isEmpty());
	}

	@Test
	public void legalDropLandsIllegalGoesBackAndHoldOpensTheCarousel() throws Exception {
		EngineHarness h = new EngineHarness();
		h.load(h.newProgress(), "pile1", "QH", "pile2", "KS", "pile3", "KH", "pile4", "-2C JS TD");
		Card queen = h.slot("pile1").getLastCard();
		int homeY = queen.physicalCard().y();
		h.drag(h.center(queen), h.center("pile3"));
		h.settle();
		assertEquals("QH", h.describe("pile1"));
		assertEquals(homeY, queen.physicalCard().y());
		h.drag(h.center(queen), h.center("pile2"));
		h.settle();
		assertEquals("KS QH", h.describe("pile2"));
		assertEquals(h.slot("pile2").getCard(0).physicalCard().x(), queen.physicalCard().x());

		Card jack = h.slot("pile4").getCard(1);
		h.input.onDown(jack.physicalCard().x() + 5, jack.physicalCard().y() + 5);
		h.input.onTimer();
		assertEquals(InputController.Controller.CAROUSEL, h.engine.inspector().activeInputController());
		Card ten = h.slot("pile4").getLastCard();
		assertTrue(jack.physicalCard().isPickedUp() && ten.physicalCard().isPickedUp());
		assertEquals(h.layoutManager.getLayout().getCarouselCardsSpacing(), ten.physicalCard().y() - jack.physicalCard().y());
	}

	@Test
	public void undoHintAndReshuffle() throws Exception {
		EngineHarness h = new EngineHarness();
		h.tap(h.center("closed_reserve"));
		h.settle();
		assertEquals(23, h.slot("closed_reserve").getNumOfCards());
		h.engine.undoMove();
		assertEquals(24, h.slot("closed_reserve").getNumOfCards());
		assertTrue(h.slot("reserve").isEmpty());
		assertEquals(-5, h.engine.gameProgress().totalPoints());

		h.engine.displayHint();
		assertNotNull(h.physical().getHintFrom());
		h.render();
		assertTrue(h.renderCalls.contains("renderHintArrow"));
		h.tap(new int[]{1, 1});
		assertNull(h.physical().getHintFrom());

		StringBuilder before = new StringBuilder();
		for (String name : EngineHarness.SLOTS) {
			before.append(h.describe(name)).append('|');
		}
		h.engine.reshuffleGame();
		assertEquals(2, h.engine.gameProgress().reshufflesRemaining());
		assertTrue(h.slot("pile1").getLastCard().isFaceUp());
		h.engine.undoMove();
		StringBuilder after = new StringBuilder();
		for (String name : EngineHarness.SLOTS) {
			after.append(h.describe(name)).append('|');
		}
		assertEquals(before.toString(), after.toString());
	}

	@Test
	public void solvedBoardAutoCompletesAndWinsOnceWithLevelUpFirst() throws Exception {
		EngineHarness h = new EngineHarness();
		GameProgressTracker progress = h.newProgress();
		progress.setLevelChangeListener(h.recorder(GameProgress.LevelChangeListener.class, null));
		for (int i = 0; i < 74; i++) {
			progress.reportCardUnfolded(EngineHarness.card((i < 52 ? "" : "-") + "23456789TJQKA".charAt(i % 13) + "SHDC".charAt(i / 13 % 4)));
		}
		assertEquals(74, progress.progress());
		h.load(progress, "pile1", "2H", "pile2", "AH", "pile3", "AS", "pile4", "2S", "pile5", "AD", "pile6", "2D", "pile7", "2C AC");
		h.autoCompleteAtOnce = true;
		h.drag(h.center("pile2"), h.center("foundation1"));
		h.settle();
		assertEquals(1, Collections.frequency(h.uiCalls, "showAutoCompleteDialog"));
		for (int i = 1; i <= 7; i++) {
			assertTrue(h.slot("pile" + i).isEmpty());
		}
		assertEquals(1, Collections.frequency(h.uiCalls, "showVictoryDialog"));
		assertTrue(h.uiCalls.indexOf("showLevelUpDialog") >= 0);
		assertTrue(h.uiCalls.indexOf("showLevelUpDialog") < h.uiCalls.indexOf("showVictoryDialog"));
		// 74 + 8 foundation cards * 2 + 10 for the victory reaches the first target of 100.
		assertEquals(2, h.engine.gameProgress().level());
	}

	@Test
	public void savedAndQuickSavedGamesLoadBack() throws Exception {
		EngineHarness h = new EngineHarness();
		h.tap(h.center("closed_reserve"));
		h.engine.reshuffleGame();
		for (byte[] saved : new byte[][]{h.engine.saveGame(), h.engine.quickSaveGame()}) {
			EngineHarness other = new EngineHarness();
			other.engine.loadGame(saved);
			for (String name : EngineHarness.SLOTS) {
				assertEquals(h.describe(name), other.describe(name));
			}
			assertEquals(h.engine.gameProgress().reshufflesRemaining(), other.engine.gameProgress().reshufflesRemaining());
			assertEquals(h.engine.gameProgress().totalPoints(), other.engine.gameProgress().totalPoints());
			other.settle();
			assertNotNull(other.slot("pile1").getLastCard().physicalCard());
		}
	}

	@Test
	public void renderingDrawsSlotsCardsAndAnimations() throws Exception {
		EngineHarness h = new EngineHarness();
		h.render();
		assertEquals(13, Collections.frequency(h.renderCalls, "renderSlot"));
		assertEquals(52, Collections.frequency(h.renderCalls, "renderCard"));
		h.load(h.newProgress(), "pile1", "AH");
		h.tap(h.center("pile1"));
		h.renderCalls.clear();
		h.render();
		assertTrue(h.renderCalls.contains("renderCardShadow"));
		Thread.sleep(250);
		h.render();
		h.render();
		assertTrue(h.renderCalls.contains("renderCheerStar"));
	}
}
