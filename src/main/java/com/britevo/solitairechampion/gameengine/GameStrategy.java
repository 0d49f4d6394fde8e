/*
 * Rules of one solitaire variant as the engine drives it: clicks on cards and slots, legality
 * checks and moves, hints, undo, reshuffle, auto-complete and difficulty. The engine gives it a
 * GameStrategyHandler through setHandler, and the strategy applies its changes through that
 * handler.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public interface GameStrategy {

    boolean click(Card card, boolean doubleClick);
    boolean click(Slot dstSlot);
    
    void autoComplete();
    boolean canUndo();
    void reloadModel();
    void prepareGame(AbstractLogicalModel model);
    void gameStarted();
    void reshuffle();
    boolean canReshuffle();
    void startGame();
    void tutorialStepFinished();
    void autoUnfoldCards(boolean autoTurn);
    void setDifficulty(int difficulty);
    void updateCards();

    boolean isMoveLegal(Card card, Slot dstSlot);

    void move(Card card, Slot dstSlot);

    Hint getHint();

    Card suggestCardToDrag(Card card);

    boolean isGameWon();

    void setHandler(GameStrategyHandler handler);
}
