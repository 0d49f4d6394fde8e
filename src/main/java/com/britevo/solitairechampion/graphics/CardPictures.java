/*
 * Caches the card images for a solitaire game in static fields and hands them out by suit, rank
 * and back design. A caller first runs initialize with a context, a size type and a back style.
 * The getters then load every picture for that type on first use, through loadBitmaps. For LARGE,
 * XSMALL and XSMALL_8, whole card faces are decoded. For every other type, faces are built from
 * separate suit and rank pieces. Changing the type or style through initialize recycles the cached
 * faces and clears the loaded flag, so the next getter call loads the new set.
 */
package com.britevo.solitairechampion.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Card.Rank;
import com.britevo.solitairechampion.model.Card.Suit;

import java.util.Map;
import java.util.TreeMap;

public class CardPictures
{
	/**
	 * LARGE, XSMALL and XSMALL_8 each select a full set of 52 pre-drawn faces, with their own
	 * shadow and backs. SCALABLE and NONE fall through to the else branches, which build faces
	 * from suit and rank pieces and use the normal back map.
	 */
	public enum CardsType
	{
		NONE,
		LARGE,
		XSMALL,
		XSMALL_8,
		SCALABLE
	}
	
	/**
	 * Within this class a style only selects the card back. Each of the 15 values has one entry in
	 * each of the four back maps, so loadBackBitmap finds a resource for every type.
	 */
	public enum CardsStyle
	{
		LOGO_GREEN,
		LOGO_RED,
		LOGO_GOLD,
		SUITS_GREEN,
		SUITS_RED,
		SUITS_GOLD,
		DRAGON_GREEN,
		DRAGON_RED,
		DRAGON_GOLD,
		CLASSIC_GREEN,
		CLASSIC_RED,
		CLASSIC_GOLD,
		SPIRAL_GREEN,
		SPIRAL_RED,
		SPIRAL_GOLD
	}
	
	/**
	 * Whole-face pictures keyed by the byte from Card.serialized. Each picture is stored under two
	 * keys, once per value of that call's boolean argument. The map is empty unless the type is
	 * LARGE, XSMALL or XSMALL_8.
	 */
	private static TreeMap<Byte, Bitmap> m_cards;
	/**
	 * False until loadBitmaps finishes, and reset by initialize when the type or style changes.
	 * The three loading getters check it to decide whether to decode.
	 */
	private static boolean m_loaded;
	/**
	 * Set by whichever loadBitmaps branch runs, so it matches the type that was current at the
	 * last load.
	 */
	private static Bitmap m_shadow;
	private static Bitmap m_cardBack;
	/**
	 * Starts as SCALABLE, and m_cardsStyle starts as LOGO_GREEN. A first initialize call with
	 * these same values therefore takes the no-change path, which is harmless because nothing is
	 * loaded yet.
	 */
	private static CardsType	m_cardsType;
	private static CardsStyle	m_cardsStyle;
	
	/**
	 * The next three maps hold the pieces used to compose faces for SCALABLE and NONE. The suit
	 * symbols are keyed by suit, and the rank glyphs are kept in separate red and black sets.
	 */
	private static TreeMap<Card.Suit, Bitmap> m_suits;
	private static TreeMap<Card.Rank, Bitmap> m_redRanks;
	private static TreeMap<Card.Rank, Bitmap> m_blackRanks;
	
    /**
     * Used by every decode. It stays null until initialize runs, so any getter called before
     * initialize fails on the first decode.
     */
    private static Context m_context;
    
    static
    {
    	m_cards = new TreeMap<Byte, Bitmap>();
    	m_loaded = false;
    	
    	m_cardsType = CardsType.SCALABLE;
    	m_cardsStyle = CardsStyle.LOGO_GREEN;
    	
    	m_suits = new TreeMap<Card.Suit, Bitmap>();
    	m_redRanks = new TreeMap<Card.Rank, Bitmap>();
    	m_blackRanks = new TreeMap<Card.Rank, Bitmap>();
    }
    
    /**
     * The height follows from the width with a fixed ratio: 1.39 for LARGE and 1.3 for every other
     * type. For example, a width of 100 gives 139 for LARGE and 130 otherwise. The cast truncates,
     * so a width of 33 gives 42, from 42.9.
     */
    public static int getCardHeight(int width)
    {
    	return m_cardsType == CardsType.LARGE ? (int)(1.39 * width) : (int)(1.3 * width);
    }
    
