/*
 * Klondike solitaire rules for the game engine: it names the table's slots, deals and redeals
 * cards, judges and performs moves, answers clicks, offers and runs auto-complete, and builds
 * hints. setHandler must come first. prepareGame then registers seven piles, four foundations and
 * two reserve slots by name through the handler, and startGame calls reloadModel to fetch those
 * slots back from the model before dealing. Player moves pass through isMoveLegal, reach the
 * handler through moveCardToSlot and end with updateStatus, which checks for victory and for the
 * auto-complete offer. The inner HintBuilder reads the same cached slot lists and legality checks
 * to pick a suggested move.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.GameStrategyHandler;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.graphics.AnimationSpeed;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Card.Rank;
import com.britevo.solitairechampion.model.Card.RankOrder;
import com.britevo.solitairechampion.model.Card.Suit;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;

public class KlondikeGameStrategy implements GameStrategy {
    /**
     * Count of tableau piles; pile i+1 receives i+1 cards in dealCards, and the slot names run
     * from "pile1" to "pile7".
     */
    private static final int NUMBER_OF_ROWS = 7;
    private GameStrategyHandler m_handler;
    private AbstractLogicalModel m_model;

    /**
     * These cached slots stay null or empty until reloadModel fills them from the model; list
     * index i holds the slot whose name ends in i+1.
     */
    private Slot m_closedReserve;
    private Slot m_reserve;
    private ArrayList<Slot> m_piles = new ArrayList<>();
    private ArrayList<Slot> m_foundations = new ArrayList<>();

    /**
     * Set by autoUnfoldCards; when true, updateStatus turns any face-down pile top card face up
     * after each move.
     */
    private boolean unfoldCardsAutomatically = false;

    private HintBuilder hintBuilder = new HintBuilder();

    public void setHandler(GameStrategyHandler handler) {
        this.m_handler = handler;
    }

    /**
     * The slot names registered here must match the names that reloadModel, dealCards and
     * reshuffle look up, and m_handler has to be set beforehand.
     */
    public void prepareGame(AbstractLogicalModel model) {
        this.m_model = model;
        for (int i = 0; i < NUMBER_OF_ROWS; ++i) {
            String name = "pile" + (i + 1);
            m_handler.addSlot(name);
        }
        for (int i = 0; i < 4; ++i) {
            String name = "foundation" + (i + 1);
            m_handler.addSlot(name);
        }
        m_handler.addSlot("closed_reserve");
        m_handler.addSlot("reserve");
    }

    /**
     * Clearing first lets the method run again without duplicating entries in the slot lists.
     */
    public void reloadModel() {
        m_piles.clear();
        m_foundations.clear();
        m_closedReserve = null;
        m_reserve = null;

        for (int i = 0; i < NUMBER_OF_ROWS; ++i) {
            String name = "pile" + (i + 1);
            m_piles.add(m_model.getSlot(name));
        }
        for (int i = 0; i < 4; ++i) {
            String name = "foundation" + (i + 1);
            m_foundations.add(m_model.getSlot(name));
        }
        m_closedReserve = m_model.getSlot("closed_reserve");
        m_reserve = m_model.getSlot("reserve");
    }

    @SuppressWarnings("unused")
    private void dealOneCardDeck(AbstractLogicalModel model) {
        Slot slot = model.getSlot("pile1");

        Card card1;
        card1 = Card.create(Suit.CLUBS, Rank.ACE);
        model.turnCard(card1);
        model.addCard(card1, slot);

        model.addCard(Card.create(Suit.HEARTS, Rank.ACE), slot);
    }

    @SuppressWarnings("unused")
    private void dealImpossibleDeck() {
        Card aceClubs;

        aceClubs = Card.create(Suit.CLUBS, Rank.ACE);
        m_model.addCard(aceClubs, m_piles.get(0));
        m_model.turnCard(aceClubs);
        m_model.addCard(Card.create(Suit.CLUBS, Rank.TWO), m_piles.get(0));

        m_model.addCard(Card.create(Suit.HEARTS, Rank.ACE), m_piles.get(0));
    }

    private void dealPredefinedDeck() {
        m_model.addCard(Card.create(Suit.CLUBS, Rank.ACE), m_foundations.get(0));
        m_model.addCard(Card.create(Suit.CLUBS, Rank.TWO), m_foundations.get(0));
        m_model.addCard(Card.create(Suit.CLUBS, Rank.THREE), m_foundations.get(0));
        m_model.addCard(Card.create(Suit.CLUBS, Rank.FOUR), m_foundations.get(0));

        m_model.addCard(Card.create(Suit.SPADES, Rank.ACE), m_foundations.get(1));
        m_model.addCard(Card.create(Suit.SPADES, Rank.TWO), m_foundations.get(1));
        m_model.addCard(Card.create(Suit.SPADES, Rank.THREE), m_foundations.get(1));

        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.ACE), m_foundations.get(2));
        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.TWO), m_foundations.get(2));
        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.THREE), m_foundations.get(2));
        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.FOUR), m_foundations.get(2));

        m_model.addCard(Card.create(Suit.HEARTS, Rank.ACE), m_foundations.get(3));

        m_model.addCard(Card.create(Suit.SPADES, Rank.QUEEN), m_piles.get(0));

        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.NINE), m_piles.get(1));
        m_model.turnCard(m_piles.get(1).getLastCard());
        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.EIGHT), m_piles.get(1));

        m_model.addCard(Card.create(Suit.HEARTS, Rank.KING), m_piles.get(2));
        m_model.turnCard(m_piles.get(2).getLastCard());
        m_model.addCard(Card.create(Suit.HEARTS, Rank.TWO), m_piles.get(2));
        m_model.turnCard(m_piles.get(2).getLastCard());
        m_model.addCard(Card.create(Suit.CLUBS, Rank.EIGHT), m_piles.get(2));
        m_model.addCard(Card.create(Suit.HEARTS, Rank.SEVEN), m_piles.get(2));

        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.QUEEN), m_piles.get(3));
        m_model.turnCard(m_piles.get(3).getLastCard());
        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.TEN), m_piles.get(3));
        m_model.turnCard(m_piles.get(3).getLastCard());
        m_model.addCard(Card.create(Suit.SPADES, Rank.FOUR), m_piles.get(3));
        m_model.addCard(Card.create(Suit.HEARTS, Rank.THREE), m_piles.get(3));

        m_model.addCard(Card.create(Suit.CLUBS, Rank.JACK), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Suit.CLUBS, Rank.TEN), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Suit.HEARTS, Rank.NINE), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.FIVE), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Suit.SPADES, Rank.TEN), m_piles.get(4));

        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.SIX), m_piles.get(5));
        m_model.turnCard(m_piles.get(5).getLastCard());
        m_model.addCard(Card.create(Suit.CLUBS, Rank.SEVEN), m_piles.get(5));
        m_model.turnCard(m_piles.get(5).getLastCard());
        m_model.addCard(Card.create(Suit.HEARTS, Rank.QUEEN), m_piles.get(5));
        m_model.addCard(Card.create(Suit.SPADES, Rank.JACK), m_piles.get(5));

        m_model.addCard(Card.create(Suit.CLUBS, Rank.NINE), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Suit.HEARTS, Rank.JACK), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Suit.HEARTS, Rank.TEN), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Suit.HEARTS, Rank.EIGHT), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Suit.SPADES, Rank.EIGHT), m_piles.get(6));

        m_model.addCard(Card.create(Suit.SPADES, Rank.KING), m_reserve);
        m_model.addCard(Card.create(Suit.CLUBS, Rank.FIVE), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
        m_model.addCard(Card.create(Suit.DIAMONDS, Rank.JACK), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
        m_model.addCard(Card.create(Suit.CLUBS, Rank.QUEEN), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
        m_model.addCard(Card.create(Suit.SPADES, Rank.FIVE), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
    }

    /**
     * Pile i gets i+1 cards; the first i are turned and the last is left as drawn, so each pile
     * has one card not turned. The piles take 1+2+...+7 = 28 cards, and whatever the deck still
     * holds goes, turned, to the closed reserve.
     */
    private void dealCards(AbstractLogicalModel model) {
        CardsShuffler deck = CardsShuffler.newDeck();
        deck.shuffle();

        // The whole deal sits between startBatchChanges and finishBatchChanges, so the handler
        // sees it as one batch; the two calls must stay paired.
        m_handler.startBatchChanges();

        Card card;
        for (int i = 0; i < NUMBER_OF_ROWS; ++i) {
            String name = "pile" + (i + 1);
            Slot slot = model.getSlot(name);
            for (int j = 0; j < i + 1; ++j) {
                card = deck.getNext();
                if (j < i)
                    model.turnCard(card);
                model.addCard(card, slot);
            }
        }

        // getNext returning null marks the end of the deck and stops the loop.
        for (card = deck.getNext(); card != null; card = deck.getNext()) {
            model.turnCard(card);
            model.addCard(card, m_closedReserve);
        }

        m_handler.finishBatchChanges();
    }

    public void startGame() {
        // The slot references must be refreshed before dealing, since dealCards adds cards to
        // m_closedReserve.
        reloadModel();
        dealCards(m_model);
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canReshuffle() {
        return true;
    }

    /**
     * Face-down cards are turned up before joining the deck, so every card enters it in the same
     * state and reshuffle can turn each dealt card once. clearSlot runs after the loop, so the
     * slot is not changed while its cards are being iterated.
     */
    private void emptySlot(Slot slot, CardsShuffler deck) {
        for (Card card : slot.getCards()) {
            if (!card.isFaceUp())
                m_model.turnCard(card);
            deck.addCard(card);
        }
        m_model.clearSlot(slot);
    }

    /**
     * Gathers the cards of all piles and both reserves, shuffles them and redeals them inside one
     * model transaction; foundation cards stay where they are.
     */
    public void reshuffle() {
        CardsShuffler deck = CardsShuffler.emptyDeck();

        m_model.startTransaction();

        for (int i = 0; i < NUMBER_OF_ROWS; ++i) {
            String name = "pile" + (i + 1);
            Slot slot = m_model.getSlot(name);

            emptySlot(slot, deck);
        }

        emptySlot(m_reserve, deck);
        emptySlot(m_closedReserve, deck);

        deck.shuffle();
        Card cardToDeal = deck.getNext();
        // slotNum is the pile now being filled, counted from zero; it moves on once pile slotNum+1
        // holds slotNum+1 cards.
        int slotNum = 0;

        // Dealt cards alternate between the current pile and the closed reserve. Trace: card 1
        // goes to pile1, which then holds 1 card, so slotNum becomes 1; card 2 goes to the closed
        // reserve; card 3 goes to pile2, which holds 1 card, so slotNum stays; card 4 goes to the
        // reserve; card 5 goes to pile2, which now holds 2 cards, so slotNum becomes 2.
        while (cardToDeal != null) {
            String name = "pile" + (slotNum + 1);
            Slot slot = m_model.getSlot(name);

            m_model.turnCard(cardToDeal);
            m_model.addCard(cardToDeal, slot);
            if (slot.getNumOfCards() == slotNum + 1)
                ++slotNum;

            cardToDeal = deck.getNext();
            if (cardToDeal != null) {
                m_model.turnCard(cardToDeal);
                m_model.addCard(cardToDeal, m_closedReserve);

                cardToDeal = deck.getNext();
            }
        }

        // Every dealt card was turned above, so the top card of each non-empty pile is turned once
        // more, leaving it as the one playable card.
        for (slotNum = 0; slotNum < NUMBER_OF_ROWS; ++slotNum) {
            String name = "pile" + (slotNum + 1);
            Slot slot = m_model.getSlot(name);

            if (!slot.isEmpty()) {
                Card lastCard = slot.getLastCard();
                m_model.turnCard(lastCard);
            }
        }

        m_model.commitTransaction();
    }

    /**
     * On a pile, a touched face-up card is dragged itself, and a face-down card yields the first
     * face-up card above it, or null if there is none. A face-up foundation card is dragged itself.
     * Any face-up reserve card yields the reserve's top card. Everything else yields null.
     */
    public Card suggestCardToDrag(Card card) {
        Slot slot = m_model.getSlot(card);

        //in a pile, drag from the first face-up card at or above the touched one
        for (Slot pile : m_piles) {
            if (pile == slot) {
                if (card.isFaceUp())
                    return card;

                // Walks toward the top of the pile with getNextInSlot; the first face-up card met
                // is where the draggable run begins.
                for (Card it = m_model.getNextInSlot(card);
                     it != null; it = m_model.getNextInSlot(it)) {
                    if (it.isFaceUp()) {
                        return it;
                    }
                }
            }
        }

        if (card.isFaceUp()) {
            for (Slot foundation : m_foundations)
                if (foundation == slot)
                    return card;

            if (slot == m_reserve)
                return m_reserve.getLastCard();
        }

        return null;
    }

    /**
     * Foundation targets get the handler's cheer variant of the move; every other slot gets the
     * plain move.
     */
    private void moveCardToSlot(Card card, Slot slot) {
        boolean isFoundation = false;
        for (Slot foundation : m_foundations)
            if (foundation == slot)
                isFoundation = true;

        if (isFoundation)
            m_handler.moveCardWithCheer(card, slot);
        else
            m_handler.moveCard(card, slot);
    }

    /**
     * An illegal move is dropped with no effect and no feedback; status is updated only after a
     * move is made.
     */
    public void move(Card card, Slot slot) {
        if (isMoveLegal(card, slot)) {
            moveCardToSlot(card, slot);
            updateStatus();
        }
    }

    /**
     * On a non-empty pile, the top card must be face up, must be of alternate colour and must be
     * isNextInRankTo the moved card, and neither card may be an ace. An empty pile takes only a
     * king. The moved card's position in its own slot is not checked here.
     */
    private boolean isMoveToPileLegal(Card card, Slot pile) {
        boolean legal = true;
        //can move to pile
        Card lastCard = pile.getLastCard();
        if (lastCard != null) {
            //can move if...
            //has alternate color and is next in rank
            if (!(lastCard.hasAlternateColor(card) && lastCard.isNextInRankTo(card))
                    //and none of the cards are ace
                    || card.isAce() || lastCard.isAce()) {
                return false;
            }
            //and last card is face up
            if (!lastCard.isFaceUp()) {
                legal = false;
            }
        } else {
            //can move if a card is King
            if (card.rank() != Rank.KING) {
                legal = false;
            }
        }

        return legal;
    }

    /**
     * An empty foundation accepts only an ace. Otherwise the card must match the top card's suit
     * and be next in rank to it.
     */
    private boolean isMoveToFoundationLegal(Card card, Slot foundation) {
        if (foundation.isEmpty()) {
            if (card.rank() != Rank.ACE) {
                return false;
            }
        } else {
            Card lastCard = foundation.getLastCard();
            if (!lastCard.isTheSameSuit(card) || !card.isNextInRankTo(lastCard)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Pile targets are judged before the source is looked at, so a pile move is allowed for a card
     * that is not the top of its slot, while a foundation target needs the card on top. Any other
     * target, including both reserves, is refused.
     */
    public boolean isMoveLegal(Card card, Slot slot) {
        for (Slot pile : m_piles) {
            if (pile == slot) {
                return isMoveToPileLegal(card, pile);
            }
        }
        Slot cardSlot = m_model.getSlot(card);

        //can move only from the top
        if (cardSlot.getLastCard() != card)
            return false;

        for (Slot foundation : m_foundations) {
            if (foundation == slot) {
                return isMoveToFoundationLegal(card, foundation);
            }
        }

        return false;
    }

    /**
     * Same as isMoveLegal but without the top-of-slot rule, so hints can ask whether a buried card
     * would fit somewhere once the cards above it are gone.
     */
    private boolean isMovePotentiallyLegal(Card card, Slot slot) {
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

    /**
     * Runs in a model transaction that the finally block commits unless abort was set. The return
     * true statements inside the try therefore still commit their move, while the returns of false
     * cancel the transaction.
     */
    public boolean click(Card card, boolean exact) {
        Slot slot = m_model.getSlot(card);

        boolean abort = false;
        try {
            m_model.startTransaction();

            // Any click on a non-empty closed reserve moves the clicked card, turned, onto the
            // open reserve.
            if (slot == m_closedReserve && !slot.isEmpty()) {
                assert !card.isFaceUp();

                m_handler.moveAndTurnCard(card, m_reserve, AnimationSpeed.SLOW);
                updateStatus();
            } else if (card == slot.getLastCard()) {
                // A face-down top card is turned and reported to the handler as newly unfolded.
                if (!card.isFaceUp()) {
                    m_handler.turnCard(card);
                    updateStatus();
                    m_handler.newCardUnfolded(card);
                } else {
                    // An ace goes to the first empty foundation unless it already sits on a
                    // foundation. Any other card goes to the first foundation whose top card has
                    // its suit and which it isNextInRankTo; for example, a clicked two of hearts
                    // finds the foundation topped by the ace of hearts.
                    for (Slot foundation : m_foundations) {
                        if (card.isAce()) {
                            if (foundation.isEmpty() && !m_foundations.contains(slot)) {
                                moveCardToSlot(card, foundation);
                                updateStatus();
                                return true;
                            }
                        } else if (!foundation.isEmpty()) {
                            Card lastFoundationCard = foundation.getLastCard();
                            if (card.isTheSameSuit(lastFoundationCard) &&
                                    card.isNextInRankTo(lastFoundationCard)) {
                                moveCardToSlot(card, foundation);
                                updateStatus();
                                return true;
                            }
                        }
                    }

                    //nothing could be done
                    abort = true;
                    return false;
                }
            } else {
                // A click on any card but the top one of a slot other than the closed reserve does
                // nothing and cancels the transaction.
                abort = true;
                return false;
            }
        } finally {
            if (abort)
                m_model.cancelTransaction();
            else
                m_model.commitTransaction();
        }

        return true;
    }

    /**
     * Moves reserve cards back one at a time from the top, so they land in reverse order and the
     * card drawn first will be drawn first again. The loop ends only because each move takes the
     * top card out of the reserve.
     */
    private void moveCardsBackToPile() {
        assert m_closedReserve.isEmpty();
        while (m_reserve.getNumOfCards() > 0) {
            Card card = m_reserve.getLastCard();
            m_handler.moveAndTurnCard(card, m_closedReserve, AnimationSpeed.SLOW);
        }
    }

    @Override
    public boolean click(Slot slot) {
        // Only a click on the closed reserve slot itself is handled, by recycling the open reserve
        // into it; a click on any other slot returns false.
        if (slot == m_closedReserve) {
            m_model.startTransaction();

            moveCardsBackToPile();

            m_model.commitTransaction();

            return true;
        }

        return false;
    }

    /**
     * True when neither reserve holds a card and no pile card is face down, so every remaining
     * card lies visible on the piles.
     */
    private boolean isGameSolved() {
        if (!m_closedReserve.isEmpty() || !m_reserve.isEmpty()) {
            return false;
        }

        for (Slot pile : m_piles) {
            for (Card card : pile.getCards()) {
                if (!card.isFaceUp()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void autoComplete() {
        // Expects isGameSolved to hold. Aces are placed first so that each later card can find a
        // foundation topped by its own suit.
        m_model.startTransaction();

        assert isGameSolved();

        //first move all Aces to the foundations
        for (Slot pile : m_piles) {
            Card lastCard = pile.getLastCard();
            assert lastCard.isFaceUp();

            if (lastCard != null && lastCard.isAce()) {
                for (Slot foundation : m_foundations) {
                    if (foundation.isEmpty()) {
                        moveCardToSlot(lastCard, foundation);
                        break;
                    }
                }
            }
        }

        // One pass per rank, in TWO_TO_ACE order. At each rank only pile top cards of that rank
        // move, each to the foundation of its suit. For example, with the two of clubs on top of a
        // pile, the rank-two pass moves it onto the foundation holding the ace of clubs.
        for (Rank rank : Card.allRanks(RankOrder.TWO_TO_ACE)) {
            for (Slot pile : m_piles) {
                if (!pile.isEmpty()) {
                    Card lastCard = pile.getLastCard();
                    if (lastCard.rank() == rank) {
                        for (Slot foundation : m_foundations) {
                            assert lastCard.isFaceUp();
                            if (lastCard.suit() == foundation.getLastCard().suit()) {
                                moveCardToSlot(lastCard, foundation);
                                break;
                            }
                        }
                    }
                }
            }
        }
        m_model.commitTransaction();
        // updateStatus runs after the commit so that the victory check sees the finished moves.
        updateStatus();
    }

    /**
     * Foundations are not inspected here; every pile and both reserves being empty alone counts as
     * a win.
     */
    public boolean isGameWon() {
        for (Slot pile : m_piles) {
            if (!pile.isEmpty())
                return false;
        }

        return m_closedReserve.isEmpty() && m_reserve.isEmpty();
    }

    private void updateStatus() {
        // A declared victory skips the auto-unfold and auto-complete steps.
        if (isGameWon()) {
            m_handler.declareVictory();
        } else {
            if (unfoldCardsAutomatically) {
                for (Slot pile : m_piles) {
                    if (!pile.isEmpty() && !pile.getLastCard().isFaceUp()) {
                        m_handler.turnCard(pile.getLastCard());
                        m_handler.newCardUnfolded(pile.getLastCard());
                    }
                }
            }

            // The "auto_dismissed" property is set before the dialog is shown, so the dialog is
            // offered at most once while that property stays in the model.
            if (isGameSolved() && m_model.getProperty("auto_dismissed", null) == null) {
                m_model.addProperty("auto_dismissed", true);
                m_handler.showAutoCompleteDialog();
            }
        }
    }

    /**
     * Builds one suggested move from the current table. Each try method returns null when it finds
     * nothing, and getHint runs them in priority order.
     */
    private class HintBuilder {
        /**
         * A Hint with a null target points at a face-down pile top that should be turned over.
         */
        private Hint tryUncoverCard() {
            for (Slot pile : m_piles) {
                Card card = pile.getLastCard();
                if (card == null) {
                    continue;
                }
                if (!card.isFaceUp()) {
                    return new Hint(card, null);
                }
            }

            return null;
        }

        /**
         * Foundations are tried before piles, and the card's own pile is skipped; null means there
         * is no legal target.
         */
        private Slot whereCanCardBeMoved(final Card card) {
            Slot pile = card.getSlot();
            for (Slot foundation : m_foundations) {
                if (isMoveLegal(card, foundation)) {
                    return foundation;
                }
            }

            for (Slot nextPile : m_piles) {
                if (nextPile == pile)
                    continue;

                if (isMoveLegal(card, nextPile)) {
                    return nextPile;
                }
            }

            return null;
        }

        /**
         * Like whereCanCardBeMoved, except that the foundation check ignores whether the card is
         * the top of its slot.
         */
        private Slot whereCanCardBePotentiallyMoved(final Card card) {
            Slot pile = card.getSlot();
            for (Slot foundation : m_foundations) {
                if (isMovePotentiallyLegal(card, foundation)) {
                    return foundation;
                }
            }

            for (Slot nextPile : m_piles) {
                if (nextPile == pile)
                    continue;

                if (isMoveLegal(card, nextPile)) {
                    return nextPile;
                }
            }

            return null;
        }

        private boolean isFoundation(Slot slot) {
            for (Slot foundation : m_foundations) {
                if (foundation == slot)
                    return true;
            }

            return false;
        }

        /**
         * Finds a face-up king lying directly on a face-down card in the same pile; moving such a
         * king to an empty pile would uncover that card.
         */
        private Card getWaitingKing() {
            for (Slot pile : m_piles) {
                for (Card card : pile.getCards()) {
                    if (card.rank() == Rank.KING && card.isFaceUp() && 
                                card.getIndex() > 0) {
                      if(!card.getSlot().getCard(card.getIndex() - 1).isFaceUp()) {
                          return card;
                      }
                    }
                }
            }

            return null;
        }

        /**
         * Walks each pile from the top down through its face-up cards, stopping at the first
         * face-down one, and proposes a move only when it reveals something.
         */
        private Hint tryMoveCardsToPileOrFoundationIfItUncoversAnything() {
            for (Slot pile : m_piles) {
                for (int i = pile.getNumOfCards(); i > 0; --i) {
                    final Card card = pile.getCard(i - 1);
                    if (!card.isFaceUp())
                        break;

                    Slot slot = whereCanCardBeMoved(card);
                    // There are three cases below a movable card. A face-down card below gets
                    // uncovered. A face-up card below counts only if it could then go to a
                    // foundation, and the two moves are paired unless the first target is itself a
                    // foundation. With no card below, the pile empties, which is proposed for a
                    // non-king only when a waiting king could fill it.
                    if (slot != null) {
                        Card previousCard = null;
                        if (i > 1) {
                            previousCard = pile.getCard(i - 2);
                        }
                        if (previousCard != null) {
                            Slot previousCardSlot = null;
                            if (previousCard.isFaceUp()) {
                                previousCardSlot = whereCanCardBePotentiallyMoved(previousCard);
                                if (previousCardSlot != null && !isFoundation(previousCardSlot)) {
                                    previousCardSlot = null;
                                }
                            }

                            // Example: a face-down card under the seven of spades, with the seven
                            // movable onto another pile; previousCard is face down, so the hint is
                            // that single move.
                            if (!previousCard.isFaceUp() || previousCardSlot != null)
                                return previousCardSlot == null || isFoundation(slot) ?
                                        new Hint(card, slot) :
                                        new Hint(card, slot, previousCard, previousCardSlot);
                        } else {
                            if (card.rank() != Rank.KING) {
                                Card kingCard = getWaitingKing();
                                if (kingCard != null) {
                                    return new Hint(card, slot);
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }

        //move a whole face-up pile that does not start with a king
        private Hint tryMoveAllCardsToPile() {
            for (Slot pile : m_piles) {
                if (pile.isEmpty())
                    continue;

                final Card card = pile.getCard(0);

                //skip piles starting with a face-down card or a king
                if (!card.isFaceUp() || card.rank() == Rank.KING) {
                    continue;
                }
                // For a pile target, isMoveLegal does not need the bottom card to be on top; a
                // foundation target accepts it only when it is the pile's sole card.
                Slot slot = whereCanCardBeMoved(card);
                if (slot != null) {
                    return new Hint(card, slot);
                }
            }

            return null;
        }

        private Slot whereCanStackCardBeMoved(Card card) {
            // A null check covers an empty open reserve, whose getLastCard result is passed in. No
            // pile is skipped, since a reserve card never sits on a pile.
            if (card == null) {
                return null;
            }
            for (Slot foundation : m_foundations) {
                if (isMovePotentiallyLegal(card, foundation)) {
                    return foundation;
                }
            }

            for (Slot nextPile : m_piles) {
                if (isMoveLegal(card, nextPile)) {
                    return nextPile;
                }
            }

            return null;
        }

        private Hint tryMoveCardsFromStack(Card card) {
            Slot slotTo = whereCanStackCardBeMoved(card);

            return (slotTo != null) ? new Hint(card, slotTo) : null;
        }

        private Hint tryMoveCardsFromStack() {
            // The open reserve's top card is tried first as a direct move. Failing that, if any
            // closed reserve card could be placed somewhere, the hint is to draw the next card.
            Card openCard = m_reserve.getLastCard();
            Hint hint = tryMoveCardsFromStack(openCard);
            if (hint == null) {
                for (Card card : m_closedReserve.getCards()) {
                    Slot slotTo = whereCanStackCardBeMoved(card);
                    if (slotTo != null) {
                        hint = new Hint(m_closedReserve.getLastCard(), m_reserve);
                        break;
                    }
                }
            } else {
                return hint;
            }

            // Otherwise, if a card lower in the open reserve could be placed, the hint is to
            // recycle the open reserve when the closed reserve is empty, or else to keep drawing.
            if (hint == null) {
                for (Card card : m_reserve.getCards()) {
                    Slot slotTo = whereCanStackCardBeMoved(card);
                    if (slotTo != null) {
                        if (m_closedReserve.isEmpty()) {
                            return new Hint(m_reserve.getLastCard(), m_closedReserve);
                        } else {
                            return new Hint(m_closedReserve.getLastCard(), m_reserve);
                        }
                    }
                }
            }

            return hint;
        }

        private Hint tryMoveCardsToFoundation(Slot foundation) {
            // Returns the first pile top card that this foundation legally accepts.
            for (Slot pile : m_piles) {
                Card card = pile.getLastCard();
                if (card != null && isMoveLegal(card, foundation)) {
                    return new Hint(card, foundation);
                }
            }

            return null;
        }

        private Hint tryMoveCardsToFoundation(boolean smallest) {
            // Scans ranks in TWO_TO_ACE order and, for each rank, the foundations whose top rank
            // passes Card.isRankNextTo; empty foundations are tried on every rank. With smallest
            // set, the first such foundation that no pile top card fits ends the search with null.
            // Without it, the scan goes on to later ranks.
            int foundationCount = 0;
            for (Rank rank : Card.allRanks(RankOrder.TWO_TO_ACE)) {
                for (Slot foundation : m_foundations) {
                    if (!foundation.isEmpty()) {
                        if (!Card.isRankNextTo(rank, foundation.getLastCard().rank())) {
                            //advance to next foundation
                            continue;
                        } else {
                            Hint hint = tryMoveCardsToFoundation(foundation);
                            if (hint != null)
                                return hint;
                            else {
                                ++foundationCount;
                                if (smallest)
                                    return null;
                            }
                        }
                    } else {
                        Hint hint = tryMoveCardsToFoundation(foundation);
                        if (hint != null)
                            return hint;
                    }

                    //give up once more foundations were checked than exist
                    if (foundationCount > m_foundations.size())
                        return null;
                }
            }

            return null;
        }

        public Hint getHint() {
            // Priority order: turn a face-down pile top, then a foundation move at the first
            // fitting rank, then moves that uncover cards, then reserve play, then any foundation
            // move, and last a whole-pile move. Null means there is no hint.
            Hint hint = tryUncoverCard();
            if (hint == null) {
                hint = tryMoveCardsToFoundation(true);
                if (hint == null) {
                    hint = tryMoveCardsToPileOrFoundationIfItUncoversAnything();
                    if (hint == null) {
                        hint = tryMoveCardsFromStack();
                        if (hint == null) {
                            hint = tryMoveCardsToFoundation(false);
                            if (hint == null) {
                                hint = tryMoveAllCardsToPile();
                                if (hint == null) {
                                    hint = null;
                                }
                            }
                        }
                    }
                }
            }

            return hint;
        }
    }

    public Hint getHint() {
        // Delegates to the single HintBuilder, which keeps no state of its own between calls.
        return hintBuilder.getHint();
    }

    @Override
    public void autoUnfoldCards(boolean unfold) {
        // Read by updateStatus after each later move.
        unfoldCardsAutomatically = unfold;
    }

    /**
     * No difficulty levels apply here; this method and the three hooks after it do nothing.
     */
    @Override
    public void setDifficulty(int difficulty) {
    }

    @Override
    public void updateCards() {
    }

    @Override
    public void tutorialStepFinished() {
    }

    @Override
    public void gameStarted() {
    }
}
