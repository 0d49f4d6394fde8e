package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.CardPictures;

import java.util.Observable;

/**
 * Base class for all classes that create {@linkplain Layout game layouts}
 * According to implementation, the layout may be mirrored or modified in some other way.
 */
public abstract class LayoutManager extends Observable {
	/** Card style, for creating the layout cards size. */
	private CardPictures.CardsStyle cardStyle = CardPictures.CardsStyle.LOGO_GREEN;
	/** Set to false to skip card style updates, until the class is in a valid state. */
	private boolean initialized = false;

	/** Inform the observers that the layout has been updated. */
	protected void invalidate() {
		// Observable only notifies while its changed flag is set, so setChanged must come first;
		// notifyObservers then clears the flag.
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Create a new layout of a certain size.
	 * @param width - width of the screen/window
	 * @param height - height of the screen/window
	 * @param screenSize - actual screen size
	 */
	public void buildLayout(int width, int height, double screenSize) {
		// Zero, so createLayout receives the full window height.
		int bottomPreserve = 0;
		createLayout(cardStyle, width, height-bottomPreserve, screenSize);
		// Set only after createLayout returns, so card style changes made before the first build
		// are ignored.
		initialized = true;
	}
	
	
	
	/**
	 * Change the style of the cards, and update the layout accordingly.
	 * @param cardStyle - style of the cards (size and general color)
	 */
	public void updateCardStyle(CardPictures.CardsStyle cardStyle) {
		// Before the first build the new style is dropped, not stored, and so is a null style (the
		// simplified interface has none). This does not rebuild the layout; it only notifies the observers.
		if (initialized && cardStyle != null) {
			this.cardStyle = cardStyle;
			invalidate();
		}
	}

	/** @return current style of the cards (size and general color)	 */
	public CardPictures.CardsStyle getCardStyle() {
		return cardStyle;
	}
	
	/**
	 * Invoked to set whether the layout is mirrored or not.
	 * Depending on the implementation, there may be differences between the modes.
	 * @param mirror - if true, use the mirrored layout
	 */
	public abstract void setMirror(boolean mirror);
	
	/**
	 * Create a new layout of a certain size.
	 * @param cardStyle - style of cards, it can change with the cards theme
	 * @param width - width of the screen/window
	 * @param height - height of the screen/window
	 * @param screenSize - actual screen size
	 */
	protected abstract void createLayout(CardPictures.CardsStyle cardStyle, int width, int height, double screenSize);
	
	
	/** @return the current game layout. */
	public abstract Layout getLayout();
	
	
}
