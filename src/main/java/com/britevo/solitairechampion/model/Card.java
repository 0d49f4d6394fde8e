package com.britevo.solitairechampion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a card of a specific suit, rank and cover status.
 */
public class Card implements Serializable, Comparable {

  ///////////////////////////
  // Enums /////////////////
  ///////////////////////////
  /** Suit enum */
  public enum Suit {SPADES, HEARTS, DIAMONDS, CLUBS}
  /** Rank enum */
  public enum Rank {TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, ACE}
  /**
   * allRanks returns an ace-first list for both FULL_CYCLE and ACE_TO_KING. The three-argument
   * isRankNextTo treats every order except ACE_TO_KING as ace high, FULL_CYCLE included.
   */
  public enum RankOrder {FULL_CYCLE,ACE_TO_KING,TWO_TO_ACE}
  
  ///////////////////////////
  // Members ///////////////
  ///////////////////////////
  private static final long serialVersionUID = -4985328967718682270L;
  
  /**
   * These lists stay empty until initialize() runs, so allSuits and allRanks yield nothing before
   * then.
   */
  private static List<Suit> m_suits = new ArrayList<>();
  private static List<Rank> m_ranks22A = new ArrayList<>();
  private static List<Rank> m_ranksA2K = new ArrayList<>();
  
  protected Rank m_rank;
  protected Suit m_suit;
    
  /**
   * Transient, so Java serialization does not carry the slot or the physical card. Both are null
   * on a deserialized copy until they are set again.
   */
  protected transient Slot m_slot;
  protected transient PhysicalCard m_physicalCard;
  
  /**
   * Position within m_slot. nextInSlot and previousInSlot find neighbours by this index.
   */
  protected int m_index;
    
  /**
   * Cards start face up. createCovered and serialized set the status explicitly.
   */
  boolean m_faceUp = true;
    
  ///////////////////////////
  // Construction //////////
  ///////////////////////////
  /**
   * Protected constructor, only accessible to subclasses.
   */
  protected Card()
  {}
  
  /**
   * Construct a new card
   * @param suit
   * @param rank
   */
  public static Card create(Suit suit, Rank rank)
  {
    return new MutableCard(suit,rank);
  }
  
  /**
   * Construct a new card and cover it
   * @param suit
   * @param rank
   */
  public static Card createCovered(Suit suit, Rank rank)
  {
    MutableCard card = new MutableCard(suit,rank);
    card.cover();
    return card;
  }
  
  /**
   * Deserialize a card from a byte
   * @param abyCard
   * @return
   */
  public static Card create(byte abyCard)
  {
    MutableCard card = new MutableCard();
    card.deserialize(abyCard);
    return card;
  }
  
  /**
   * Gets the physical card that was created to represent this card.
   * @return
   */
  public PhysicalCard physicalCard()
  {
    return m_physicalCard;
  }
  
  /**
   * Gets the card's suit.
   * @return
   */
  public Suit suit()
  {return m_suit;}
  
  /**
   * Gets the card's rank.
   * @return
   */
  public Rank rank()
  {return m_rank;}
  
  public boolean isFaceUp()
  {return m_faceUp;}
  
  /**
   * Initialize the card lists.
   */
  public static void initialize()
  {
    // Each list is cleared first, so calling initialize again does not duplicate entries.
    m_suits.clear();
    m_suits.add(Suit.CLUBS);
    m_suits.add(Suit.DIAMONDS);
    m_suits.add(Suit.HEARTS);
    m_suits.add(Suit.SPADES);

    m_ranks22A.clear();
    m_ranks22A.add(Rank.TWO);
    m_ranks22A.add(Rank.THREE);
    m_ranks22A.add(Rank.FOUR);
    m_ranks22A.add(Rank.FIVE);
    m_ranks22A.add(Rank.SIX);
    m_ranks22A.add(Rank.SEVEN);
    m_ranks22A.add(Rank.EIGHT);
    m_ranks22A.add(Rank.NINE);
    m_ranks22A.add(Rank.TEN);
    m_ranks22A.add(Rank.JACK);
    m_ranks22A.add(Rank.QUEEN);
    m_ranks22A.add(Rank.KING);
    m_ranks22A.add(Rank.ACE);
    
    m_ranksA2K.clear();
    m_ranksA2K.add(Rank.ACE);
    m_ranksA2K.add(Rank.TWO);
    m_ranksA2K.add(Rank.THREE);
    m_ranksA2K.add(Rank.FOUR);
    m_ranksA2K.add(Rank.FIVE);
    m_ranksA2K.add(Rank.SIX);
    m_ranksA2K.add(Rank.SEVEN);
    m_ranksA2K.add(Rank.EIGHT);
    m_ranksA2K.add(Rank.NINE);
    m_ranksA2K.add(Rank.TEN);
    m_ranksA2K.add(Rank.JACK);
    m_ranksA2K.add(Rank.QUEEN);
    m_ranksA2K.add(Rank.KING);
    
  }
  
