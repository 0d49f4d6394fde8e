package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.GameStrategyHandler;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;

public abstract class GameStrategyHelper implements GameStrategy {

	/** An instance that handles the game's reactions, such as turning cards and declaring victory. */
	protected GameStrategyHandler m_handler;
	/** Object that represents the logical state of the playing board. */
	protected AbstractLogicalModel m_model;
	/** Flag that is used in {@link #updateStatus()} method:
	 * set to true to automatically flip the card that is on top of a pile.
	 */
	protected boolean unfoldCardsAutomatically = false;
	/**
	 * A list of all the piles that store the cards. 
	 */
	protected ArrayList<Slot> m_piles = new ArrayList<Slot>();
	

	@Override
	public void setHandler(GameStrategyHandler handler) {
		m_handler = handler;
	}

	@Override
	public void startGame() {
		// The model is reloaded first so that the cards are dealt into the fresh model.
		reloadModel();
		dealCards(m_model);
	}

	/**
	 * Check current status of the model and update it accordingly.<br />
	 * It updates the cards, then checks whether the game is won, and calls the handler's {@link GameStrategyHandler#declareVictory()} method if it is.
	 * Else, if the {@link #unfoldCardsAutomatically} flag is on, 
	 * it turns the face-down top card of every pile and notifies the handler using {@link GameStrategyHandler#newCardUnfolded(Card)}.<br />
	 * Then, it will check if the game is solved. 
	 * If that is true, and the auto-complete dialog has not been shown already,
	 * the method calls {@link GameStrategyHandler#showAutoCompleteDialog()} in the handler.<br /> 
	 */
	protected void updateStatus() {
		updateCards();
		if (isGameWon()) {
			// After victory, no cards are unfolded and no auto-complete check runs in this pass.
			m_handler.declareVictory();
		} else {
			if (unfoldCardsAutomatically) {
				for (Slot pile : m_piles) {
					// Only the top card of each pile is checked, so at most one card per pile is
					// turned per call.
					if (!pile.isEmpty()	&& !pile.getLastCard().isFaceUp()) {
						m_handler.turnCard(pile.getLastCard());
						m_handler.newCardUnfolded(pile.getLastCard());
					}
				}
			}
			// The dialog is shown at most once while "auto_dismissed" stays in the model.
			if (isGameSolved() && m_model.getProperty("auto_dismissed", null) == null) {
				m_model.addProperty("auto_dismissed", true);
				m_handler.showAutoCompleteDialog();
			}
		}
	}
	
	/**
	 * Sets the flag for automatic revealing of the cards.
	 * @param autoUnfold - if true, top cards of the piles are turned face up automatically
	 */
	@Override
	public void autoUnfoldCards(boolean autoUnfold) {
		// Takes effect on the next updateStatus; face-down cards are not turned by this call.
		unfoldCardsAutomatically = autoUnfold;
	}
	
	/**
	 * Invoked when dealing the cards for a new game, from {@link #startGame()}.
	 * @param model - the model to deal the cards into
	 */
	protected abstract void dealCards(AbstractLogicalModel model);
	
	/**
	 * Check if the game can be completed automatically.
	 * See {@link #updateStatus()} for more details.
	 * @return true if the game should display auto-solver
	 */
	protected abstract boolean isGameSolved(); 
}
