package com.britevo.solitairechampion.definitions;

import com.britevo.solitairechampion.gameengine.GameDefinition;
import com.britevo.solitairechampion.gameengine.GameProgress;
import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.gamestrategies.KlondikeGameStrategy;
import com.britevo.solitairechampion.gamestrategies.KlondikeLayoutManager;

/**
 * Klondike: seven piles, four foundations and the stock.
 */
public class KlondikeGameDefinition implements GameDefinition {
	private static final int INITIAL_RESHUFFLES = 3;

	@Override
	public LayoutManager createLayoutManager() {
		return new KlondikeLayoutManager();
	}

	@Override
	public GameStrategy createStrategy() {
		return new KlondikeGameStrategy();
	}

	@Override
	public GameProgress.Settings getProgressSettings() {
		GameProgress.Settings settings = new GameProgress.Settings();
		// 0 means the tracker's default first target.
		settings.INITIAL_TARGET = 0;
		settings.INITIAL_RESHUFFLES = INITIAL_RESHUFFLES;
		return settings;
	}

	@Override
	public boolean supportsGameRules() {
		return true;
	}

	/** Everyone reaches the first level's 100 points; fewer players reach more, in proportion. */
	@Override
	public int percentageThatGotTo(int totalPoints) {
		return totalPoints <= 100 ? 100 : Math.max(1, 100 * 100 / totalPoints);
	}
}
