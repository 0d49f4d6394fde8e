/*
 * Configures the shared layout builder by passing it the fixed values 7 and 15 with the given
 * style and size.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.graphics.CardPictures;

public class KlondikeLayoutBuilder extends LayoutBuilder {

	public KlondikeLayoutBuilder(CardPictures.CardsStyle cardStyle, int width, int height, double screenSize) {
		super(cardStyle, 7, 15, width, height, screenSize);
	}
}
