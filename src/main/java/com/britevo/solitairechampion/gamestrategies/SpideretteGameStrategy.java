package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.AnimationStyle;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.graphics.AnimationSpeed;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SpideretteGameStrategy implements the rules of Spiderette: seven piles,
 * four foundations and a reserve. It responds to user interactions by talking
 * to the event handler or the logical model.
 */
public class SpideretteGameStrategy extends GameStrategyHelper {
	
	/**
	 * The slot names "pile1".."pile7" follow from this count. prepareGame, reloadModel, dealCards,
	 * reshuffle and getPile all rely on the same names.
	 */
	private static final int NUMBER_OF_ROWS = 7;
	
	private ArrayList<Slot> m_foundations = new ArrayList<Slot>();
	private Slot m_reserve;
	private int errorTitle;
	private int errorMessage;
	
	public SpideretteGameStrategy(int errorTitle, int errorMessage) {
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
	}
	
	/**
	 * Registers all the slots of the game.
	 * 
	 * @param model
	 */
	@Override
	public void prepareGame(AbstractLogicalModel model) {
		// This only registers the slots. m_piles, m_foundations and m_reserve stay unset until
		// reloadModel runs, and dealCards needs m_reserve.
		m_model = model;
		for (int i = 0; i < NUMBER_OF_ROWS; i++) {
			String name = "pile" + (i + 1);
			m_handler.addSlot(name);
		}
		for (int i = 0; i < 4; i++) {
			String name = "foundation" + (i + 1);
			m_handler.addSlot(name);
		}
		m_handler.addSlot("reserve");
	}
	
	/**
	 * When resuming a paused game, the game strategy needs to remap the slots from the resumed model.
	 */
	@Override
	public void reloadModel() {
		// The lists are cleared first so that repeated reloads do not append a second set of
		// slots.
		m_piles.clear();
		m_foundations.clear();
		m_reserve = null;

		for (int i = 0; i < NUMBER_OF_ROWS; i++) {
			String name = "pile" + (i + 1);
			m_piles.add(m_model.getSlot(name));
		}

		for (int i = 0; i < 4; i++) {
			String name = "foundation" + (i + 1);
			m_foundations.add(m_model.getSlot(name));
		}
		m_reserve = m_model.getSlot("reserve");
	}

	/**
	 * Deals a version of 7-card Spiderette.
	 * 
	 * @param model
	 */
	@Override
	protected void dealCards(AbstractLogicalModel model) {
		// Pile i receives i+1 cards, so 1+2+...+7 = 28 cards go to the piles and the rest go face
		// down to the reserve.
		CardsShuffler deck = CardsShuffler.newDeck(Card.Suit.SPADES, 4);
		deck.shuffle();

		m_handler.startBatchChanges();
		// Initial deal
		for (int i = 0; i < NUMBER_OF_ROWS; i++) {
			String name = "pile" + (i + 1);
			Slot slot = model.getSlot(name);
			for (int j = 0; j < (i + 1); j++) {
				Card card = deck.getNext();
				if (j < i) {
					// hide all cards except the last one
					model.turnCard(card);
				}
				model.addCard(card, slot);
			}
		}
		// Remaining cards go to reserve
		for (Card card = deck.getNext(); card != null; card = deck.getNext()) {
			model.turnCard(card);
			model.addCard(card, m_reserve);
		}
		m_handler.finishBatchChanges();
	}

	/**
	 * Removes all the cards from a slot and adds them face up to the deck.
	 * @param slot
	 * @param deck
	 */
	private void emptySlot(Slot slot, CardsShuffler deck) {
		// Face-down cards are turned first so that every card enters the deck face up. The slot is
		// cleared only after the loop, not while iterating its cards.
		for (Card card : slot.getCards()) {
			if (!card.isFaceUp()) {
				m_model.turnCard(card);
			}
			deck.addCard(card);
		}
		m_model.clearSlot(slot);
	}