    /**
     * Stores the application context rather than the caller's context, because the static field
     * lives as long as the process. Pictures are not decoded here; decoding waits for the first
     * getter call. The back maps are filled on every call, and only the first call does any work.
     */
    public static void initialize(Context context, CardsType cardsType, CardsStyle cardsStyle)
    {
    	m_context = context.getApplicationContext();
    	// Cached bitmaps are recycled only when the type or the style actually changes. Calling
    	// again with the same pair keeps the loaded set and the loaded flag.
    	if (m_cardsType != cardsType || m_cardsStyle != cardsStyle)
    	{
    		CardPictures.recycleCards();
    		m_loaded = false;
    	}
    	m_cardsType = cardsType;
    	m_cardsStyle = cardsStyle;
    	prepareBackMaps();
    }
    
    /**
     * Recycles and then empties all four maps, so the next loadBitmaps starts from empty maps. The
     * shadow and the back picture are not touched here; the next load replaces them.
     */
    private static void recycleCards()
    {
    	// Clean up any pictures we were using
    	for (Map.Entry<Byte, Bitmap> entry : m_cards.entrySet())
    	{
    		Bitmap bitmap = entry.getValue();
    		// The same bitmap appears under two keys in m_cards, so this loop reaches each
    		// whole-face picture twice.
    		bitmap.recycle();
    	}
    	for (Map.Entry<Card.Suit, Bitmap> entry : m_suits.entrySet())
    	{
    		Bitmap bitmap = entry.getValue();
    		bitmap.recycle();
    	}
    	for (Map.Entry<Card.Rank, Bitmap> entry : m_redRanks.entrySet())
    	{
    		Bitmap bitmap = entry.getValue();
    		bitmap.recycle();
    	}
    	for (Map.Entry<Card.Rank, Bitmap> entry : m_blackRanks.entrySet())
    	{
    		Bitmap bitmap = entry.getValue();
    		bitmap.recycle();
    	}
    	m_cards.clear();
    	m_suits.clear();
    	m_redRanks.clear();
    	m_blackRanks.clear();
    }
    
    /**
     * True for SCALABLE and LARGE, and false for XSMALL, XSMALL_8 and NONE.
     */
    public static boolean shouldBeScaled()
    {
    	return m_cardsType == CardsType.SCALABLE || m_cardsType == CardsType.LARGE;
    }
    
