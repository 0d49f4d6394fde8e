/*
 * Decides when achievements unlock from game events and keeps the state in Preferences. Wins,
 * level changes and score changes test fixed thresholds. Three streak counters, for wins without
 * reshuffle, hint and undo, are incremented on each win. Each counter is reset to zero by a loss
 * or by its matching reshuffle, hint or undo event. unlockAchievement asks Preferences first, so
 * an id already recorded is not stored again.
 */
package com.britevo.solitairechampion;

import android.content.Context;

import com.britevo.logging.Logger;

public class AchievementsTracker {
    private static final int POINTS_FOR_FIRST_GRAND = 1000;
    private static final int POINTS_FOR_BEAT_MASTA_CANASTA = 2476;
    private static final int LEVELS_FOR_APPRENTICE = 5;
    private static final int LEVELS_FOR_ADEPT  = 10;
    private static final int LEVELS_FOR_EXPERT = 15;
    private static final int WON_GAMES_FOR_FIRST_BLOOD = 2;
    private static final int WON_GAMES_FOR_THREE_GAMES_STAND = 3;
    private static final int WON_GAMES_FOR_CONFIDENT_FELLOW = 3;
    private static final int WON_GAMES_FOR_NO_LOOKING_BACK = 3;

    private static final int ACHIEVEMENT_FIRST_BLOOD =
            R.string.achievement_first_blood;
    private static final int ACHIEVEMENT_APPRENTICE =
            R.string.achievement_apprentice;
    private static final int ACHIEVEMENT_ADEPT =
            R.string.achievement_adept;
    private static final int ACHIEVEMENT_EXPERT =
            R.string.achievement_expert;
    private static final int ACHIEVEMENT_THREE_GAMES_STAND =
            R.string.achievement_three_games_stand;
    private static final int ACHIEVEMENT_CONFIDENT_FELLOW =
            R.string.achievement_confident_fellow;
    private static final int ACHIEVEMENT_NO_LOOKING_BACK =
            R.string.achievement_no_looking_back;
    private static final int ACHIEVEMENT_BEAT_MASTA_CANASTA =
            R.string.achievement_beat_masta_canasta;
    private static final int ACHIEVEMENT_FIRST_GRAND =
            R.string.achievement_first_grand;

    private Preferences preferences;
    private Context context;
    private Logger logger = Logger.getLogger(getClass());

    public AchievementsTracker(Context context) {
        this.context = context;
        preferences = new Preferences(context);
    }

    /**
     * Each streak check reads the stored count before incrementing it, so it counts earlier wins
     * only: starting from 0, the first three straight wins see 0, 1 and 2, and the fourth sees 3
     * and unlocks.
     */
    public void onWonGame(int wonGames, int scoredPoints) {
        int wonGamesWithoutReshuffle = 0;
        int wonGamesWithoutHint = 0;
        int wonGamesWithoutUndo = 0;
        // Unlocks once the win total passed in reaches 2, not on the first win.
        if(wonGames >= WON_GAMES_FOR_FIRST_BLOOD) {
            unlockAchievement(ACHIEVEMENT_FIRST_BLOOD);
        }

        wonGamesWithoutReshuffle = preferences.wonGamesWithoutReshuffle();
        if(wonGamesWithoutReshuffle >= WON_GAMES_FOR_THREE_GAMES_STAND) {
            unlockAchievement(ACHIEVEMENT_THREE_GAMES_STAND);
        }
        preferences.setWonGamesWithoutReshuffle(wonGamesWithoutReshuffle + 1);

        wonGamesWithoutHint = preferences.wonGamesWithoutHint();
        if(wonGamesWithoutHint >= WON_GAMES_FOR_CONFIDENT_FELLOW) {
            unlockAchievement(ACHIEVEMENT_CONFIDENT_FELLOW);
        }
        preferences.setWonGamesWithoutHint(wonGamesWithoutHint + 1);

        wonGamesWithoutUndo = preferences.wonGamesWithoutUndo();
        if(wonGamesWithoutUndo >= WON_GAMES_FOR_NO_LOOKING_BACK) {
            unlockAchievement(ACHIEVEMENT_NO_LOOKING_BACK);
        }
        preferences.setWonGamesWithoutUndo(wonGamesWithoutUndo + 1);

        // Strictly greater: a score of exactly 2476 does not unlock.
        if(scoredPoints > POINTS_FOR_BEAT_MASTA_CANASTA) {
            unlockAchievement(ACHIEVEMENT_BEAT_MASTA_CANASTA);
        }
    }