  public static Iterable<Suit> allSuits(){
    return m_suits;
  }
  
  /**
   * Only TWO_TO_ACE gives the ace-high list; the other two orders get ace first. The shared static
   * list is returned, not a copy.
   */
  public static Iterable<Rank> allRanks(RankOrder order){
    return order == RankOrder.TWO_TO_ACE ? m_ranks22A : m_ranksA2K;
  }
  
  ///////////////////////////
  // Conversions and statics ///////////////
  ///////////////////////////
  /**
   * Converts card color to a byte value for serialization.
   * @param color
   * @return
   */
  protected static byte suitToByte(Suit color)
  {
    // These numbers are the two suit bits in serialize and the first sort key in compareTo.
    // Changing them changes saved bytes and sort order. The numbering runs in the reverse of
    // m_suits' order.
    byte abyColorID = 0;
    
    switch (color)
    {
    case SPADES:
      abyColorID = 0;
      break;
    case HEARTS:
      abyColorID = 1;
      break;
    case DIAMONDS:
      abyColorID = 2;
      break;
    case CLUBS:
      abyColorID = 3;
      break;
    }
    
    return abyColorID;
  }
  
  /**
   * Get a string for a card color.  Useful for debugging.
   * @param color
   * @return
   */
  private static String suitToString(Suit color)
  {
    String strColor = "";
    switch (color)
    {
    case SPADES:
      strColor = "Spades";
      break;
    case HEARTS:
      strColor = "Hearts";
      break;
    case DIAMONDS:
      strColor = "Diamonds";
      break;
    case CLUBS:
      strColor = "Clubs";
      break;
    default:
      assert(false);
    }
    return strColor;
  }
  
  /**
   * Convert from a byte value to a card suit.
   * @param colorByte
   * @return
   */
  protected static Suit byteToSuit(byte colorByte)
  {
    // Any value outside 0..3 falls back to SPADES.
    Suit color = Suit.SPADES;
    
    switch (colorByte)
    {
    case 0:
      color = Suit.SPADES;
      break;
    case 1:
      color = Suit.HEARTS;
      break;
    case 2:
      color = Suit.DIAMONDS;
      break;
    case 3:
      color = Suit.CLUBS;
      break;
    }
    
    return color;
  }
  
  
  /**
   * Gets the numeric value of a card rank
   * @param rank
   * @return
   */
  protected static byte rankToByte(Rank rank)
  {
    // TWO is 1 and ACE is 13, so the ace ranks highest here. Every value fits in the four rank
    // bits that serialize reserves.
    byte abyRank = 0;
    
    switch (rank)
    {
    case ACE:
      abyRank = 13;
      break;
    case TWO:
      abyRank = 1;
      break;
    case THREE:
      abyRank = 2;
      break;
    case FOUR:
      abyRank = 3;
      break;
    case FIVE:
      abyRank = 4;
      break;
    case SIX:
      abyRank = 5;
      break;
    case SEVEN:
      abyRank = 6;
      break;
    case EIGHT:
      abyRank = 7;
      break;
    case NINE:
      abyRank = 8;
      break;
    case TEN:
      abyRank = 9;
      break;
    case JACK:
      abyRank = 10;
      break;
    case QUEEN:
      abyRank = 11;
      break;
    case KING:
      abyRank = 12;
      break;
    }
    
    return abyRank;
  }
  
  /**
   * Get a string for a card rank.  Useful for debugging.
   * @param rank
   * @return
   */
  private static String rankToString(Rank rank)
  {
    String strRank = "";
    switch (rank)
    {
    case TWO:
      strRank = "Two";
      break;
    case THREE:
      strRank = "Three";
      break;
    case FOUR:
      strRank = "Four";
      break;
    case FIVE:
      strRank = "Five";
      break;
    case SIX:
      strRank = "Six";
      break;
    case SEVEN:
      strRank = "Seven";
      break;
    case EIGHT:
      strRank = "Eight";
      break;
    case NINE:
      strRank = "Nine";
      break;
    case TEN:
      strRank = "Ten";
      break;
    case JACK:
      strRank = "Jack";
      break;
    case QUEEN:
      strRank = "Queen";
      break;
    case KING:
      strRank = "King";
      break;
    case ACE:
      strRank = "Ace";
      break;
    default:
      assert strRank.length() > 0;
    }
    
    return strRank;
  }
  
