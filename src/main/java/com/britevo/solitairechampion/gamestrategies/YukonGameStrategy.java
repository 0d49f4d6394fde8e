/*
 * Implements dealing, move rules, auto-completion and hints for a game with seven piles and four
 * foundations. prepareGame registers the named slots with the handler, and reloadModel must then
 * resolve them from the model into m_piles and m_foundations. Every other method relies on that
 * order, where index i is pile i+1. Player actions come in through move and click: these check
 * legality, move cards through the handler, and call updateStatus to declare victory, unfold cards
 * or offer auto-completion. Model changes are grouped in transactions or handler batches, so each
 * action, deal or redeal is applied as one step. The inner HintBuilder tries its hint strategies
 * in a fixed order.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.GameStrategyHandler;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;

public class YukonGameStrategy implements GameStrategy {
	private static final int NUMBER_OF_COLUMNS = 7;

	private GameStrategyHandler m_handler;
	private AbstractLogicalModel m_model;
	private ArrayList<Slot> m_piles = new ArrayList<Slot>();
	private ArrayList<Slot> m_foundations = new ArrayList<Slot>();
	private boolean unfoldCardsAutomatically = false;
	private HintBuilder hintBuilder = new HintBuilder();

	@Override
	public void setHandler(GameStrategyHandler handler) {
		this.m_handler = handler;
	}

	@Override
	public void prepareGame(AbstractLogicalModel model) {
		// Only stores the model and registers the names; the slot lists stay empty until
		// reloadModel runs, which startGame does before dealing.
		m_model = model;

		for (int i = 0; i < NUMBER_OF_COLUMNS; ++i) {
			String name = "pile" + (i + 1);
			m_handler.addSlot(name);
		}
		for (int i = 0; i < 4; ++i) {
			String name = "foundation" + (i + 1);
			m_handler.addSlot(name);
		}
	}

	@Override
	public void reloadModel() {
		// Clearing first keeps repeated reloads from appending duplicate slot references.
		m_piles.clear();
		m_foundations.clear();
		for (int i = 0; i < NUMBER_OF_COLUMNS; ++i) {
			String name = "pile" + (i + 1);
			m_piles.add(m_model.getSlot(name));
		}
		for (int i = 0; i < 4; ++i) {
			String name = "foundation" + (i + 1);
			m_foundations.add(m_model.getSlot(name));
		}
	}

	/**
	 * Pile1 gets one card, and pile k (k from 2 to 7) gets k-1 turned cards followed by five
	 * unturned ones, giving 1 + 21 + 30 = 52 cards in all. If the deck runs out, dealing stops
	 * early and the final top-card pass is skipped.
	 */
	private void dealCards(CardsShuffler deck) {
		Slot slot = m_model.getSlot("pile1");
		Card card = deck.getNext();
		m_model.addCard(card, slot);

		for (int i = 1; i < NUMBER_OF_COLUMNS; ++i) {
			String name = "pile" + (i + 1);
			slot = m_model.getSlot(name);

			for (int j = 0; j < i; ++j) {
				card = deck.getNext();
				if (card == null) {
					return;
				}
				m_model.turnCard(card);
				m_model.addCard(card, slot);
			}
			for (int j = 0; j < 5; ++j) {
				card = deck.getNext();
				if (card == null) {
					return;
				}
				m_model.addCard(card, slot);
			}
		}

		// Turn Face Up to finished piles
		for (Slot pile : m_piles) {
			if (!pile.isEmpty()) {
				card = pile.getLastCard();
				if (!card.isFaceUp()) {
					m_model.turnCard(card);
				}
			}
		}
	}

	@Override
	public void startGame() {
		// Reloading first fills m_piles, which the last pass of dealCards walks.
		reloadModel();
		CardsShuffler deck = CardsShuffler.newDeck();
		deck.shuffle();

		// The batch groups the whole deal into one handler update.
		m_handler.startBatchChanges();
		dealCards(deck);
		m_handler.finishBatchChanges();
	}

	private void emptySlot(Slot slot, CardsShuffler deck) {
		// Cards are added to the deck before the slot is cleared, so the redeal holds every card
		// that was in the pile.
		for (Card card : slot.getCards()) {
			deck.addCard(card);
		}
		m_model.clearSlot(slot);
	}

	@Override
	public void reshuffle() {
		// Only the piles are gathered, so foundation cards stay where they are; the transaction
		// makes the whole redeal one model change.
		CardsShuffler deck = CardsShuffler.emptyDeck();
		m_model.startTransaction();

		for (int i = 0; i < NUMBER_OF_COLUMNS; ++i) {
			String name = "pile" + (i + 1);
			Slot slot = m_model.getSlot(name);
			emptySlot(slot, deck);
		}

		deck.shuffle();
		// Face-down cards go round-robin from column 1; each time col reaches 7 the next pass
		// starts one column further right. So passes cover 1-6, 2-6, 3-6 and so on, pile k gets
		// k-1 of them as in the deal, and pile1 never gets a face-down card.
		int col = 1;
		int top = 0;
		for (Card card : deck.iterable()) {
			if (!card.isFaceUp()) {
				m_model.addCard(card, m_piles.get(col));
				col++;
				if (col == NUMBER_OF_COLUMNS) {
					top++;
					col = top + 1;
				}
			}
		}

		// Face-up cards are placed after the face-down pass, so they land on top. Because col
		// wraps to 1 rather than 0, pile1 gets only the first one and the rest cycle through piles
		// 2 to 7; with 13 face-up cards, pile1 gets one and each other pile gets two.
		col = 0;
		for (Card card : deck.iterable()) {
			if (card.isFaceUp()) {
				m_model.addCard(card, m_piles.get(col));
				col++;
				if (col == NUMBER_OF_COLUMNS) {
					col = 1;
				}
			}
		}
		m_model.commitTransaction();
	}

	@Override
	public Card suggestCardToDrag(Card card) {
		// A card on a foundation is dragged as it is. A face-down card is replaced by the first
		// face-up card above it in its slot, or by null if there is none.
		Slot slot = m_model.getSlot(card);
		if (isFoundation(slot)) {
			return card;
		}
		if (!card.isFaceUp()) {
			card = m_model.getNextInSlot(card);
			while (card != null) {
				if (card.isFaceUp()) {
					return card;
				}
				card = m_model.getNextInSlot(card);
			}
			return null;
		}

		if (!isMoveToAnyPileLegal(card)) {
			// If it's not legal to move card to any pile, maybe the card
			// just above or just below it can be moved instead
			Card checkedCard = null;

			// Index-1 is the card this one rests on and index+1 is the card lying on it; each is
			// offered only if it is face up and able to go to some pile.
			if (card.getIndex() > 0) {
				checkedCard = slot.getCard(card.getIndex() - 1);
			}
			if (checkedCard != null && checkedCard.isFaceUp() && isMoveToAnyPileLegal(checkedCard)) {
				return checkedCard;
			}
			checkedCard = null;
			if (card.getIndex() + 1 < slot.getNumOfCards()) {
				checkedCard = slot.getCard(card.getIndex() + 1);
			}
			if (checkedCard != null && checkedCard.isFaceUp() && isMoveToAnyPileLegal(checkedCard)) {
				return checkedCard;
			}
		}
		return card;
	}

	private boolean isFoundation(Slot slot) {
		for (Slot foundation : m_foundations) {
			if (foundation == slot) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves onto a foundation use the handler's cheering variant.
	 */
	private void moveCardToSlot(Card card, Slot target) {
		if (isFoundation(target)) {
			m_handler.moveCardWithCheer(card, target);
		} else {
			m_handler.moveCard(card, target);
		}
	}

	@Override
	public void move(Card card, Slot slot) {
		// Illegal moves are ignored without feedback; only a move that is made triggers
		// updateStatus.
		if (isMoveLegal(card, slot)) {
			moveCardToSlot(card, slot);
			updateStatus();
		}
	}

	private boolean isMoveToAnyPileLegal(Card card) {
		for (Slot pile : m_piles) {
			if (isMoveToPileLegal(card, pile)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the moved card and the target's top card are checked, so a face-up card may be placed
	 * whatever lies on it.
	 */
	private boolean isMoveToPileLegal(Card card, Slot pile) {
		boolean res = true;
		Card lastCard = pile.getLastCard();
		if (lastCard != null) {
			// We can put card only on card that has
			// different color, is next in rank and is face up
			res = (lastCard.hasAlternateColor(card) && lastCard.isNextInRankTo(card, Card.RankOrder.ACE_TO_KING) && lastCard.isFaceUp());
		} else {
			// If no cards left in the slot - permit moving king only
			res = (card.rank() == Card.Rank.KING);
		}
		return res;
	}

	/**
	 * An empty foundation accepts only an ace; otherwise the card must match the top card's suit
	 * and be next in rank relative to it.
	 */
	private boolean isMoveToFoundationLegal(Card card, Slot foundation) {
		if (foundation.isEmpty()) {
			return card.rank() == Card.Rank.ACE;
		} else {
			Card lastCard = foundation.getLastCard();
			return lastCard.isTheSameSuit(card) && card.isNextInRankTo(lastCard);
		}
	}

	@Override
	public boolean isMoveLegal(Card card, Slot slot) {
		// Iterate through piles and check if card can be put on top of
		// one of the cards
		for (Slot pile : m_piles) {
			if (pile == slot) {
				return isMoveToPileLegal(card, pile);
			}
		}
		// A move to a foundation also requires the card to be the top of its source slot; a target
		// that is neither a pile nor a foundation is rejected.
		if (m_model.getSlot(card).getLastCard() == card) {
			for (Slot foundation : m_foundations) {
				if (foundation == slot) {
					return isMoveToFoundationLegal(card, foundation);
				}
			}
		}
		return false;
	}

	/**
	 * Like isMoveLegal but without the top-of-slot test for foundations, so hints can ask whether
	 * a card could go up once the cards on it have moved.
	 */
	private boolean isMovePotentiallyLegal(Card card, Slot slot) {
		// Iterate through piles and check if card can be put on top of
		// one of the cards
		for (Slot pile : m_piles) {
			if (pile == slot) {
				return isMoveToPileLegal(card, pile);
			}
		}
		for (Slot foundation : m_foundations) {
			if (foundation == slot) {
				return isMoveToFoundationLegal(card, foundation);
			}
		}
		return false;
	}

	@Override
	public boolean click(Card card, boolean exact) {
		boolean aborted = false;
		Slot slot = m_model.getSlot(card);
		try {
			// Each return inside the try leaves aborted false, so the finally block commits; only
			// the fall-through path cancels the transaction.
			m_model.startTransaction();

			if (card == slot.getLastCard()) {
				if (!card.isFaceUp()) {
					m_handler.turnCard(card);
					updateStatus();
					m_handler.newCardUnfolded(card);
					return true;
				} else {
					for (Slot foundation : m_foundations) {
						// An ace goes to the first empty foundation
						if (card.isAce()) {
							// Because the test runs per foundation in order, an ace lands in the
							// first empty foundation; an ace already on a foundation is never
							// moved to another one.
							if ((foundation.isEmpty()) && !m_foundations.contains(slot)) {
								moveCardToSlot(card, foundation);
								updateStatus();
								return true;
							}
						} else {
							if (!foundation.isEmpty()) {
								Card lastFoundationCard = foundation.getLastCard();
								if (card.isTheSameSuit(lastFoundationCard) && card.isNextInRankTo(lastFoundationCard)) {
									moveCardToSlot(card, foundation);
									updateStatus();
									return true;
								}
							}
						}
					}
				}
			}
			// Nothing was changed - drop the transaction
			aborted = true;
		} finally {
			if (aborted) {
				m_model.cancelTransaction();
			} else {
				m_model.commitTransaction();
			}
		}
		return false;
	}

	@Override
	public boolean click(Slot slot) {
		// Not handling clicking empty slot
		return false;
	}

	/**
	 * Returns true when every foundation is started and every pile holds only face-up cards, each
	 * alternating colour with, and next in rank to, the card beneath it; empty piles pass.
	 * updateStatus uses this to offer auto-completion.
	 */
	private boolean isGameSolved() {
		// Every foundation must already hold at least one card
		for (Slot foundation : m_foundations) {
			if (foundation.isEmpty()) {
				return false;
			}
		}

		for (Slot pile : m_piles) {
			Card lastCard = null;
			for (Card card : pile.getCards()) {
				if (!card.isFaceUp() || (lastCard != null && !(lastCard.hasAlternateColor(card) && lastCard.isNextInRankTo(card)))) {
					// At least one of the cards is not face up or doesn't fit
					// with the last - can't solve the game
					return false;
				}
				lastCard = card;
			}
		}
		return true;
	}

	@Override
	public void autoComplete() {
		m_model.startTransaction();
		// The foundation loop below reads each foundation's top card, which needs every foundation
		// to be non-empty, as isGameSolved requires.
		assert (isGameSolved());
		// Move all aces to foundation
		for (Slot pile : m_piles) {
			Card card = pile.getLastCard();
			assert (card.isFaceUp());
			if (card != null && card.isAce()) {
				for (Slot foundation : m_foundations) {
					if (foundation.isEmpty()) {
						moveCardToSlot(card, foundation);
						break;
					}
				}
			}
		}
		// Now move all the other cards to foundations, one by one, from the last
		// available in the piles, starting from 2
		for (Card.Rank rank : Card.allRanks(Card.RankOrder.TWO_TO_ACE)) {
			// Each pile is checked once per rank, in TWO_TO_ACE order, so a pile's top card moves
			// only during the pass for its own rank, to the foundation whose top card has the same
			// suit.
			for (Slot pile : m_piles) {
				if (!pile.isEmpty()) {
					Card card = pile.getLastCard();
					if (card.rank() == rank) {
						for (Slot foundation : m_foundations) {
							assert (card.isFaceUp());
							if (card.suit() == foundation.getLastCard().suit()) {
								moveCardToSlot(card, foundation);
								break;
							}
						}
					}
				}
			}
		}
		// The whole auto-completion commits as one model change before the status check can
		// declare victory.
		m_model.commitTransaction();
		updateStatus();
	}

	@Override
	public boolean isGameWon() {
		// The game counts as won once every pile is empty; the foundations are not inspected.
		for (Slot pile : m_piles) {
			if (!pile.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private void updateStatus() {
		if (isGameWon()) {
			m_handler.declareVictory();
		} else {
			if (unfoldCardsAutomatically) {
				for (Slot pile : m_piles) {
					// With auto-unfold on, each pile's face-down top card is turned and reported
					// as newly unfolded.
					if (!pile.isEmpty() && !pile.getLastCard().isFaceUp()) {
						m_handler.turnCard(pile.getLastCard());
						m_handler.newCardUnfolded(pile.getLastCard());
					}
				}
			}
			if (isGameSolved()) {
				// The auto_dismissed property makes the dialog appear at most once while the model
				// keeps that property set.
				if (m_model.getProperty("auto_dismissed", null) == null) {
					m_handler.showAutoCompleteDialog();
					m_model.addProperty("auto_dismissed", Boolean.TRUE);
				}
			}
		}
	}

	@Override
	public Hint getHint() {
		return hintBuilder.getHint();
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public boolean canReshuffle() {
		return true;
	}

	@Override
	public void gameStarted() {
	}

	@Override
	public void tutorialStepFinished() {
	}

	@Override
	public void setDifficulty(int difficulty) {
	}

	@Override
	public void autoUnfoldCards(boolean autoUnfold) {
		unfoldCardsAutomatically = autoUnfold;
	}

	@Override
	public void updateCards() {
	}

	/**
	 * Holds the hint strategies; getHint tries them in turn and returns the first hint found, or
	 * null.
	 */
	private class HintBuilder {
		private Hint tryUncoverCard() {
			for (Slot pile : m_piles) {
				Card card = pile.getLastCard();
				if (card != null && !card.isFaceUp()) {
					return new Hint(card, null);
				}
			}
			return null;
		}

		/**
		 * Foundations are tried before piles, and the card's own pile is skipped.
		 */
		private Slot whereCanCardBeMoved(Card card) {
			Slot slot = card.getSlot();
			for (Slot foundation : m_foundations) {
				if (isMoveLegal(card, foundation)) {
					return foundation;
				}
			}
			for (Slot pile : m_piles) {
				if (pile == slot) {
					continue;
				}
				if (isMoveLegal(card, pile)) {
					return pile;
				}
			}
			return null;
		}

		/**
		 * Differs from whereCanCardBeMoved only in the relaxed foundation check, so a card that is
		 * still covered can be matched to a foundation.
		 */
		private Slot whereCanCardBePotentiallyMoved(Card card) {
			Slot slot = card.getSlot();
			for (Slot foundation : m_foundations) {
				if (isMovePotentiallyLegal(card, foundation)) {
					return foundation;
				}
			}
			for (Slot pile : m_piles) {
				if (pile == slot) {
					continue;
				}
				if (isMoveLegal(card, pile)) {
					return pile;
				}
			}
			return null;
		}

		private boolean isFoundation(Slot slot) {
			for (Slot foundation : m_foundations) {
				if (foundation == slot) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Finds a face-up king resting on a face-down card, which is a king that could use an
		 * emptied pile.
		 */
		private Card getWaitingKing() {
			for (Slot pile : m_piles) {
				for (Card card : pile.getCards()) {
					if (card.rank() == Card.Rank.KING && card.isFaceUp() && card.getIndex() > 0) {
						Card prevCard = card.getSlot().getCard(card.getIndex() - 1);
						if (!prevCard.isFaceUp()) {
							return card;
						}
					}
				}
			}
			return null;
		}

		private Hint tryMoveCardsToPileOrFoundationIfItUncoversAnything() {
			for (Slot pile : m_piles) {
				// Walks each pile from the top down through its face-up run only.
				for (int i = pile.getNumOfCards(); i > 0; i--) {
					Card card = pile.getCard(i - 1);
					if (!card.isFaceUp()) {
						break;
					}
					Slot canMoveToSlot = whereCanCardBeMoved(card);
					if (canMoveToSlot != null) {
						Card cardBelow;
						if (i > 1) {
							cardBelow = pile.getCard(i - 2);
						} else {
							cardBelow = null;
						}
						if (cardBelow != null) {
							Slot possibleSlotForSequence = null;
							if (cardBelow.isFaceUp()) {
								possibleSlotForSequence = whereCanCardBePotentiallyMoved(cardBelow);
								if (possibleSlotForSequence != null && !isFoundation(possibleSlotForSequence)) {
									possibleSlotForSequence = null;
								}
							}
							// A card already sitting in a valid run on a face-up card is skipped,
							// unless the card below could then go to a foundation.
							boolean isSequence = cardBelow.isFaceUp() && card.hasAlternateColor(cardBelow) && cardBelow.isNextInRankTo(card);
							if (isSequence && possibleSlotForSequence == null) {
								continue;
							}
							// When the card goes to a pile and the card below can follow it to a
							// foundation, the hint names both moves.
							if (possibleSlotForSequence != null && !isFoundation(canMoveToSlot)) {
								return new Hint(card, canMoveToSlot, cardBelow, possibleSlotForSequence);
							} else {
								// Card below uncovers card with a pip!
								return new Hint(card, canMoveToSlot);
							}
						} else {
							// If we're not moving a king, then it only make sense to move it if there's another
							// hidden king to be placed in its place
							if (card.rank() == Card.Rank.KING) {
								// Moving a solo king to another empty placed is lame
								continue;
							}
							Card kingCard = getWaitingKing();
							if (kingCard != null) {
								return new Hint(card, canMoveToSlot);
							}
						}
					}
				}
			}
			return null;
		}

		private Hint tryMoveAllCardsToPile() {
			for (Slot pile : m_piles) {
				if (pile.isEmpty()) {
					continue;
				}
				// Only a pile's bottom card is tried, and only when it is face up and not a king.
				Card card = pile.getCard(0);
				if (!card.isFaceUp() || card.rank() == Card.Rank.KING) {
					// Not interested in moving kings to other piles
					continue;
				}
				Slot canMoveToSlot = whereCanCardBeMoved(card);
				if (canMoveToSlot != null) {
					return new Hint(card, canMoveToSlot);
				}
			}
			return null;
		}

		private Hint tryMoveCardsToFoundation(Slot foundation) {
			for (Slot pile : m_piles) {
				Card card = pile.getLastCard();
				if (card != null && isMoveLegal(card, foundation)) {
					return new Hint(card, foundation);
				}
			}
			return null;
		}

		/**
		 * Ranks are scanned from two upward. Empty foundations are tried on every rank, and a
		 * non-empty foundation only when its top rank is next to the scanned rank per
		 * isRankNextTo. With onlySmallest, the first such foundation that yields no hint ends the
		 * search. Otherwise the search ends once more counted attempts than foundations have
		 * failed, which is five with four foundations.
		 */
		private Hint tryMoveCardsToFoundation(boolean onlySmallest) {
			int triedFoundations = 0;
			for (Card.Rank rank : Card.allRanks(Card.RankOrder.TWO_TO_ACE)) {
				for (Slot foundation : m_foundations) {
					if (foundation.isEmpty()) {
						Hint hint = tryMoveCardsToFoundation(foundation);
						if (hint != null) {
							return hint;
						}
					} else if (Card.isRankNextTo(rank, foundation.getLastCard().rank())) {
						Hint hint = tryMoveCardsToFoundation(foundation);
						if (hint != null) {
							return hint;
						}
						triedFoundations++;
						if (onlySmallest) {
							return null;
						}
					}
					if (triedFoundations > m_foundations.size()) {
						return null;
					}
				}
			}
			return null;
		}

		/**
		 * Order of attempts: turn a hidden top card, then moves that uncover cards, then moving a
		 * pile's bottom card, then foundation moves for the lowest matching rank, then foundation
		 * moves for any rank.
		 */
		public Hint getHint() {
			Hint hint;
			hint = tryUncoverCard();
			if (hint == null) {
				hint = tryMoveCardsToPileOrFoundationIfItUncoversAnything();
				if (hint == null) {
					hint = tryMoveAllCardsToPile();
					if (hint == null) {
						hint = tryMoveCardsToFoundation(true);
						if (hint == null) {
							hint = tryMoveCardsToFoundation(false);
							if (hint == null) {
								hint = null;
							}
						}
					}
				}
			}
			return hint;
		}
	}
}