    /**
     * A loss breaks all three streaks at once.
     */
    public void onLostGame() {
        preferences.setWonGamesWithoutReshuffle(0);
        preferences.setWonGamesWithoutHint(0);
        preferences.setWonGamesWithoutUndo(0);
    }

    /**
     * Thresholds are cumulative, so level 12 unlocks both the level-5 and level-10 achievements in
     * one call; repeats on later level-ups go through unlockAchievement, which finds them already
     * recorded.
     */
    public void onLevelUp(int level) {
        if(level >= LEVELS_FOR_APPRENTICE) {
            unlockAchievement(ACHIEVEMENT_APPRENTICE);
        }
        if(level >= LEVELS_FOR_ADEPT) {
            unlockAchievement(ACHIEVEMENT_ADEPT);
        }
        if(level >= LEVELS_FOR_EXPERT) {
            unlockAchievement(ACHIEVEMENT_EXPERT);
        }
    }

    /**
     * Each of these three resets only its own streak; the other two keep counting.
     */
    public void onReshuffle() {
        preferences.setWonGamesWithoutReshuffle(0);
    }

    public void onHint() {
        preferences.setWonGamesWithoutHint(0);
    }

    public void onUndo() {
        preferences.setWonGamesWithoutUndo(0);
    }

    /**
     * Inclusive threshold, unlike the per-game score check: exactly 1000 points unlocks.
     */
    public void onScoreChanged(int totalPoints) {
        if (totalPoints >= POINTS_FOR_FIRST_GRAND) {
            unlockAchievement(ACHIEVEMENT_FIRST_GRAND);
        }
    }

    /**
     * Maps a resource id back to its constant name for the log text; an id matching none gives
     * UNKNOWN_ACHIEVEMENT.
     */
    private String describeAchievement(int achievement) {
        if (achievement == ACHIEVEMENT_FIRST_BLOOD) return
                "ACHIEVEMENT_FIRST_BLOOD";
        if (achievement == ACHIEVEMENT_APPRENTICE) return
                "ACHIEVEMENT_APPRENTICE";
        if (achievement == ACHIEVEMENT_ADEPT) return
                "ACHIEVEMENT_ADEPT";
        if (achievement == ACHIEVEMENT_EXPERT) return
                "ACHIEVEMENT_EXPERT";
        if (achievement == ACHIEVEMENT_THREE_GAMES_STAND) return
                "ACHIEVEMENT_THREE_GAMES_STAND";
        if (achievement == ACHIEVEMENT_CONFIDENT_FELLOW) return
                "ACHIEVEMENT_CONFIDENT_FELLOW";
        if (achievement == ACHIEVEMENT_NO_LOOKING_BACK) return
                "ACHIEVEMENT_NO_LOOKING_BACK";
        if (achievement == ACHIEVEMENT_BEAT_MASTA_CANASTA) return
                "ACHIEVEMENT_BEAT_MASTA_CANASTA";
        if (achievement == ACHIEVEMENT_FIRST_GRAND) return
                "ACHIEVEMENT_FIRST_GRAND";
        return "UNKNOWN_ACHIEVEMENT";
    }

    private void logAchievement(String message) { }

    /**
     * Stores the achievement the first time. A message is passed to logAchievement only when
     * Preferences returns true for this id.
     */
    private void unlockAchievement(int achievement) {
        boolean alreadyUnlocked;
        alreadyUnlocked = preferences.unlockedAchievement(achievement);
        if(alreadyUnlocked)
            logAchievement("Tried to unlocked already unlocked achievement " +
                describeAchievement(achievement));
        else
            preferences.unlockAchievement(achievement);
    }
}