	/**
	 * Collects all the cards in the piles and the reserve, shuffles them and deals them
	 * alternately to the piles and the reserve. Only the last card of each pile is face up.
	 */
	@Override
	public void reshuffle() {
		// All removal and redealing happens inside one model transaction.
		CardsShuffler deck = CardsShuffler.emptyDeck();

		m_model.startTransaction();

		// Remove all cards from the board
		for (int i = 0; i < NUMBER_OF_ROWS; i++) {
			String name = "pile" + (i + 1);
			Slot slot = m_model.getSlot(name);
			emptySlot(slot, deck);
		}

		// Remove cards from the reserve
		emptySlot(m_reserve, deck);

		deck.shuffle();

		int slotNum = 0;
		Card cardToDeal;
		// Pile and reserve deals alternate. Pile k receives cards until it holds k+1, then dealing
		// moves on. For example, the order is pile1, reserve, pile2, reserve, pile2, reserve,
		// pile3, and so on.
		for (cardToDeal = deck.getNext(); cardToDeal != null; ) {
			String name = "pile" + (slotNum + 1);
			Slot slot = m_model.getSlot(name);
			// Cards came out of emptySlot face up, so this turn leaves them face down.
			m_model.turnCard(cardToDeal);
			m_model.addCard(cardToDeal, slot);
			
			// Increment if this is the final number of cards in this pile
			if (slot.getNumOfCards() == slotNum + 1) {
				slotNum++;
			}
			
			cardToDeal = deck.getNext();
			if (cardToDeal != null) {
				m_model.turnCard(cardToDeal);
				m_model.addCard(cardToDeal, m_reserve);
				cardToDeal = deck.getNext();
			}
		}

		// Turn up the top card in all piles
		for (slotNum = 0; slotNum < NUMBER_OF_ROWS; slotNum++) {
			String name = "pile" + (slotNum + 1);
			Slot slot = m_model.getSlot(name);
			if(!slot.isEmpty()) {
				Card lastCard = slot.getLastCard();
				m_model.turnCard(lastCard);
			}
		}

		m_model.commitTransaction();
	}
	
	/**
	 * Returns the card that the user wants to move
	 * @param card being dragged 
	 * @return face-up card that can be moved
	 */
	@Override
	public Card suggestCardToDrag(Card card) {
		// This walks from the bottom of the pile up toward the grabbed card. It stops at the first
		// card that is a King or does not chain face up and in rank to the card above it. For
		// example, if cards 3..5 chain but card 2 does not, grabbing card 2 returns card 3.
		Slot pile = card.getSlot();
		int cardIdx = card.getIndex();
		for (int current = pile.getNumOfCards() - 1; current > cardIdx; current--) {
			Card currentCard = pile.getCard(current);
			Card nextCard = pile.getCard(current - 1);
			if (nextCard.isNextInRankTo(currentCard) &&
				nextCard.isFaceUp() &&
				currentCard.rank() != Card.Rank.KING) {
				continue;
			}
			return currentCard;
		}
		return card;
	}
	
	/**
	 * Moves a card if the move is legal.
	 * @param card Card to move
	 * @param destination Slot to move the card to
	 */
	@Override
	public void move(Card card, Slot destination) {
		if (isMoveLegal(card, destination)) {
			// The move and the status update share one transaction.
			m_handler.startTransaction();
			m_handler.moveCard(card, destination);
			updateStatus();
			m_handler.commitTransaction();
		}
	}

	/*
	 * Determines if a card starts a sequence that reaches
	 * the bottom of the pile
	 */
	private boolean isInBottomSequence(Card start) {
		// This is true when each card from start to the last card is next in ACE_TO_KING order.
		// The last card alone counts as a sequence. Suit and face-up state are not checked here.
		Card next = start.nextInSlot();
		Card prev = start;
		while(next != null && prev.isNextInRankTo(next, Card.RankOrder.ACE_TO_KING)) {
			prev = next;
			next = next.nextInSlot();
		} 
		return next == null ? true : false;
	}

