/*
 * Read-only view of level progression for the engine and UI: points toward a target, current
 * level, total points and reshuffles, with a listener for level-ups and progress changes. Settings
 * gives the starting target and reshuffle count.
 */
package com.britevo.solitairechampion.gameengine;

public interface GameProgress {
    public interface LevelChangeListener {
        void onLevelUp();
        void onProgressChange();
    }

    public static class Settings {
        public int     INITIAL_TARGET;
        public int     INITIAL_RESHUFFLES;
    }

    public void addReshuffle();

    public void setLevelChangeListener(LevelChangeListener listener);
    public int progress();
    public int progressTarget();

    public int pointsToNextLevel();
    public int totalPoints();
    public int level();
    public int reshufflesRemaining();

    public boolean hasLevelChanged();
}
