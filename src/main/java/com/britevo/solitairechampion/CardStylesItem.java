/*
 * Holds one card-style choice: the style value, the back image shown as its icon and the two
 * sample card image ids, all fixed at construction.
 */
package com.britevo.solitairechampion;

import com.britevo.solitairechampion.graphics.CardPictures;

public class CardStylesItem {
    private CardPictures.CardsStyle style;
    private int iconId;
    private int card1Id;
    private int card2Id;


    public CardStylesItem(CardPictures.CardsStyle style,
                          int backId, int card1Id, int card2Id) {
        this.style = style;
        // The constructor's backId is kept as iconId and returned by styleIcon.
        this.iconId = backId;
        this.card1Id = card1Id;
        this.card2Id = card2Id;
    }

    public CardPictures.CardsStyle style() {
        return style;
    }

    public int styleIcon() {
        return iconId;
    }

    public int card1Id() {return card1Id;}

    public int card2Id() {return card2Id;}
}