	/*
	 * Determines if the card in a sequence from bottom of a pile can
	 * be moved onto a pile depending on the last card in the pile.
	 */
	private boolean isMoveToPileLegal(Card card, Slot destination) {
		// An empty pile accepts any card. A non-empty pile needs the card to head a bottom
		// sequence and to sit on a face-up card that it follows in rank.
		boolean canMove = true;
		if (!destination.isEmpty()) {
			if (isInBottomSequence(card)) {
				Card lastTarget = destination.getLastCard();
				if (!lastTarget.isNextInRankTo(card, Card.RankOrder.ACE_TO_KING)
						|| !lastTarget.isFaceUp()) {
					canMove = false;
				}
			} else {
				canMove = false;
			}
		}
		return canMove;
	}

	/**
	 * Determines if a card can be moved onto a destination.
	 * Cards in the reserve or in a foundation can't be moved. A sequence at the bottom
	 * of a pile can be placed onto an empty pile or onto a face-up card one rank higher.
	 * @param card Card to move
	 * @param destination Slot to move the card to
	 * @returns true if it is a legal move
	 */
	@Override
	public boolean isMoveLegal(Card card, Slot destination) {
		// Sources in the reserve or a foundation are refused. A pile destination is decided by
		// isMoveToPileLegal.
		boolean canMove = false;
		// Cards in the reserve can't be dragged
		if (card.getSlot().equals(m_reserve))
			return canMove;
		for (Slot foundation : m_foundations) {
			if (foundation == card.getSlot()) {
				return canMove;
			}
		}
		for (Slot pile : m_piles) {
			if (pile == destination) {
				canMove = isMoveToPileLegal(card, pile);
				return canMove;
			}
		}
		if (m_model.getSlot(card).getLastCard() == card) {
			for (Slot foundation : m_foundations) {
				if (foundation == destination) {
					break;
				}
			}
		}
		// Destinations other than piles end here with false.
		return canMove;
	}

	/**
	 * Finds the pile that corresponds to the column number.
	 * @param pileNum Column number between 0 and 6
	 * @return the pile at that position
	 */
	Slot getPile(int pileNum) {
		// The slot is looked up by name on each call instead of going through m_piles. pileNum 0
		// maps to "pile1".
		return m_model.getSlot("pile" + (pileNum + 1));
	}

	/**
	 * Deals one card from the reserve onto each pile, unless a pile is empty.
	 */
	private void dealCardsFromReserve() {
		// Each pass takes the reserve's last card, from pile1 to pile7. If the reserve runs out
		// partway, the later piles get nothing.
		if (firstEmptyPile() == null) {
			// Move cards from the reserve one by one to a pile
			m_handler.batchAnimations(AnimationStyle.SEQUENTIAL);
			for (int i = 0; i < NUMBER_OF_ROWS; i++) {
				if (!m_reserve.isEmpty()) {
					Card card = m_reserve.getLastCard();
					m_handler.moveAndTurnCard(card, getPile(i), AnimationSpeed.FAST);
				}
			}
			m_handler.releaseAnimations();
		} else {
			// Can't deal cards if there is an empty pile
			m_handler.showErrorMessage(errorTitle, errorMessage);
		}
	}
	
	/**
     * Respond to a click on a card. 
     * 
     * A click on the reserve deals cards, a click on a face-down last card turns it.
     * @param exactMove unused
     * @return True if the click dealt cards from the reserve.
     */
	@Override
	public boolean click(Card card, boolean exactMove) {
		boolean handled = false;
		// Only a reserve click reports true. Turning a face-down last card still returns false.
		if (card.getSlot() == m_reserve) {
			// deal cards from the reserve
			m_handler.startTransaction();
			dealCardsFromReserve();
			m_handler.commitTransaction();
			handled = true;
		} else {
			if (!card.isFaceUp() && card.isLastInSlot()) {
				// flip cards with a click
				m_handler.turnCard(card);
			} else {
				// A click on an ace re-runs sequence completion.
				if (card.isAce()) {
					updateCards();
				}
			}
		}
		return handled;
	}

	private void moveCardsBackToPile() {
	
	}

	@Override
	public boolean click(Slot slot) {
		boolean handled = false;
		if (slot == m_reserve) {
			m_model.startTransaction();
			moveCardsBackToPile();
			m_model.commitTransaction();
			updateStatus();
			handled = true;
		}
		return handled;
	}

	
	
