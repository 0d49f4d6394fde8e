/*
 * Passes the shared layout builder this game's two fixed counts, along with the card style,
 * display size and screen size.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.graphics.CardPictures;

public class YukonLayoutBuilder extends LayoutBuilder {
    public YukonLayoutBuilder(CardPictures.CardsStyle cardStyle, int width, int height, double screenSize) {
        super(cardStyle, 7, 15, width, height, screenSize);
    }
}
