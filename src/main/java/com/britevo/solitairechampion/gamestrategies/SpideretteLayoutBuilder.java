/*
 * Builds the Spiderette board layout by passing seven columns and at most fifteen cards per pile
 * to LayoutBuilder.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.graphics.CardPictures;

public class SpideretteLayoutBuilder extends LayoutBuilder {
	public SpideretteLayoutBuilder(CardPictures.CardsStyle cardStyle, int width, int height,	double screenSize) {
		super(cardStyle, 7, 15, width, height, screenSize);
	}
}
