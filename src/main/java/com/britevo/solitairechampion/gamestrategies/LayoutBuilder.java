package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.CardPictures.CardsStyle;
import com.britevo.solitairechampion.graphics.CardPictures.CardsType;
import com.britevo.solitairechampion.graphics.DrawPos;

/**
 * LayoutBuilder computes the card size, the positions of the upper and lower rows
 * and the card spacings for a board of the given number of columns and screen size.
 */
public class LayoutBuilder {
    
	private DrawPos m_upperRowPosition;
	private DrawPos m_lowerRowPosition;
	private int m_pilesSpacing;
	private int m_cardWidth;
	private int m_numberOfRows;
    private int m_maxCardsInRow;
    private CardsStyle m_cardStyle;
    private CardsType m_cardType;
    private int m_openComfCardSpacing;
    private int m_closedComfCardSpacing;
    private int m_openMaxCardSpacing;
    private int m_closedMaxCardSpacing;
    private int m_openMinCardSpacing;
    private int m_closedMinCardSpacing;
    private int m_slotOffset;
    private boolean m_isValid;
    
    /**
     * Creates a layout for the board
     * @param cardStyle style of the cards
     * @param numberOfRows number of piles in a row
     * @param maxCardsInRow maximum number of cards in a pile
     * @param width screen width
     * @param height screen height
     * @param screenSize physical screen size
     */
    public LayoutBuilder(CardsStyle cardStyle, int numberOfRows, int maxCardsInRow, int width, int height, double screenSize) {
    	
    	m_numberOfRows = numberOfRows;
		m_maxCardsInRow = maxCardsInRow;
		// A square screen (width == height) counts as vertical, not horizontal.
		boolean horizontal = width > height ? true : false; 
		
		m_isValid = true;
		CardsType cardsToBeUsed = CardsType.SCALABLE;
		
    	// Screens larger than 7 switch to LARGE cards. A fixed 100-wide layout is used only for
    	// exactly 7 columns at the listed sizes. Any other resolution keeps LARGE and falls
    	// through to the calculator below.
    	if(screenSize > 7) {
    		// Together with the check below, this needs a width of exactly 800. At 800x1280, the
    		// row is 7*100 + 6*10 = 760, so the 40 px margin shifts both rows right by 20.
    		if(width >= 800 && height >= 1000) {
    			cardsToBeUsed = CardsType.LARGE;
    			if(numberOfRows == 7 && width <= 800 && height <= 1280) {
	    			buildLayout(width, height, 100, cardsToBeUsed, cardStyle,  
	        				10, 20, horizontal);
	    			return;
    			}
    		}
    		else if(width >= 1280 && height >= 500) {
    			cardsToBeUsed = CardsType.LARGE;
    			if(numberOfRows == 7 && width <= 1280 && height <= 800) {
	    			buildLayout(width, height, 100, cardsToBeUsed,  cardStyle, 
	        				20, 10, horizontal);
	    			return;
    			}
    		}
    	}
    	// At 240x320, the row is 7*33 + 6*1 = 237, so the 3 px margin gives an integer shift of 1.
    	if(numberOfRows == 7 && width <= 240 && height <= 320) {
			buildLayout(width, height, 33, CardsType.XSMALL, cardStyle, 1, 3, horizontal);
    	}
    	else if(numberOfRows == 8 && width <= 240) {
			buildLayout(width, height, 29, CardsType.XSMALL_8, cardStyle, 1, 3, horizontal);
		}
    	else if(numberOfRows == 7 && width <= 240) {
    		// As above, the row is 7*33 + 6*1 = 237, so it fits a 240 px width.
    		buildLayout(width, height, 33, CardsType.XSMALL, cardStyle, 1, 2, horizontal);
    	}
    	else {
	    	// Every other case gets its width and spacings from the calculator. The card type
	    	// stays SCALABLE, or stays LARGE if the tablet branch matched only the minimum size.
	    	LayoutCalculator builder = LayoutCalculator.create()
	    			.numOfColumns(m_numberOfRows)
	    			.maximumCards(m_maxCardsInRow)
	    			.resolution(width, height)
	    		    .cardHeightRatio(CardPictures.getCardHeight(100) / 100.0)
	    			.build();
	    	
	    	buildLayout(width, height, 
	    			    builder.cardsWidth, cardsToBeUsed, cardStyle, builder.columnsSpacing, builder.rowsSpacing, 
	    			    horizontal);
    	}
    }