    /**
     * One decode feeds both serialized keys for the card. A lookup with either value of the
     * boolean flag therefore gets the same picture; getRankBitmap uses true.
     */
    private static void loadBitmap(Card.Suit color, Card.Rank rank, int resId)
    {
    	Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), resId);
		m_cards.put(Card.serialized(color, rank, true), bitmap);
		m_cards.put(Card.serialized(color, rank, false), bitmap);
    }
    
    private static void loadSuitBitmap(Card.Suit suit, int resId)
    {
    	Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), resId);
		m_suits.put(suit, bitmap);
    }
    
    /**
     * Glyphs loaded here are the ones getRankBitmap returns for clubs and spades.
     */
    private static void loadBLackRankBitmap(Card.Rank rank, int resId)
    {
    	Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), resId);
		m_blackRanks.put(rank, bitmap);
    }
    
    /**
     * Glyphs loaded here are the ones getRankBitmap returns for hearts and diamonds.
     */
    private static void loadRedRankBitmap(Card.Rank rank, int resId)
    {
    	Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), resId);
		m_redRanks.put(rank, bitmap);
    }
	
	/**
	 * Decodes every picture the current type needs: 52 whole faces for the three full-face types,
	 * or 4 suit symbols plus 13 black and 13 red rank glyphs otherwise. It also loads one shadow
	 * and the back for the current style. The maps are not cleared here, which is why initialize
	 * recycles and clears them before the type changes. The loaded flag is set only after the back
	 * is decoded.
	 */
	private static void loadBitmaps()
	{
		// load bitmaps from resources
		if (m_cardsType == CardsType.LARGE)
		{
			loadBitmap(Suit.CLUBS, Rank.TWO, R.drawable.card100_2c);
			loadBitmap(Suit.CLUBS, Rank.THREE, R.drawable.card100_3c);
			loadBitmap(Suit.CLUBS, Rank.FOUR, R.drawable.card100_4c);
			loadBitmap(Suit.CLUBS, Rank.FIVE, R.drawable.card100_5c);
			loadBitmap(Suit.CLUBS, Rank.SIX, R.drawable.card100_6c);
			loadBitmap(Suit.CLUBS, Rank.SEVEN, R.drawable.card100_7c);
			loadBitmap(Suit.CLUBS, Rank.EIGHT, R.drawable.card100_8c);
			loadBitmap(Suit.CLUBS, Rank.NINE, R.drawable.card100_9c);
			loadBitmap(Suit.CLUBS, Rank.TEN, R.drawable.card100_10c);
			loadBitmap(Suit.CLUBS, Rank.JACK, R.drawable.card100_jc);
			loadBitmap(Suit.CLUBS, Rank.QUEEN, R.drawable.card100_qc);
			loadBitmap(Suit.CLUBS, Rank.KING, R.drawable.card100_kc);
			loadBitmap(Suit.CLUBS, Rank.ACE, R.drawable.card100_ac);
			
			loadBitmap(Suit.HEARTS, Rank.TWO, R.drawable.card100_2h);
			loadBitmap(Suit.HEARTS, Rank.THREE, R.drawable.card100_3h);
			loadBitmap(Suit.HEARTS, Rank.FOUR, R.drawable.card100_4h);
			loadBitmap(Suit.HEARTS, Rank.FIVE, R.drawable.card100_5h);
			loadBitmap(Suit.HEARTS, Rank.SIX, R.drawable.card100_6h);
			loadBitmap(Suit.HEARTS, Rank.SEVEN, R.drawable.card100_7h);
			loadBitmap(Suit.HEARTS, Rank.EIGHT, R.drawable.card100_8h);
			loadBitmap(Suit.HEARTS, Rank.NINE, R.drawable.card100_9h);
			loadBitmap(Suit.HEARTS, Rank.TEN, R.drawable.card100_10h);
			loadBitmap(Suit.HEARTS, Rank.JACK, R.drawable.card100_jh);
			loadBitmap(Suit.HEARTS, Rank.QUEEN, R.drawable.card100_qh);
			loadBitmap(Suit.HEARTS, Rank.KING, R.drawable.card100_kh);
			loadBitmap(Suit.HEARTS, Rank.ACE, R.drawable.card100_ah);
			
			loadBitmap(Suit.SPADES, Rank.TWO, R.drawable.card100_2s);
			loadBitmap(Suit.SPADES, Rank.THREE, R.drawable.card100_3s);
			loadBitmap(Suit.SPADES, Rank.FOUR, R.drawable.card100_4s);
			loadBitmap(Suit.SPADES, Rank.FIVE, R.drawable.card100_5s);
			loadBitmap(Suit.SPADES, Rank.SIX, R.drawable.card100_6s);
			loadBitmap(Suit.SPADES, Rank.SEVEN, R.drawable.card100_7s);
			loadBitmap(Suit.SPADES, Rank.EIGHT, R.drawable.card100_8s);
			loadBitmap(Suit.SPADES, Rank.NINE, R.drawable.card100_9s);
			loadBitmap(Suit.SPADES, Rank.TEN, R.drawable.card100_10s);
			loadBitmap(Suit.SPADES, Rank.JACK, R.drawable.card100_js);
			loadBitmap(Suit.SPADES, Rank.QUEEN, R.drawable.card100_qs);
			loadBitmap(Suit.SPADES, Rank.KING, R.drawable.card100_ks);
			loadBitmap(Suit.SPADES, Rank.ACE, R.drawable.card100_as);
			
			loadBitmap(Suit.DIAMONDS, Rank.TWO, R.drawable.card100_2d);
			loadBitmap(Suit.DIAMONDS, Rank.THREE, R.drawable.card100_3d);
			loadBitmap(Suit.DIAMONDS, Rank.FOUR, R.drawable.card100_4d);
			loadBitmap(Suit.DIAMONDS, Rank.FIVE, R.drawable.card100_5d);
			loadBitmap(Suit.DIAMONDS, Rank.SIX, R.drawable.card100_6d);
			loadBitmap(Suit.DIAMONDS, Rank.SEVEN, R.drawable.card100_7d);
			loadBitmap(Suit.DIAMONDS, Rank.EIGHT, R.drawable.card100_8d);
			loadBitmap(Suit.DIAMONDS, Rank.NINE, R.drawable.card100_9d);
			loadBitmap(Suit.DIAMONDS, Rank.TEN, R.drawable.card100_10d);
			loadBitmap(Suit.DIAMONDS, Rank.JACK, R.drawable.card100_jd);
			loadBitmap(Suit.DIAMONDS, Rank.QUEEN, R.drawable.card100_qd);
			loadBitmap(Suit.DIAMONDS, Rank.KING, R.drawable.card100_kd);
			loadBitmap(Suit.DIAMONDS, Rank.ACE, R.drawable.card100_ad);
			
			m_shadow = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.shadow100);
		}
		else if (m_cardsType == CardsType.XSMALL)
		{
			loadBitmap(Suit.CLUBS, Rank.TWO, R.drawable.card33_2c);
			loadBitmap(Suit.CLUBS, Rank.THREE, R.drawable.card33_3c);
			loadBitmap(Suit.CLUBS, Rank.FOUR, R.drawable.card33_4c);
			loadBitmap(Suit.CLUBS, Rank.FIVE, R.drawable.card33_5c);
			loadBitmap(Suit.CLUBS, Rank.SIX, R.drawable.card33_6c);
			loadBitmap(Suit.CLUBS, Rank.SEVEN, R.drawable.card33_7c);
			loadBitmap(Suit.CLUBS, Rank.EIGHT, R.drawable.card33_8c);
			loadBitmap(Suit.CLUBS, Rank.NINE, R.drawable.card33_9c);
			loadBitmap(Suit.CLUBS, Rank.TEN, R.drawable.card33_10c);
			loadBitmap(Suit.CLUBS, Rank.JACK, R.drawable.card33_jc);
			loadBitmap(Suit.CLUBS, Rank.QUEEN, R.drawable.card33_qc);
			loadBitmap(Suit.CLUBS, Rank.KING, R.drawable.card33_kc);
			loadBitmap(Suit.CLUBS, Rank.ACE, R.drawable.card33_ac);
			
			loadBitmap(Suit.HEARTS, Rank.TWO, R.drawable.card33_2h);
			loadBitmap(Suit.HEARTS, Rank.THREE, R.drawable.card33_3h);
			loadBitmap(Suit.HEARTS, Rank.FOUR, R.drawable.card33_4h);
			loadBitmap(Suit.HEARTS, Rank.FIVE, R.drawable.card33_5h);
			loadBitmap(Suit.HEARTS, Rank.SIX, R.drawable.card33_6h);
			loadBitmap(Suit.HEARTS, Rank.SEVEN, R.drawable.card33_7h);
			loadBitmap(Suit.HEARTS, Rank.EIGHT, R.drawable.card33_8h);
			loadBitmap(Suit.HEARTS, Rank.NINE, R.drawable.card33_9h);
			loadBitmap(Suit.HEARTS, Rank.TEN, R.drawable.card33_10h);
			loadBitmap(Suit.HEARTS, Rank.JACK, R.drawable.card33_jh);
			loadBitmap(Suit.HEARTS, Rank.QUEEN, R.drawable.card33_qh);
			loadBitmap(Suit.HEARTS, Rank.KING, R.drawable.card33_kh);
			loadBitmap(Suit.HEARTS, Rank.ACE, R.drawable.card33_ah);
			
			loadBitmap(Suit.SPADES, Rank.TWO, R.drawable.card33_2s);
			loadBitmap(Suit.SPADES, Rank.THREE, R.drawable.card33_3s);
			loadBitmap(Suit.SPADES, Rank.FOUR, R.drawable.card33_4s);
			loadBitmap(Suit.SPADES, Rank.FIVE, R.drawable.card33_5s);
			loadBitmap(Suit.SPADES, Rank.SIX, R.drawable.card33_6s);
			loadBitmap(Suit.SPADES, Rank.SEVEN, R.drawable.card33_7s);
			loadBitmap(Suit.SPADES, Rank.EIGHT, R.drawable.card33_8s);
			loadBitmap(Suit.SPADES, Rank.NINE, R.drawable.card33_9s);
			loadBitmap(Suit.SPADES, Rank.TEN, R.drawable.card33_10s);
			loadBitmap(Suit.SPADES, Rank.JACK, R.drawable.card33_js);
			loadBitmap(Suit.SPADES, Rank.QUEEN, R.drawable.card33_qs);
			loadBitmap(Suit.SPADES, Rank.KING, R.drawable.card33_ks);
			loadBitmap(Suit.SPADES, Rank.ACE, R.drawable.card33_as);
			
			loadBitmap(Suit.DIAMONDS, Rank.TWO, R.drawable.card33_2d);
			loadBitmap(Suit.DIAMONDS, Rank.THREE, R.drawable.card33_3d);
			loadBitmap(Suit.DIAMONDS, Rank.FOUR, R.drawable.card33_4d);
			loadBitmap(Suit.DIAMONDS, Rank.FIVE, R.drawable.card33_5d);
			loadBitmap(Suit.DIAMONDS, Rank.SIX, R.drawable.card33_6d);
			loadBitmap(Suit.DIAMONDS, Rank.SEVEN, R.drawable.card33_7d);
			loadBitmap(Suit.DIAMONDS, Rank.EIGHT, R.drawable.card33_8d);
			loadBitmap(Suit.DIAMONDS, Rank.NINE, R.drawable.card33_9d);
			loadBitmap(Suit.DIAMONDS, Rank.TEN, R.drawable.card33_10d);
			loadBitmap(Suit.DIAMONDS, Rank.JACK, R.drawable.card33_jd);
			loadBitmap(Suit.DIAMONDS, Rank.QUEEN, R.drawable.card33_qd);
			loadBitmap(Suit.DIAMONDS, Rank.KING, R.drawable.card33_kd);
			loadBitmap(Suit.DIAMONDS, Rank.ACE, R.drawable.card33_ad);
			
			m_shadow = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.shadow33);
		}
		else if (m_cardsType == CardsType.XSMALL_8)
		{
			loadBitmap(Suit.CLUBS, Rank.TWO, R.drawable.card29_2c);
			loadBitmap(Suit.CLUBS, Rank.THREE, R.drawable.card29_3c);
			loadBitmap(Suit.CLUBS, Rank.FOUR, R.drawable.card29_4c);
			loadBitmap(Suit.CLUBS, Rank.FIVE, R.drawable.card29_5c);
			loadBitmap(Suit.CLUBS, Rank.SIX, R.drawable.card29_6c);
			loadBitmap(Suit.CLUBS, Rank.SEVEN, R.drawable.card29_7c);
			loadBitmap(Suit.CLUBS, Rank.EIGHT, R.drawable.card29_8c);
			loadBitmap(Suit.CLUBS, Rank.NINE, R.drawable.card29_9c);
			loadBitmap(Suit.CLUBS, Rank.TEN, R.drawable.card29_10c);
			loadBitmap(Suit.CLUBS, Rank.JACK, R.drawable.card29_jc);
			loadBitmap(Suit.CLUBS, Rank.QUEEN, R.drawable.card29_qc);
			loadBitmap(Suit.CLUBS, Rank.KING, R.drawable.card29_kc);
			loadBitmap(Suit.CLUBS, Rank.ACE, R.drawable.card29_ac);
			
			loadBitmap(Suit.HEARTS, Rank.TWO, R.drawable.card29_2h);
			loadBitmap(Suit.HEARTS, Rank.THREE, R.drawable.card29_3h);
			loadBitmap(Suit.HEARTS, Rank.FOUR, R.drawable.card29_4h);
			loadBitmap(Suit.HEARTS, Rank.FIVE, R.drawable.card29_5h);
			loadBitmap(Suit.HEARTS, Rank.SIX, R.drawable.card29_6h);
			loadBitmap(Suit.HEARTS, Rank.SEVEN, R.drawable.card29_7h);
			loadBitmap(Suit.HEARTS, Rank.EIGHT, R.drawable.card29_8h);
			loadBitmap(Suit.HEARTS, Rank.NINE, R.drawable.card29_9h);
			loadBitmap(Suit.HEARTS, Rank.TEN, R.drawable.card29_10h);
			loadBitmap(Suit.HEARTS, Rank.JACK, R.drawable.card29_jh);
			loadBitmap(Suit.HEARTS, Rank.QUEEN, R.drawable.card29_qh);
			loadBitmap(Suit.HEARTS, Rank.KING, R.drawable.card29_kh);
			loadBitmap(Suit.HEARTS, Rank.ACE, R.drawable.card29_ah);
			
			loadBitmap(Suit.SPADES, Rank.TWO, R.drawable.card29_2s);
			loadBitmap(Suit.SPADES, Rank.THREE, R.drawable.card29_3s);
			loadBitmap(Suit.SPADES, Rank.FOUR, R.drawable.card29_4s);
			loadBitmap(Suit.SPADES, Rank.FIVE, R.drawable.card29_5s);
			loadBitmap(Suit.SPADES, Rank.SIX, R.drawable.card29_6s);
			loadBitmap(Suit.SPADES, Rank.SEVEN, R.drawable.card29_7s);
			loadBitmap(Suit.SPADES, Rank.EIGHT, R.drawable.card29_8s);
			loadBitmap(Suit.SPADES, Rank.NINE, R.drawable.card29_9s);
			loadBitmap(Suit.SPADES, Rank.TEN, R.drawable.card29_10s);
			loadBitmap(Suit.SPADES, Rank.JACK, R.drawable.card29_js);
			loadBitmap(Suit.SPADES, Rank.QUEEN, R.drawable.card29_qs);
			loadBitmap(Suit.SPADES, Rank.KING, R.drawable.card29_ks);
			loadBitmap(Suit.SPADES, Rank.ACE, R.drawable.card29_as);
			
			loadBitmap(Suit.DIAMONDS, Rank.TWO, R.drawable.card29_2d);
			loadBitmap(Suit.DIAMONDS, Rank.THREE, R.drawable.card29_3d);
			loadBitmap(Suit.DIAMONDS, Rank.FOUR, R.drawable.card29_4d);
			loadBitmap(Suit.DIAMONDS, Rank.FIVE, R.drawable.card29_5d);
			loadBitmap(Suit.DIAMONDS, Rank.SIX, R.drawable.card29_6d);
			loadBitmap(Suit.DIAMONDS, Rank.SEVEN, R.drawable.card29_7d);
			loadBitmap(Suit.DIAMONDS, Rank.EIGHT, R.drawable.card29_8d);
			loadBitmap(Suit.DIAMONDS, Rank.NINE, R.drawable.card29_9d);
			loadBitmap(Suit.DIAMONDS, Rank.TEN, R.drawable.card29_10d);
			loadBitmap(Suit.DIAMONDS, Rank.JACK, R.drawable.card29_jd);
			loadBitmap(Suit.DIAMONDS, Rank.QUEEN, R.drawable.card29_qd);
			loadBitmap(Suit.DIAMONDS, Rank.KING, R.drawable.card29_kd);
			loadBitmap(Suit.DIAMONDS, Rank.ACE, R.drawable.card29_ad);
			
			m_shadow = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.shadow29);
		}
		else
		{
			loadSuitBitmap(Suit.CLUBS, R.drawable.cardsmall_clubs);
			loadSuitBitmap(Suit.SPADES, R.drawable.cardsmall_spades);
			loadSuitBitmap(Suit.HEARTS, R.drawable.cardsmall_hearts);
			loadSuitBitmap(Suit.DIAMONDS, R.drawable.cardsmall_diamonds);
			
			loadBLackRankBitmap(Rank.TWO, R.drawable.cardsmall_b2);
			loadBLackRankBitmap(Rank.THREE, R.drawable.cardsmall_b3);
			loadBLackRankBitmap(Rank.FOUR, R.drawable.cardsmall_b4);
			loadBLackRankBitmap(Rank.FIVE, R.drawable.cardsmall_b5);
			loadBLackRankBitmap(Rank.SIX, R.drawable.cardsmall_b6);
			loadBLackRankBitmap(Rank.SEVEN, R.drawable.cardsmall_b7);
			loadBLackRankBitmap(Rank.EIGHT, R.drawable.cardsmall_b8);
			loadBLackRankBitmap(Rank.NINE, R.drawable.cardsmall_b9);
			loadBLackRankBitmap(Rank.TEN, R.drawable.cardsmall_b10);
			loadBLackRankBitmap(Rank.JACK, R.drawable.cardsmall_bj);
			loadBLackRankBitmap(Rank.QUEEN, R.drawable.cardsmall_bq);
			loadBLackRankBitmap(Rank.KING, R.drawable.cardsmall_bk);
			loadBLackRankBitmap(Rank.ACE, R.drawable.cardsmall_ba);
			
			loadRedRankBitmap(Rank.TWO, R.drawable.cardsmall_r2);
			loadRedRankBitmap(Rank.THREE, R.drawable.cardsmall_r3);
			loadRedRankBitmap(Rank.FOUR, R.drawable.cardsmall_r4);
			loadRedRankBitmap(Rank.FIVE, R.drawable.cardsmall_r5);
			loadRedRankBitmap(Rank.SIX, R.drawable.cardsmall_r6);
			loadRedRankBitmap(Rank.SEVEN, R.drawable.cardsmall_r7);
			loadRedRankBitmap(Rank.EIGHT, R.drawable.cardsmall_r8);
			loadRedRankBitmap(Rank.NINE, R.drawable.cardsmall_r9);
			loadRedRankBitmap(Rank.TEN, R.drawable.cardsmall_r10);
			loadRedRankBitmap(Rank.JACK, R.drawable.cardsmall_rj);
			loadRedRankBitmap(Rank.QUEEN, R.drawable.cardsmall_rq);
			loadRedRankBitmap(Rank.KING, R.drawable.cardsmall_rk);
			loadRedRankBitmap(Rank.ACE, R.drawable.cardsmall_ra);
			
			m_shadow = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.shadow);
		}
		// loadBackBitmap depends on the back maps that initialize filled through prepareBackMaps.
		loadBackBitmap();
		
		// Set last, so the flag is still false if any decode above throws, and the next getter
		// retries the whole load.
		m_loaded = true;
	}
	
	/**
	 * Unlike the other getters, this one does not start loading. It returns the shadow from the
	 * most recent loadBitmaps, or null if nothing has been loaded yet.
	 */
	public static Bitmap getShadow()
	{
		return m_shadow;
	}
	
	/**
	 * Gives null for LARGE, XSMALL and XSMALL_8, because their faces already include the suit. For
	 * the composed types it returns the suit symbol.
	 */
	public static Bitmap getSuitBitmap(Card.Suit suit)
	{
		if (!m_loaded)
		{
			loadBitmaps();
		}
		return m_cardsType == CardsType.LARGE || m_cardsType == CardsType.XSMALL || m_cardsType == CardsType.XSMALL_8 ? null : m_suits.get(suit);
	}
	
	/**
	 * For the full-face types this returns the whole face for the suit and rank. For the composed
	 * types only the rank glyph comes back, in black for clubs and spades and in red for any other
	 * suit. For example, QUEEN with HEARTS under SCALABLE returns the red queen glyph.
	 */
	public static Bitmap getRankBitmap(Card.Rank rank, Card.Suit suit)
	{
		if (!m_loaded)
		{
			loadBitmaps();
		}
		return m_cardsType == CardsType.LARGE || m_cardsType == CardsType.XSMALL || m_cardsType == CardsType.XSMALL_8 ? 
				m_cards.get(Card.serialized(suit, rank, true)) : 
				(suit.equals(Suit.CLUBS) || suit.equals(Suit.SPADES) ? m_blackRanks.get(rank) : m_redRanks.get(rank));
	}
	
	/**
	 * Triggers the full load, not just the back, when nothing is cached yet.
	 */
	public static Bitmap getBackBitmap()
	{
		if (!m_loaded)
		{
			loadBitmaps();
		}
		return m_cardBack;
	}
	
	/**
	 * These four maps give a back resource per style for each size set. They are filled once and
	 * then shared by every later type or style change.
	 */
	static Map<CardsStyle, Integer> largeBackMap = new TreeMap<CardsStyle, Integer>();
	static Map<CardsStyle, Integer> xsmallBackMap = new TreeMap<CardsStyle, Integer>();
	static Map<CardsStyle, Integer> xsmall8BackMap = new TreeMap<CardsStyle, Integer>();
	static Map<CardsStyle, Integer> normalBackMap = new TreeMap<CardsStyle, Integer>();
	
	/**
	 * Only largeBackMap is checked for emptiness. All four maps are filled together in this block,
	 * so an empty first map means the other three are empty too.
	 */
	private static void prepareBackMaps()
	{
		if (largeBackMap.isEmpty())
		{
			largeBackMap.put(CardsStyle.LOGO_GREEN, R.drawable.back0_100);
			largeBackMap.put(CardsStyle.LOGO_RED, R.drawable.back1_100);
			largeBackMap.put(CardsStyle.LOGO_GOLD, R.drawable.back2_100);
			largeBackMap.put(CardsStyle.SUITS_GREEN, R.drawable.back3_100);
			largeBackMap.put(CardsStyle.SUITS_RED, R.drawable.back4_100);
			largeBackMap.put(CardsStyle.SUITS_GOLD, R.drawable.back5_100);
			largeBackMap.put(CardsStyle.DRAGON_GREEN, R.drawable.back6_100);
			largeBackMap.put(CardsStyle.DRAGON_RED, R.drawable.back7_100);
			largeBackMap.put(CardsStyle.DRAGON_GOLD, R.drawable.back8_100);
			largeBackMap.put(CardsStyle.CLASSIC_GREEN, R.drawable.back9_100);
			largeBackMap.put(CardsStyle.CLASSIC_RED, R.drawable.back10_100);
			largeBackMap.put(CardsStyle.CLASSIC_GOLD, R.drawable.back11_100);
			largeBackMap.put(CardsStyle.SPIRAL_GREEN, R.drawable.back12_100);
			largeBackMap.put(CardsStyle.SPIRAL_RED, R.drawable.back13_100);
			largeBackMap.put(CardsStyle.SPIRAL_GOLD, R.drawable.back14_100);
			
			xsmallBackMap.put(CardsStyle.LOGO_GREEN, R.drawable.back0_33);
			xsmallBackMap.put(CardsStyle.LOGO_RED, R.drawable.back1_33);
			xsmallBackMap.put(CardsStyle.LOGO_GOLD, R.drawable.back2_33);
			xsmallBackMap.put(CardsStyle.SUITS_GREEN, R.drawable.back3_33);
			xsmallBackMap.put(CardsStyle.SUITS_RED, R.drawable.back4_33);
			xsmallBackMap.put(CardsStyle.SUITS_GOLD, R.drawable.back5_33);
			xsmallBackMap.put(CardsStyle.DRAGON_GREEN, R.drawable.back6_33);
			xsmallBackMap.put(CardsStyle.DRAGON_RED, R.drawable.back7_33);
			xsmallBackMap.put(CardsStyle.DRAGON_GOLD, R.drawable.back8_33);
			xsmallBackMap.put(CardsStyle.CLASSIC_GREEN, R.drawable.back9_33);
			xsmallBackMap.put(CardsStyle.CLASSIC_RED, R.drawable.back10_33);
			xsmallBackMap.put(CardsStyle.CLASSIC_GOLD, R.drawable.back11_33);
			xsmallBackMap.put(CardsStyle.SPIRAL_GREEN, R.drawable.back12_33);
			xsmallBackMap.put(CardsStyle.SPIRAL_RED, R.drawable.back13_33);
			xsmallBackMap.put(CardsStyle.SPIRAL_GOLD, R.drawable.back14_33);
			
			xsmall8BackMap.put(CardsStyle.LOGO_GREEN, R.drawable.back0_29);
			xsmall8BackMap.put(CardsStyle.LOGO_RED, R.drawable.back1_29);
			xsmall8BackMap.put(CardsStyle.LOGO_GOLD, R.drawable.back2_29);
			xsmall8BackMap.put(CardsStyle.SUITS_GREEN, R.drawable.back3_29);
			xsmall8BackMap.put(CardsStyle.SUITS_RED, R.drawable.back4_29);
			xsmall8BackMap.put(CardsStyle.SUITS_GOLD, R.drawable.back5_29);
			xsmall8BackMap.put(CardsStyle.DRAGON_GREEN, R.drawable.back6_29);
			xsmall8BackMap.put(CardsStyle.DRAGON_RED, R.drawable.back7_29);
			xsmall8BackMap.put(CardsStyle.DRAGON_GOLD, R.drawable.back8_29);
			xsmall8BackMap.put(CardsStyle.CLASSIC_GREEN, R.drawable.back9_29);
			xsmall8BackMap.put(CardsStyle.CLASSIC_RED, R.drawable.back10_29);
			xsmall8BackMap.put(CardsStyle.CLASSIC_GOLD, R.drawable.back11_29);
			xsmall8BackMap.put(CardsStyle.SPIRAL_GREEN, R.drawable.back12_29);
			xsmall8BackMap.put(CardsStyle.SPIRAL_RED, R.drawable.back13_29);
			xsmall8BackMap.put(CardsStyle.SPIRAL_GOLD, R.drawable.back14_29);
			
			normalBackMap.put(CardsStyle.LOGO_GREEN, R.drawable.back0);
			normalBackMap.put(CardsStyle.LOGO_RED, R.drawable.back1);
			normalBackMap.put(CardsStyle.LOGO_GOLD, R.drawable.back2);
			normalBackMap.put(CardsStyle.SUITS_GREEN, R.drawable.back3);
			normalBackMap.put(CardsStyle.SUITS_RED, R.drawable.back4);
			normalBackMap.put(CardsStyle.SUITS_GOLD, R.drawable.back5);
			normalBackMap.put(CardsStyle.DRAGON_GREEN, R.drawable.back6);
			normalBackMap.put(CardsStyle.DRAGON_RED, R.drawable.back7);
			normalBackMap.put(CardsStyle.DRAGON_GOLD, R.drawable.back8);
			normalBackMap.put(CardsStyle.CLASSIC_GREEN, R.drawable.back9);
			normalBackMap.put(CardsStyle.CLASSIC_RED, R.drawable.back10);
			normalBackMap.put(CardsStyle.CLASSIC_GOLD, R.drawable.back11);
			normalBackMap.put(CardsStyle.SPIRAL_GREEN, R.drawable.back12);
			normalBackMap.put(CardsStyle.SPIRAL_RED, R.drawable.back13);
			normalBackMap.put(CardsStyle.SPIRAL_GOLD, R.drawable.back14);
		}
	}
	
	/**
	 * Picks the map by type: LARGE, XSMALL and XSMALL_8 each have their own map, and every other
	 * type uses the normal map. The resource id from the map is unboxed before decoding. This
	 * needs prepareBackMaps to have run already, which initialize ensures.
	 */
	private static void loadBackBitmap()
	{
		if (m_cardsType == CardsType.LARGE)
		{
			m_cardBack = BitmapFactory.decodeResource(m_context.getResources(), largeBackMap.get(m_cardsStyle));
		}
		else if (m_cardsType == CardsType.XSMALL)
		{
			m_cardBack = BitmapFactory.decodeResource(m_context.getResources(), xsmallBackMap.get(m_cardsStyle));
		}
		else if (m_cardsType == CardsType.XSMALL_8)
		{
			m_cardBack = BitmapFactory.decodeResource(m_context.getResources(), xsmall8BackMap.get(m_cardsStyle));
		}
		else
		{
			m_cardBack = BitmapFactory.decodeResource(m_context.getResources(), normalBackMap.get(m_cardsStyle));
		}
	}
}
