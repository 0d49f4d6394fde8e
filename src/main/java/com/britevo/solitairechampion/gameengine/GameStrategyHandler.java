/*
 * Callbacks a GameStrategy uses to apply its decisions. They group changes into transactions and
 * batches, add, move and turn cards with animation, create slots, and ask for UI feedback such as
 * errors, the auto-complete dialog, victory and forced hints. GameEngine hands the strategy the
 * implementation returned by its GameController.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.AnimationSpeed;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public interface GameStrategyHandler {

    void startTransaction();
    void commitTransaction();

    void startBatchChanges();
    void finishBatchChanges();

    void addCard(Card card, Slot slot);
    void moveCard(Card card, Slot slot);
    void moveCardWithCheer(Card card, Slot slot);
    void turnCard(Card card);

    void moveAndTurnCard(Card card, Slot slot, AnimationSpeed speed);

    void batchAnimations(AnimationStyle animationStyle);
    void releaseAnimations();

    Slot addSlot(String name);
    void reloadModel();

    public void newCardUnfolded(Card card);

    public void showErrorMessage(int title, int msgid);

    public void showAutoCompleteDialog();

    public void declareVictory();

    public int getCurrentLevel();
    
    public void forceHint();
}