	/**
	 * Checks if the game can be completed automatically.
	 * 
	 * @return Always false. 
	 */
	@Override
	protected boolean isGameSolved() {
		return false;
	}

	/**
	 * Automatic completion. Scans the piles and foundations inside a transaction
	 * without moving any cards, then updates the status.
	 */
	@Override
	public void autoComplete() {
		m_model.startTransaction();

		assert isGameSolved();
		
		for (Slot pile: m_piles) {
			Card lastCard = pile.getLastCard();
			assert lastCard.isFaceUp();
			if (lastCard == null) {
				continue;
			}
			if (lastCard.isAce()) {
				for (Slot foundation : m_foundations) {
					if (foundation.isEmpty()) {
						break;
					}
				}
			}
		}
		for (Card.Rank rank : Card.allRanks(Card.RankOrder.TWO_TO_ACE)) {
			for (Slot pile: m_piles) {
				if (pile.isEmpty()) {
					continue;
				}
				Card lastCard = pile.getLastCard();
				if (lastCard.rank() == rank) {
					// found a card of the needed rank, find the suit
					for (Slot foundation : m_foundations) {
						assert lastCard.isFaceUp();
						if (lastCard.suit() == foundation.getLastCard().suit()) {
							// found a foundation for the same suit
							break;
						}
					}
				}
			}
		}
		
		m_model.commitTransaction();
		updateStatus();
	}

	/**
	 * Finds the first empty foundation slot.
	 * 
	 * @return the first empty foundation, or null if there is none
	 */
	private Slot firstEmptyFoundation() {
		Iterator<Slot> itr = m_foundations.iterator();
		while (itr.hasNext()) {
			Slot foundation = itr.next();
			if (foundation.isEmpty()) {
				return foundation;
			}
		}
		return null;
	}
	
	/**
	 * Finds the first empty pile.
	 * 
	 * @return the first empty pile, or null if there is none
	 */
	private Slot firstEmptyPile() {
		Iterator<Slot> itr = m_piles.iterator();
		while (itr.hasNext()) {
			Slot pile = itr.next();
			if (pile.isEmpty()) {
				return pile;
			}
		}
		return null;
	}
	
	/**
	 * Moves a complete face-up King-to-Ace sequence at the bottom of the pile
	 * to the first empty foundation.
	 * 
	 * @param pile
	 */
	private void tryCompleteSequence(Slot pile) {
		// The finally block pairs startTransaction with commitTransaction, including on the early
		// returns.
		try {
			m_handler.startTransaction();
			if (pile.getNumOfCards() >= 13) {
				int cardIdx = pile.getNumOfCards() - 1;
				// From the bottom up, the last 13 cards must be face up and run Ace, 2, ..., King.
				// Suit is not checked.
				for (Card.Rank rank : Card.allRanks(Card.RankOrder.ACE_TO_KING)) {
					Card card = pile.getCard(cardIdx);
					if (!card.isFaceUp()) {
						return;
					} else if (card.rank().equals(rank)) {
						cardIdx--;
					} else {
						return;
					}
				}
				// It's a complete sequence
				Slot firstEmptyFoundation = firstEmptyFoundation();
				// This always takes the pile's current last card, so 13 moves remove exactly the
				// checked run.
				for (int i = 0; i < 13; i++) {
					m_handler.moveCardWithCheer(pile.getLastCard(), firstEmptyFoundation);
				}
			}
		} finally {
			m_handler.commitTransaction();
		}
	}

	/**
	 * Checks whether the reserve is empty or at least 20 cards are in the piles.
	 * @return true if sequences may be completed
	 */
	private boolean canCompleteSequence() {
		// With cards still in the reserve, the piles need at least 20 cards. For example, a
		// non-empty reserve with 19 cards on the piles blocks completion.
		boolean enoughToComplete = true;

		if (!m_reserve.isEmpty()) {
			int cardsOnTheBoard = 0;
			for (Slot slot : m_piles) {
				cardsOnTheBoard += slot.getNumOfCards();
			}
			if (cardsOnTheBoard < 20) {
				enoughToComplete = false;
			}
		}
		return enoughToComplete;
	}

