package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.CardPictures;

/**
 * Calls the game logic makes on the screen: buttons, dialogs, menus and the action bar.
 */
public interface UserInterface {
	boolean isTapAndHoldEnabled();

	/**
	 * @return true, if scrolling is enabled
	 */
	boolean isScrollingEnabled();

	void enableUndoMoveButton(boolean enabled);

	void enableNewGameButton(boolean enabled);

	CardPictures.CardsStyle cardStyle();

	void showAutoCompleteDialog();
	void showVictoryDialog();

	void showLevelUpDialog();

	void showGameOver();

	/**
	 * Takes the text itself. The overload below takes the ids of the title and the message
	 * instead.
	 */
	void showMessage(String title, String message);

	void showHintUnavailable();

	void invalidateProgress();

	void onReshuffle();

	void invalidateMenus();

	void showCarouselHint();

	/**
	 * Show an informative message in a pop-up alert
	 * @param titleId - id of the message's title that will be shown
	 * @param messageId - id of the message that will be shown
	 */
	public void showMessage(int titleId, int messageId);

	public void hideActionbar();
	public void showActionbar();
	public void toggleActionbar();
}
