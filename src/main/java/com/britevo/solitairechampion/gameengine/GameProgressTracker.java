/*
 * Tracks the player's level and points. Unfolding cards, moving cards to the foundation and
 * winning add points, while hints and undos subtract them. Reaching the level's target raises the
 * level, adds a reshuffle and resets progress to zero. Each level's target grows from the previous
 * one. The tracker is serialized with the saved game, and because the listener is transient it
 * must be set again after loading, since progressBy calls it unconditionally.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.Card;

import java.io.Serializable;
import java.util.TreeSet;

public class GameProgressTracker implements GameProgress, Serializable {

    private static final long serialVersionUID = 2205099512618042636L;

    private int                m_progressTarget;
    private int                m_level;
    private int                m_reshufflesRemaining;
    private int                m_initialTarget;
    private int                m_progress;
    private int                m_levelAtLastVictory;

    /**
     * Holds cards already rewarded, so each card earns points only once per game. Membership
     * follows Card's ordering in the TreeSet.
     */
    private TreeSet<Card>      m_unfoldedCards      = new TreeSet<Card>();
    private TreeSet<Card>      m_cardsInFoundation  = new TreeSet<Card>();

    private transient LevelChangeListener m_listener;

    private static final int   HINT_COST  = 2;
    private static final int   UNDO_COST  = 5;

    public GameProgressTracker(Settings setting) {
        m_level              = 1;
        m_reshufflesRemaining = setting.INITIAL_RESHUFFLES;

        m_levelAtLastVictory = 1;
        m_initialTarget      = setting.INITIAL_TARGET;
        m_progress           = 0;

        recalculateProgressTarget();
    }

    private int initialTarget() {
        // Falls back to 100 when no initial target is set
        return m_initialTarget == 0? 100 : m_initialTarget;
    }

    @Override
    public int level() {
        return m_level;
    }

    @Override
    public int reshufflesRemaining() {
        return m_reshufflesRemaining;
    }

    @Override
    public void addReshuffle() {
        m_reshufflesRemaining++;
    }

    public void reportVictory() {
        progressBy(10);
        m_unfoldedCards.clear();
        m_cardsInFoundation.clear();
        m_levelAtLastVictory = level();
    }

    public void reportNewGame() {
        m_unfoldedCards.clear();
        m_cardsInFoundation.clear();
    }

    public void reportReshuffle() {
        m_unfoldedCards.clear();
    }

    /**
     * Starts from initialTarget and, for each level above 1, adds a fifth using integer division,
     * then rounds up to a multiple of ten. With 100 the targets are 100, then 120, then 144
     * rounded to 150, then 180.
     */
    private void recalculateProgressTarget() {
        int target = initialTarget();

        for (int i = 1; i < m_level; ++i) {
            target += target/5;
            if (target % 10 != 0) {
                target = target - target % 10 + 10;
            }
        }

        m_progressTarget = target;
    }

    /**
     * Points beyond the target are dropped: with a target of 120 and progress of 118, a victory's
     * 10 points make 128, which resets progress to 0 and moves to the next level.
     */
    private void progressBy(int progress) {
        m_progress += progress;
        if (m_progress >= m_progressTarget) {
            m_progress = 0;
            m_level++;
            m_reshufflesRemaining++;
            recalculateProgressTarget();
            m_listener.onLevelUp();
        }

        m_listener.onProgressChange();
    }

    public void reportCardUnfolded(Card card) {
        if (m_unfoldedCards.contains(card))
            return;

        m_unfoldedCards.add(card);
        progressBy(1);
    }

    public void reportCardMovedToFoundation(Card card) {
        if (m_cardsInFoundation.contains(card))
            return;

        m_cardsInFoundation.add(card);
        progressBy(2);
    }

    public void useReshuffle() {
        m_reshufflesRemaining--;
    }

    /**
     * Can push m_progress below zero. progress() reports that as 0, but the negative balance has
     * to be earned back before progress shows again.
     */
    public void useUndo() {
        m_progress -= UNDO_COST;
    }

    public void useHint() {
        m_progress -= HINT_COST;
    }

    @Override
    public void setLevelChangeListener(LevelChangeListener listener) {
        m_listener = listener;
    }

    @Override
    public int progress() {
        return m_progress > 0? m_progress : 0;
    }
    
    @Override
    public int progressTarget() {
        return m_progressTarget;
    }

    @Override
    public int pointsToNextLevel() {
        return m_progressTarget - progress();
    }
        
    /**
     * Adds up the targets of the completed levels plus current progress. At level 3 with an
     * initial target of 100, the loop totals 100+120+150, then the unearned 150 is removed, giving
     * 220 plus progress.
     */
    @Override
    public int totalPoints() {
        int target = initialTarget();
        int total  = target;

        for (int i = 1; i < m_level; ++i) {
            target += target/5;
            if (target % 10 != 0) {
                target = target - target % 10 + 10;
            }
            total += target;
        }

        total -= target;  // Because the last one isn't earned yet

        return total + progress();
    }

    @Override
    public boolean hasLevelChanged() {
        // True once the level has risen since the last reportVictory, or since construction if
        // there has been no victory yet.
        return level() != m_levelAtLastVictory;
    }

}