	/**
	 * Updates the cards following an action such as applying a move:
	 * moves complete sequences to the foundations.
	 */
	@Override
	public void updateCards() {
		if(canCompleteSequence()) {
			// Each pile is tried independently, each in its own transaction.
			for (final Slot pile : m_piles) {
				tryCompleteSequence(pile);
			}
		}
	}

	/**
	 * Queries if the game is in a winning state.
	 * 
	 * I.e. the reserve is empty and all the piles are empty.
	 * @return True if the game is won.
	 */
	@Override
	public boolean isGameWon() {
		// Game is won if no card remains on the board
		boolean won = false;
		// Foundations are not inspected. Only the piles and the reserve decide a win.
		for (Slot pile : m_piles) {
			if (!pile.isEmpty()) {
				return won;
			}
		}
		// and reserve is empty
		if (m_reserve.isEmpty()) {
			won = true;
		}
		return won;
	}

	/*
	 * Finds the top card of the face-up sequence at the bottom of the pile,
	 * or null for an empty pile.
	 */
	private Card getTopOfSequence(Slot pile) {
		// This climbs from the last card while the card above is face up and next in rank. If the
		// whole pile chains, the card at index 0 is returned. An empty pile skips the loop and
		// returns null.
		for (int i = pile.getNumOfCards(); i > 0; --i) {
			Card card = pile.getCard(i-1);
			if (i == 1) {
				return card; // already reached the top card in the pile
			}
			Card preceedingCard = pile.getCard(i-2);
			if (preceedingCard.isFaceUp() && (preceedingCard.isNextInRankTo(card))){
				continue;
			} else {
				return card;
			}
		}
		return null;
	}

	/*
	 * Finds a sequence that can be moved onto a non-empty pile.
	 */
	private Hint findNewSequenceHint()
	{
		Card topOfSequence;

		// Only non-empty destinations are tried here. Moves to empty piles are left to
		// findSpreadCardsHint.
		for (Slot currentPileSource : m_piles) {
			topOfSequence = getTopOfSequence(currentPileSource);
			if (topOfSequence == null) continue;

			for (Slot currentPileDestination : m_piles) {
				if (!currentPileDestination.isEmpty()) {
					if (isMoveLegal(topOfSequence, currentPileDestination)) {
						return new Hint(topOfSequence, currentPileDestination);
					}
				}
			}
		}
		return null;
	}

	/*
	 * Finds a face-up card in the source pile whose move onto the destination
	 * gives a longer sequence than the one in the source pile.
	 */
	private Card findCardToMoveTo(Slot currentPileSource, Slot currentPileDestination, int originalSequenceSize) {
		int bottomIndex;
		int sequenceSize;
		int originalSequenceSourceSize;

		for (Card cardInQuestion : currentPileSource.getCards()) {
			if (cardInQuestion.isFaceUp() && isMoveLegal(cardInQuestion, currentPileDestination)) {
				bottomIndex = cardInQuestion.getIndex();
				// This is the number of cards from the candidate to the bottom of the source pile.
				sequenceSize = currentPileSource.getNumOfCards() - bottomIndex; // this much to advance
				originalSequenceSourceSize = sequenceSize(currentPileSource);
				// For example, a destination run of 2 plus 3 moved cards gives 5. That beats a
				// source run of 4, so a hint is returned.
				if ((originalSequenceSize + sequenceSize) > originalSequenceSourceSize) {
					// this new move creates a longer sequence than the one we started out with.
					return cardInQuestion;
				}
			}
		}
		return null;
	}

	/**
	 * finds a length of a sequence of cards at the bottom of the pile
	 * @return length of the sequence, 1 for an empty pile
	 */
	private int sequenceSize(Slot pile) {

		// An empty pile still reports 1. Face-up state is not checked. For example, a bottom of 7,
		// 6, 5 counts 3.
		Card sequenceBottom = pile.getLastCard();
		int sequenceSize = 1;

		while (sequenceBottom != null) {
			Card nextCard = sequenceBottom.previousInSlot();
			if (nextCard != null) {
				if (nextCard.isNextInRankTo(sequenceBottom, Card.RankOrder.ACE_TO_KING)) {
					++sequenceSize;
				} else {
					return sequenceSize;
				}
			}
			sequenceBottom = nextCard;
		}
		return sequenceSize;
	}