  /**
   * Convert from a byte to a rank.
   * @param rankNumber
   * @return
   */
  protected static Rank byteToRank(byte rankNumber)
  {
    // Any value outside 1..13, zero included, falls back to TWO.
    Rank rank = Rank.TWO;
    
    switch (rankNumber)
    {
    case 13:
      rank = Rank.ACE;
      break;
    case 1:
      rank = Rank.TWO;
      break;
    case 2:
      rank = Rank.THREE;
      break;
    case 3:
      rank = Rank.FOUR;
      break;
    case 4:
      rank = Rank.FIVE;
      break;
    case 5:
      rank = Rank.SIX;
      break;
    case 6:
      rank = Rank.SEVEN;
      break;
    case 7:
      rank = Rank.EIGHT;
      break;
    case 8:
      rank = Rank.NINE;
      break;
    case 9:
      rank = Rank.TEN;
      break;
    case 10:
      rank = Rank.JACK;
      break;
    case 11:
      rank = Rank.QUEEN;
      break;
    case 12:
      rank = Rank.KING;
      break;
    }
        
    return rank;
  }
  
  /**
   * Returns a byte that represents the given rank, color and cover status.
   * @param color
   * @param rank
   * @param faceUp
   * @return
   */
  public static byte serialized(Suit color, Rank rank, boolean faceUp)
  {
    MutableCard card = new MutableCard(color,rank);
    if (faceUp)
      card.uncover();
    else
      card.cover();
    return card.serialize();
  }
  
  /**
   * Check for same type, suit, rank and cover status.
   * @param other
   * @return
   */
  @Override
  public boolean equals(Object other)
  {
    boolean bIsEqual = true;
    
    // Cover status is part of equality, so the same suit and rank face up and face down are
    // unequal. Cards of different subclasses are never equal.
    bIsEqual =  (this == other)? true: 
                (other == null)? false:
                (getClass() != other.getClass())? false:
                (this.suit() != ((Card)other).suit())? false:
                (this.rank() != ((Card)other).rank())? false:
                (this.isFaceUp() != ((Card)other).isFaceUp())? false: true;
    
    return bIsEqual;
  }
  
  
  /**
   * Test to see if a rank follows strictly one after the other.
   * @param rank
   * @param rankTo
   * @return
   */
  public static boolean isRankNextTo(Rank rank, Rank rankTo)
  {
    boolean bIsNextTo = true;
    
    // Only a TWO follows an ACE here. The byte check also lets ACE (13) follow KING (12), so both
    // wraps are accepted.
    if (rankTo == Rank.ACE)
      bIsNextTo = rank == Rank.TWO;
    else if (rankToByte(rankTo) + 1 != rankToByte(rank))
      bIsNextTo = false;
    
    return bIsNextTo;
  }
  
  /**
   * Test to see if the source card is one more than the target card.
   * @param targetCard
   * @return
   */
  public boolean isNextInRankTo(Card targetCard)
  {
    return isRankNextTo(rank(), targetCard.rank());
  }
  
  /**
   * Test to see if a rank follows one after the other using the specified rank order.
   * @param rank
   * @param rankTo
   * @return
   */
  public static boolean isRankNextTo(Rank rank, Rank rankTo, RankOrder ro)
  {
    boolean bIsNextTo = true;
    
    // Ace low: an ACE follows nothing, and only a TWO follows an ACE.
    if (ro.equals(RankOrder.ACE_TO_KING)){
      if (rankTo == Rank.ACE)
        return rank == Rank.TWO;
      else if (rank == Rank.ACE)
        return false;
    }
    else{ // KING to ACE
      // Ace high: an ACE may only follow a KING, and nothing follows an ACE. The byte check below
      // keeps a true result, because KING's 12 plus 1 is ACE's 13.
      if (rank == Rank.ACE)
        bIsNextTo = rankTo == Rank.KING;
      else if (rankTo == Rank.ACE)
        return false;
    }

    // For example, QUEEN (11) follows JACK (10) because 10 + 1 = 11.
    if (rankToByte(rankTo) + 1 != rankToByte(rank))
      bIsNextTo = false;
    
    return bIsNextTo;
  }

