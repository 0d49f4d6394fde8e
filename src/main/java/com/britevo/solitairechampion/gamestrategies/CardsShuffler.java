package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

/**
 * A class that stores a deck of cards and shuffles it.<br />
 * A deck can be created full, with one or more decks of a single suit, or empty.<br />
 * Cards can be added and removed.<br /> 
 * They can be accessed using {@link #getNext()} or {@link #iterable()}.<br />
 * By default, the shuffled list of cards is generated with the built-in
 * Java implementation, but an optional alternative random number generator
 * can be provided for games that would like to manipulate it.
 */
public class CardsShuffler {
	
	/**
	 * An interface for random-number generator.<br />
	 * It may be useful for providing different distributions of cards than the default one,
	 * or just to manipulate cards.
	 * The value it returns is reduced to the needed range by {@link RandomWithGenerator}.
	 */
	public static interface RandomGenerator {
		/** A method called when the {@link Random#nextInt(int)} call of {@link RandomWithGenerator} is called. */
		int nextInt();
	}
	/**
	 * Implementation of {@link Random} class, to allow generators with different distributions.<br />
	 * Its {@link #nextInt(int)} calls the generator's {@link RandomGenerator#nextInt()},
	 * and takes the remainder of the value divided by the range.
	 */
	private class RandomWithGenerator extends Random {

		/**
		 * Needed because Random is Serializable.
		 */
		private static final long serialVersionUID = 1L;
		private RandomGenerator m_generator;
		
		/**
		 * Create a new instance of the class, that uses the given random generator, and set a seed.
		 * @param seed - seed of the underlying {@link Random}
		 * @param generator - generator that provides the values of {@link #nextInt(int)}
		 */
		public RandomWithGenerator(long seed, RandomGenerator generator) {
			// The seed only affects the inherited Random methods. nextInt(int) is overridden and
			// ignores it.
			super(seed);
			m_generator = generator;
		}
		
		
		@Override
		public int nextInt(int range) {
			// Java's remainder keeps the sign of the dividend, so the generator must return
			// non-negative values. A negative value would give Collections.shuffle a negative
			// index. Example: 17 % 5 = 2.
			return m_generator.nextInt() % range;
		}
		
		
	}
	/** An array of cards that will be dealt. */
	private ArrayList<Card> m_cards = new ArrayList<Card>();
	/** The iterator that iterates over {@link #m_cards} array. */
	private Iterator<Card> m_cardsIterator;
	/** Random number generator, used in shuffling the cards. */
	private RandomGenerator m_randomGenerator;

	/**
	 * Instances are only made through the static factories.
	 */
	private CardsShuffler() {}
	/**
	 * Set the random generator used when shuffling the cards.
	 * Without one, the random generator supplied within Java API is used.
	 * @param distribution
	 */
	private void setDistribution(RandomGenerator distribution) {
		m_randomGenerator = distribution;
	}
	
	
	////////////////////////////////////////////////////////////////////
	//   A full deck
	////////////////////////////////////////////////////////////////////
	/**
	 * Create a new deck of cards, and add a single deck of standard cards to the list.
	 * This implementation uses the standard (Java-supplied) 
	 * random generator for shuffling cards.<br />
	 * After the deck is created, {@link #shuffle()} 
	 * should be called to add some randomness to the cards distribution. 
	 * @return - the created deck
	 */
	public static CardsShuffler newDeck() {
		// Cards are in suit-then-rank order until shuffle is called.
		CardsShuffler deck = new CardsShuffler();
		deck.addAll();
		return deck;
	}
	
	////////////////////////////////////////////////////////////////////
	//   Decks of a single suit
	////////////////////////////////////////////////////////////////////
	/**
	 * Create a new deck of cards, and add a number of decks of a single suit to the list.
	 * This implementation uses the standard (Java-supplied) 
	 * random generator for shuffling cards.<br />
	 * After the deck is created, {@link #shuffle()} 
	 * should be called to add some randomness to the cards distribution. 
	 * @param suit - suit of the cards to add
	 * @param numOfDecks - number of decks to add to the list
	 * @return - the created deck
	 */
	public static CardsShuffler newDeck(Card.Suit suit, int numOfDecks) {
		CardsShuffler deck = new CardsShuffler();
		// A numOfDecks of zero or less gives an empty deck.
		for(int i = 0; i < numOfDecks; ++i) {
			deck.addAll(suit);
		}
		return deck;
	}

	
	////////////////////////////////////////////////////////////////////
	//   A full deck
	////////////////////////////////////////////////////////////////////
	/**
	 * Create a new deck of cards, and add a single deck of standard cards.
	 * This version also receives a random generator, 
	 * used when shuffling the cards.<br />
	 * After the deck is created, {@link #shuffle()} 
	 * should be called to add some randomness to the cards distribution. 
	 * @param distribution - a random generator used to shuffle the cards
	 * @return - the created deck
	 */
	public static CardsShuffler newDeck(RandomGenerator distribution) {
		CardsShuffler deck = new CardsShuffler();
		deck.addAll();
		deck.setDistribution(distribution);
		return deck;
	}

