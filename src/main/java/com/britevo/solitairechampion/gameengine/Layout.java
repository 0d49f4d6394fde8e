/*
 * Holds the card metrics and slot placement that the physical model and drawing code read. Metrics
 * are gathered in the Builder, whose build() hands them to the private constructor; there the card
 * height and carousel spacing are derived from the card width. Slot data lives in separate
 * name-keyed maps. addSlot() fills location and type, while direction and stacking cycle are set
 * apart from it and fall back to defaults when absent. The game area stays null until
 * setGameArea() is called.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.PhysicalSlot;

import java.util.TreeMap;

/**
 * Layout is a guiding for the physical model and also for the graphical engine
 */
public class Layout
{
	/**
	 * Chooses which of the three stored spacings openCardsSpacing() and closedCardsSpacing()
	 * return.
	 */
	public enum Spacing 
	{
		MAXIMUM,      // Use maximum possible space 
		COMFORTABLE,  // Use intermediate spacing for better card playing
		MINIMUM       // Use minimum space for better overview and layout compactness
	}
	
	// Properties of cards and respective slot 
	private TreeMap<String, DrawPos> m_slotLocations = new TreeMap<String, DrawPos>();
	/**
	 * Written only together with m_slotLocations in addSlot(), so both maps always hold the same
	 * slot names.
	 */
	private TreeMap<String, PhysicalSlot.SlotType> m_slotTypes = new TreeMap<String, PhysicalSlot.SlotType>();
	/**
	 * May lack entries for slots that were added; getSlotDirection() covers that with a default.
	 */
	private TreeMap<String, PhysicalSlot.Direction> m_slotDirections = new TreeMap<String, PhysicalSlot.Direction>();
	private TreeMap<String, Integer> m_slotStackingCycles = new TreeMap<String, Integer>();
	private DrawRect m_gameArea; 
	
	// In general the sizes of open and closed cards must be equal: it is better for UX. But it doesn't mean
	// we have to create this hard-coded limitation - it is possible to set different card spacings for
	// closed and open cards.
	private int m_cardWidth;
	private int m_cardHeight;
	private int m_openMaxCardsSpacing;
	private int m_closedMaxCardsSpacing;
	private int m_openComfCardsSpacing;
	private int m_closedComfCardsSpacing;
	private int m_openMinCardsSpacing;
	private int m_closedMinCardsSpacing;
	private int m_carouselCardsSpacing;
	private int m_slotOffset;
	
	// We need two types of tolerance: 
	// - Click: to distinguish between a click and a move.
	// - Touch: to find the object nearest to a touch point.
	private int m_clickTolerancy;
	private int m_touchTolerancy;

	private int m_cardSize;
	private CardPictures.CardsType m_cardsType;
	private CardPictures.CardsStyle m_cardStyle;
	
	private Layout(Builder builder)
	{
		m_cardWidth = builder.cardWidth;
		// The height is not taken from the builder but computed from the width, so both stay in
		// the card pictures' proportion.
		m_cardHeight = CardPictures.getCardHeight(builder.cardWidth);

		m_openMaxCardsSpacing = builder.openMaxCardsSpacing;
		m_closedMaxCardsSpacing = builder.closedMaxCardsSpacing;
		m_openComfCardsSpacing = builder.openComfCardsSpacing;
		m_closedComfCardsSpacing = builder.closedComfCardsSpacing;
		m_openMinCardsSpacing = builder.openMinCardsSpacing;
		m_closedMinCardsSpacing = builder.closedMinCardsSpacing;
		
		// Carousel cards use 25% overlay
		m_carouselCardsSpacing = (int) (m_cardHeight * 0.75);
		
		m_slotOffset = builder.slotOffset;
		m_clickTolerancy = builder.clickTolerancy;
		m_touchTolerancy = builder.touchTolerancy;
		// Gets the same builder width as m_cardWidth, so getCardSize() and getCardWidth() return
		// equal values.
		m_cardSize = builder.cardWidth;
		m_cardsType = builder.cardsType;
		m_cardStyle = builder.cardStyle;
	}
	
	public static Builder builder()
	{
		return new Builder();
	}
	
	/**
	 * Adding an existing name replaces its location and type, but keeps any direction or stacking
	 * cycle set earlier for that name.
	 */
	public void addSlot(String slotName, PhysicalSlot.SlotType slotType, DrawPos upperLeft)
	{
		m_slotLocations.put(slotName, upperLeft);		
		m_slotTypes.put(slotName, slotType);
	}
	
	public void setSlotDirection(String slotName, PhysicalSlot.Direction direction)
	{
		m_slotDirections.put(slotName, direction);
	}
	
	public void setSlotStackingCycle(String slotName, int stackingCycle)
	{
		m_slotStackingCycles.put(slotName, stackingCycle);
	}
	
	public int getCardSize()
	{
		return m_cardSize;
	}
	
	public CardPictures.CardsType getCardType()
	{
		return m_cardsType;
	}
	
	public int getCardWidth()
	{
		return m_cardWidth;
	}
	