  /**
   * Test to see if the source card is one more than the target card with the given rank order.
   * @param targetCard
   * @return
   */
  public boolean isNextInRankTo(Card targetCard, RankOrder ro)
  {
    return isRankNextTo(rank(), targetCard.rank(), ro);
  }
  
  /**
   * Test to see if the current card has the same suit as another.
   * @param targetCard
   * @return
   */
  public boolean isTheSameSuit(Card targetCard)
  {
    return suit() == targetCard.suit();
  }
  
  /**
   * Test to see if two cards have alternate color
   * @param targetCard
   * @return
   */
  public boolean hasAlternateColor(Card targetCard)
  {
    boolean bHasDifferentColor = false;
    
    // Clubs and spades count as black, hearts and diamonds as red.
    if (suit() == Suit.CLUBS || suit() == Suit.SPADES)
    {
      bHasDifferentColor = targetCard.suit() == Suit.HEARTS || targetCard.suit() == Suit.DIAMONDS;
    }
    else
    {
      bHasDifferentColor = targetCard.suit() == Suit.CLUBS || targetCard.suit() == Suit.SPADES;
    }
    
    return bHasDifferentColor;
  }
  
  
  /**
   * Test for being an ace.
   * @return
   */
  public boolean isAce()
  {
    return rank() == Rank.ACE;
  }

  @Override
  public String toString()
  {
    StringBuilder strInfo = new StringBuilder();
    strInfo.append(rankToString(rank()));
    strInfo.append(" of ");
    strInfo.append(suitToString(suit()));
    // For example "King of Hearts face up".
    strInfo.append((m_faceUp)? " face up": " face down");
    return strInfo.toString();
  }

  /**
   * Serializes this Card into a single byte.
   * ccxrrrrv
   * Where:
   *   cc is the number that represents a color
   *    x is a spare bit
   * rrrr is the number that represents a rank
   *    v is 1 if face up, 0 if face down 
   * @return
   */
  public byte serialize()
  {
    // Adding the rank before the shift puts the suit in the top two bits and leaves the spare bit
    // zero. King of Hearts face up: 1 << 5 = 32, plus 12 is 44, shifted is 88, plus 1 is 89. Suit
    // 3 sets the top bit, so every Clubs byte is negative as a Java byte.
    byte abyCard = (byte)(suitToByte(m_suit) << 5);
    abyCard = (byte)((byte)(rankToByte(m_rank) + abyCard) << 1);
    abyCard += ((m_faceUp)? 0x1: 0x0);
    return abyCard;
  }
  
  /**
   * Gets the slot that this card is in.
   * @return
   */
  public Slot getSlot()
  {
    return m_slot;
  }
  
  /**
   * Gets the order of this card in its slot.
   * @return
   */
  public int getIndex()
  {
    return m_index;
  }
  
  /* (Javadoc override)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(Object other){
    // Sort by suit with suitToByte (SPADES first), then by rank with rankToByte (TWO lowest, ACE
    // highest), then face up before face down. A card of another class always compares as less.
    int order = -1;
    
    if (this == other)
      order = 0;
    
    else if (getClass() != other.getClass())
      return order;
    
    else{
      order = this.suit() != ((Card)other).suit() ? suitToByte(this.suit()) - suitToByte(((Card)other).suit()):
              this.rank() != ((Card)other).rank() ? rankToByte(this.rank()) - rankToByte(((Card)other).rank()): 
              this.isFaceUp() != ((Card)other).isFaceUp() ? isFaceUp() ? -1 : 1 : 0;
    }
    return order;
  }
  
  /**
   * Returns the card in the slot with the index just above this one.
   * @return
   */
  public Card nextInSlot()
  {
    Card target = null;
    int index = getIndex();
    // The card must be in a slot. Returns null for the top card.
    if (index + 1 < getSlot().getNumOfCards())
      target = getSlot().getCard(index + 1);
    return target;
  }
  
  /**
   * Returns the card in the slot with the index just below this one.
   * @return
   */
  public Card previousInSlot()
  {
    Card target = null;
    int index = getIndex();
    // Returns null for the bottom card without touching the slot.
    if (index > 0)
      target = getSlot().getCard(index - 1);
    return target;
  }
  
  /**
   * Returns whether or not card is at end of slot.
   * @return
   */
  public boolean isLastInSlot()
  {
    // Like nextInSlot, this needs the card to be in a slot.
    return getIndex() == getSlot().getNumOfCards() - 1;
  }
}