	////////////////////////////////////////////////////////////////////
	//   An empty deck
	////////////////////////////////////////////////////////////////////
	/**
	 * Create an empty deck of cards.<br />
	 * This implementation uses the standard (Java-supplied) 
	 * random generator for shuffling cards.<br />
	 * It does not add any cards.
	 * This is useful only if the user calls {@link #addCard(Card)} method
	 * to add cards.<br />
	 * The {@link #shuffle()} method should be called to shuffle the cards' distribution. 
	 * @return - the created deck
	 */
	public static CardsShuffler emptyDeck() {
		CardsShuffler deck = new CardsShuffler();
		return deck;
	}

	////////////////////////////////////////////////////////////////////
	//   An empty deck
	////////////////////////////////////////////////////////////////////
	/**
	 * Create an empty deck of cards.<br />
	 * It does not add any cards.
	 * This is useful only if the user calls {@link #addCard(Card)} method
	 * to add cards.<br />
	 * This version also receives a random generator, 
	 * used when shuffling the cards.<br />
	 * The {@link #shuffle()} method should be called to shuffle the cards' distribution. 
	 * @param distribution - a random generator used to shuffle the cards
	 * @return - the created deck
	 */
	public static CardsShuffler emptyDeck(RandomGenerator distribution) {
		CardsShuffler deck = new CardsShuffler();
		deck.setDistribution(distribution);
		return deck;
	}

	/**
	 * Add the cards of all suits.<br />
	 * The cards are added in the standard (ace to king) order.
	 * After all cards have been added, {@link #shuffle()} should be called,
	 * so they would be shuffled.
	 */
	public void addAll() {
		// Suits follow the order of Card.allSuits, and ranks run ace to king within each suit.
		for(Card.Suit color : Card.allSuits()) {
			addAll(color);
		}
	}
	/**
	 * Add the cards that match a specific suit to the shuffler.
	 * @param suit - the matching suit for the card to add
	 */
	public void addAll(Card.Suit suit) {
		for(Card.Rank rank : Card.allRanks(Card.RankOrder.ACE_TO_KING)) {
			Card card = Card.create(suit, rank);
			addCard(card);
		}
	}
	/**
	 * Add a specific card to the end of the list of cards.
	 * @param card - the card to add
	 */
	public void addCard(Card card) {
		// Duplicates are allowed; nothing checks whether the card is already present.
		m_cards.add(card);
	}
	/**
	 * Shuffle the cards' list, and then reverse it.
	 * @param rand - random generator used for shuffling
	 */
	public void shuffle(Random rand) {
		// Reversing after the shuffle is part of every deal. Removing it changes the card order
		// for every seed.
		Collections.shuffle(m_cards, rand);
		Collections.reverse(m_cards);
	}
	/**
	 * Shuffle the cards' order in the list.<br />
	 * The current time is provided as a seed to the {@link Random} class,
	 * or to {@link RandomWithGenerator} if a random generator was given.
	 */
	public void shuffle() {
		// With no generator set, the plain Random is used.
		if (m_randomGenerator == null) {
			// Two shuffles seeded in the same millisecond give the same order.
			shuffle(new Random(System.currentTimeMillis()));
		} else {
			shuffle(new RandomWithGenerator(System.currentTimeMillis(), m_randomGenerator));
		}
 	}
	
	/**
	 * Shuffle the cards' order in the list, using a desired seed.<br />
	 * The seed is provided to the {@link Random} class,
	 * or to {@link RandomWithGenerator} if a random generator was given.
	 * @param seed - seed of the shuffle
	 */
	public void shuffle(int seed) {
		if (m_randomGenerator == null) {
			// The same seed, starting order and generator reproduce the same deal. The int seed is
			// widened to long.
			shuffle(new Random(seed));
		} else {
			shuffle(new RandomWithGenerator(seed, m_randomGenerator));
		}
	}

	
	/**
	 * Get the next card in the deck.
	 * @return - the next card in its position in the deck, 
	 * 		or null if the iterator has reached the end of the deck.
	 */
	public Card getNext() {
		// The iterator is created on the first call and never recreated. Adding or removing
		// after that makes the next call throw ConcurrentModificationException.
		if(m_cardsIterator == null) {
			m_cardsIterator = m_cards.iterator();
		}
		return m_cardsIterator.hasNext() ? m_cardsIterator.next() : null;
	}
	/**
	 * Retrieve an iterable object that will iterate over the shuffled "deck" of cards.<br />
	 * The order of the cards would be the one we'd receive, had we dealt them using the {@link #getNext()} method.
	 * @return Iterable over the cards' list.
	 */
	public Iterable<Card> iterable() {
		// Returns the live list. Iterating it always starts at the first card, whatever getNext
		// has already returned.
		return m_cards;
	}
	/**
	 * Removes a single instance of the specified element from this pile of cards.
	 * If there are multiple identical cards, only one of them will be removed.
	 * @param card - the card to remove, at most one instance will be removed
	 */
	public void remove(Card card) {
		// Matching uses Card.equals. A card that is not present leaves the list unchanged.
		m_cards.remove(card);
	}
}