	public int getCardHeight()
	{
		return m_cardHeight;
	}
	
	/**
	 * Any value other than MAXIMUM or COMFORTABLE, null included, falls through to the minimum
	 * spacing.
	 */
	public int openCardsSpacing(Spacing spacingType)
	{
		return spacingType == Spacing.MAXIMUM ? m_openMaxCardsSpacing :
			spacingType == Spacing.COMFORTABLE ? m_openComfCardsSpacing : m_openMinCardsSpacing;
	}

	public int closedCardsSpacing(Spacing spacingType)
	{
		return spacingType == Spacing.MAXIMUM ? m_closedMaxCardsSpacing :
			spacingType == Spacing.COMFORTABLE ? m_closedComfCardsSpacing : m_closedMinCardsSpacing;	
	}
	
	/**
	 * Derived in the constructor as 75% of the card height, cut to an int: a height of 97 gives
	 * 72.75, stored as 72.
	 */
	public int getCarouselCardsSpacing()
	{
		return m_carouselCardsSpacing;
	}
	
	public int getSlotOffset()
	{
		return m_slotOffset;
	}
	
	/**
	 * InputManager compares its square with the squared pointer travel: with 10, a move of 6 right
	 * and 8 down (36 + 64 = 100) still counts as a click.
	 */
	public int getClickTolerancy()
	{
		return m_clickTolerancy;
	}
	
	/**
	 * Radius passed to the physical model when looking for the card or slot nearest to a touch.
	 */
	public int getTouchTolerancy()
	{
		return m_touchTolerancy;
	}
	
	/**
	 * Returns null for a name never given to addSlot().
	 */
	public DrawPos getSlotLocation(String slotName)
	{
		return m_slotLocations.get(slotName);
	}
	
	public PhysicalSlot.SlotType getSlotType(String slotName)
	{
		return m_slotTypes.get(slotName);
	}
	
	public PhysicalSlot.Direction getSlotDirection(String slotName)
	{
		PhysicalSlot.Direction direction = m_slotDirections.get(slotName);
		if (direction == null)
		{
			// Slots without an explicit direction stack downward.
			direction = PhysicalSlot.Direction.DOWN;
		}
		return direction;
	}
	
	public int getSlotStackingCycle(String slotName)
	{
		Integer stackingCycle = m_slotStackingCycles.get(slotName);
		// A slot with no stacking cycle set reports 0.
		return (stackingCycle != null) ? stackingCycle : 0;
	}
	
	public void setGameArea(DrawRect gameArea)
	{
		m_gameArea = gameArea;
	}
	
	public DrawRect gameArea()
	{
		return m_gameArea;
	}
	
	public CardPictures.CardsStyle getCardStyle()
	{
		return m_cardStyle;
	}
	
	/**
	 * Fields are public and start at 0 or null, and build() passes them on unchecked, so any
	 * setter left uncalled gives a zero spacing, tolerance or width.
	 */
	public static class Builder
	{
		public int cardWidth;
		public CardPictures.CardsType cardsType;
		public int openMaxCardsSpacing;
		public int closedMaxCardsSpacing;
		public int openComfCardsSpacing;
		public int closedComfCardsSpacing;
		public int openMinCardsSpacing;
		public int closedMinCardsSpacing;
		public int slotOffset;
		public int clickTolerancy;
		public int touchTolerancy;
		public CardPictures.CardsStyle cardStyle;
		
		public Builder cardSize(int size)
		{
			cardWidth = size;
			return this;
		}
		
		public Builder cardType(CardPictures.CardsType type)
		{
			cardsType = type;
			return this;
		}
		
		public Builder openMaxCardsSpacing(int spacing)
		{
			openMaxCardsSpacing = spacing;
			return this;
		}
		
		public Builder closedMaxCardsSpacing(int spacing)
		{
			closedMaxCardsSpacing = spacing;
			return this;
		}
		
		public Builder openComfCardsSpacing(int spacing)
		{
			openComfCardsSpacing = spacing;
			return this;
		}
		
		public Builder closedComfCardsSpacing(int spacing)
		{
			closedComfCardsSpacing = spacing;
			return this;
		}
		
		public Builder openMinCardsSpacing(int spacing)
		{
			openMinCardsSpacing = spacing;
			return this;
		}
		
		public Builder closedMinCardsSpacing(int spacing)
		{
			closedMinCardsSpacing = spacing;
			return this;
		}
		
		public Builder slotOffset(int offset)
		{
			slotOffset = offset;
			return this;
		}

		public Builder clickTolerancy(int tolerancy)
		{
			clickTolerancy = tolerancy;
			return this;
		}

		public Builder touchTolerancy(int tolerancy)
		{
			touchTolerancy = tolerancy;
			return this;
		}
		
		public Builder cardStyle(CardPictures.CardsStyle style)
		{
			cardStyle = style;
			return this;	
		}
		
		/**
		 * Each call creates a new Layout from the builder's current fields, so one builder can
		 * produce several layouts.
		 */
		public Layout build()
		{
			return new Layout(this);
		}
	}
}