	/**
	 * Every constructor branch ends here, so all fields read by the getters and build() are set
	 * before use.
	 */
	private void buildLayout(int width, int height, int cardWidth,
			                 CardsType cardType, CardsStyle cardStyle,
			                 int pileSpacing, int rowsSpacing, boolean horizontal) {
		
		m_cardWidth = cardWidth;
		m_cardType = cardType;
		m_cardStyle = cardStyle;
		m_pilesSpacing = pileSpacing;
	
		m_upperRowPosition = new DrawPos(0, rowsSpacing);
		// The lower row starts one card height plus rowsSpacing below the upper row, whose top is
		// rowsSpacing.
		m_lowerRowPosition = new DrawPos(0, m_upperRowPosition.top() + CardPictures.getCardHeight(cardWidth) + rowsSpacing);
		
		// This is n cards plus n-1 gaps. For example, 7 cards 100 wide with 10 px gaps give 760.
		int rowLength = m_numberOfRows * cardWidth + ((m_numberOfRows-1) * pileSpacing);
		int margin = width - rowLength;
		// When the margin is zero or negative, both rows stay at x = 0.
		if(margin > 0) {
			// center the layout horizontally
			m_upperRowPosition.moveBy(margin/2, 0);
			m_lowerRowPosition.moveBy(margin/2, 0);
		}
		// All spacings are fractions of the card height, truncated by the int cast. On a horizontal
		// screen a card 150 high gives open 30/39/48 and closed 18/21/24 (min/comfortable/max).
		if(horizontal) {
			m_openMinCardSpacing = (int) (0.20 * CardPictures.getCardHeight(cardWidth));
    		m_closedMinCardSpacing = (int) (0.12 * CardPictures.getCardHeight(cardWidth));
    		m_openComfCardSpacing = (int) (0.26 * CardPictures.getCardHeight(cardWidth));
    		m_closedComfCardSpacing = (int) (0.14 * CardPictures.getCardHeight(cardWidth));
    		m_openMaxCardSpacing = (int) (0.32 * CardPictures.getCardHeight(cardWidth));
    		m_closedMaxCardSpacing = (int) (0.16 * CardPictures.getCardHeight(cardWidth));
		}
		else {
			m_openMinCardSpacing = (int) (0.20 * CardPictures.getCardHeight(cardWidth));
    		m_closedMinCardSpacing = (int) (0.12 * CardPictures.getCardHeight(cardWidth));
    		m_openComfCardSpacing = (int) (0.26 * CardPictures.getCardHeight(cardWidth));
    		m_closedComfCardSpacing = (int) (0.20 * CardPictures.getCardHeight(cardWidth));
    		m_openMaxCardSpacing = (int) (0.32 * CardPictures.getCardHeight(cardWidth));
    		m_closedMaxCardSpacing = (int) (0.32 * CardPictures.getCardHeight(cardWidth));
		}
		
		// Only a width of exactly 100 gets the larger slot offset.
		if(cardWidth == 100) {
			m_slotOffset = 3;
		}
		else {
			m_slotOffset = 1;
		}
	}
	public DrawPos getUpperRowPosition() {
		return m_upperRowPosition;
	}

	public DrawPos getLowerRowPosition() {
		return m_lowerRowPosition;
	}

	public int getSpacingBetweenPiles() {
		return m_pilesSpacing;
	}

	public int getCardSize() {
		return m_cardWidth;
	}

	/**
	 * These private getters exist only for build().
	 */
	private CardsType getCardType() {
		return m_cardType;
	}
	
	private CardsStyle getCardStyle() {
		return m_cardStyle;
	}
	
	public int openMaxCardsSpacing() {
		return m_openMaxCardSpacing;
	}
	
	public int closedMaxCardsSpacing() {
		return m_closedMaxCardSpacing;
	}
	
	private int openComfCardsSpacing() {
		return m_openComfCardSpacing;
	}
	
	private int closedComfCardsSpacing() {
		return m_closedComfCardSpacing;
	}
	
	private int openMinCardsSpacing() {
		return m_openMinCardSpacing;
	}
	
	private int closedMinCardsSpacing() {
		return m_closedMinCardSpacing;
	}
	
	public int getSlotOffset() {
		return m_slotOffset;
	}

	/**
     * The linear size of a square with the tolerancy applied.
     * I.e. if you click this many pixels away from the card, it still counts as
     * touching the card.
     */
	public int getClickTolerancy() {
		// This is a fixed pixel value and does not follow the card size.
		return 20;
	}
	
	/**
     * The linear size of a square used for snapping cards.
     * I.e. if you drop card outside the pile area, but the card touches
     * the pile, it still counts as dropping inside the pile
     */
	public int getTouchTolerancy() {
		return 100;
	}

	public boolean isValid() {
		return m_isValid;
	}
	
	/**
	 * This reads whatever buildLayout last stored. Each call creates a new Layout.
	 */
	public Layout build() {
        return Layout.builder()
            .cardSize(getCardSize())
            .cardType(getCardType())
            .cardStyle(getCardStyle())
            .openMaxCardsSpacing(openMaxCardsSpacing())
            .closedMaxCardsSpacing(closedMaxCardsSpacing())
            .openComfCardsSpacing(openComfCardsSpacing())
            .closedComfCardsSpacing(closedComfCardsSpacing())
            .openMinCardsSpacing(openMinCardsSpacing())
            .closedMinCardsSpacing(closedMinCardsSpacing())
            .slotOffset(getSlotOffset())
            .clickTolerancy(getClickTolerancy())
            .touchTolerancy(getTouchTolerancy())
            .build();
    }
}