	/*
	 * Finds cards that can be moved onto another pile to make a longer sequence there.
	 */
	private Hint findBiggerSequenceHint() {
		// The strategy: try to place a sequence on top of another with at least one more
		// card in the sequence in order to strive for a bigger sequence
		for (Slot currentPileDestination : m_piles) { // which pile could I move to?
			int originalSequenceSize = sequenceSize(currentPileDestination);
			Card lastCardOnDestination = currentPileDestination.getLastCard();
			if (lastCardOnDestination != null) {
				for (Slot currentPileSource : m_piles) { // which pile could I move from?
					if (currentPileSource == currentPileDestination) continue; // no point in moving within the same pile

					Card cardToMove = findCardToMoveTo(currentPileSource, currentPileDestination, originalSequenceSize);
					if (cardToMove != null) {
						return new Hint(cardToMove, currentPileDestination);
					}
				}
			}
		}
		return null;
	}

	/*
	 * Suggests dealing from the reserve, if it has cards
	 */
	private Hint findDealHint() {
		// The hint has no destination slot, just the reserve's last card.
		if (!m_reserve.isEmpty()) {
			Card lastCardInReserve = m_reserve.getLastCard();
			return new Hint(lastCardInReserve, null);
		}
		return null;
	}

	/*
	 * Finds an empty pile and places a sequence on it
	 */
	private Hint findSpreadCardsHint() {
		Slot firstEmptyPile = firstEmptyPile();
		if (firstEmptyPile != null) {
			for (Slot currentPileSource : m_piles) {
				if (!currentPileSource.isEmpty()) {
					Card cardToUse = getTopOfSequence(currentPileSource);
					if (cardToUse != null) {
						int bottomIndex = cardToUse.getIndex();
						// A run starting at index 0 would only relocate the whole pile, so runs
						// with cards above them are preferred.
						if (bottomIndex > 0) { // there are other cards above the sequence
							return new Hint(cardToUse, firstEmptyPile);

						}
					}
				}
			}
			// otherwise move the last card of any non-empty pile
			for (Slot currentPileSource : m_piles) {
				// The fallback uses the last card of the first non-empty pile.
				if (!currentPileSource.isEmpty()) {
					Card cardToUse = currentPileSource.getLastCard();
					return new Hint(cardToUse, firstEmptyPile);
				}
			}
		}
		return null;
	}

	/**
	 *
	 * @return a hint for the last card of a pile holding a complete sequence, or null
	 */
    Hint completeSequenceHint() {
        for (Slot pile : m_piles) {
            int len = sequenceSize(pile);
            // Only a run of exactly 13 produces this hint.
            if (len == 13) {
                // yes, you can take off that sequence
                return new Hint(pile.getLastCard(), null);
            }
        }
        return null;
    }

	/**
	 * Spiderette hint logic.
	 *
	 * All functions return null if a hint can't be calculated.
	 *
	 * @return best possible hint
	 */
	@Override
	public Hint getHint() {
        Hint savedHint;

		// Hints are tried in priority order: complete sequence, move onto a pile, longer sequence,
		// empty pile, deal.
		savedHint = completeSequenceHint();
		if (savedHint != null) return savedHint;

		savedHint = findNewSequenceHint();
		if (savedHint != null) return savedHint;

		savedHint = findBiggerSequenceHint();
		if (savedHint != null) return savedHint;

		savedHint = findSpreadCardsHint();
		if (savedHint != null) return savedHint;

		savedHint = findDealHint();
		return savedHint;
	}


	@Override
	public void setDifficulty(int difficulty) {
		
	}

	@Override
	public void gameStarted() {
		
	}

	@Override
	public void tutorialStepFinished() {
		
	}
	
	@Override
	public boolean canReshuffle() {
		return true;
	}

	@Override
	public boolean canUndo() {
		return true;
	}
}
