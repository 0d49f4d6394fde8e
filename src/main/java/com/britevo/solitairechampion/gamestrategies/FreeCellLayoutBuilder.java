/*
 * Configures the shared layout builder by passing it the fixed values 8 and 22 with the given
 * style and size.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.graphics.CardPictures;

public class FreeCellLayoutBuilder extends LayoutBuilder {

	public FreeCellLayoutBuilder(CardPictures.CardsStyle cardStyle, int width, int height, double screenSize) {
		super(cardStyle, 8, 22, width, height, screenSize);
	}
}
