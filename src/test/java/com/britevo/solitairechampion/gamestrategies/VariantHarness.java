package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.EngineHarness;
import com.britevo.solitairechampion.gameengine.GameProgress;
import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.model.Card;

/** EngineHarness for a variant's strategy and layout manager; taps and drags wait for the cards to settle. */
class VariantHarness extends EngineHarness {
	VariantHarness(LayoutManager layoutManager, GameStrategy strategy, String... slots) {
		super(layoutManager, strategy, settings(), slots);
	}

	private static GameProgress.Settings settings() {
		GameProgress.Settings settings = new GameProgress.Settings();
		settings.INITIAL_RESHUFFLES = 3;
		return settings;
	}

	int count(boolean faceUp) {
		int n = 0;
		for (String name : slots) {
			for (Card c : slot(name).getCards()) {
				n += c.isFaceUp() == faceUp ? 1 : 0;
			}
		}
		return n;
	}

	@Override
	public void tap(int[] p) throws InterruptedException {
		super.tap(p);
		settle();
	}

	/** Takes the card by its top edge, which shows even under the cards above it. */
	void drag(Card card, String slotName) throws InterruptedException {
		drag(new int[]{card.physicalCard().x() + card.physicalCard().width() / 2, card.physicalCard().y() + 3}, center(slotName));
		settle();
	}
}
