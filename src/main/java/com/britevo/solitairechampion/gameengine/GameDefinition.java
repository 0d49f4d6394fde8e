package com.britevo.solitairechampion.gameengine;

/**
 * What makes one solitaire variant: its layout, its rules and its progress settings.
 */
public interface GameDefinition {
	LayoutManager createLayoutManager();

	GameStrategy createStrategy();

	/** A new object on every call; the caller changes it. */
	GameProgress.Settings getProgressSettings();

	boolean supportsGameRules();

	/** @return the percentage of players who reached the given total points. */
	int percentageThatGotTo(int totalPoints);
}
