package com.britevo.solitairechampion.model;

import com.britevo.logging.Logger;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.ExpandingDirtMap;
import com.britevo.solitairechampion.graphics.HintArrowPositionCalculator;

public class PhysicalModel extends ObservableModel implements AbstractPhysicalModel {
    private PhysicalSlot m_dropCandidate = null;
    private PhysicalHand m_hand;
    private Hint m_hint = null;
    private DirtMap m_dirtyRects = new ExpandingDirtMap();
    private int m_offset = 0;
    private SpacingCalculator m_spacingCalculator;
    private DrawRect m_fullScreenRect;
    private Logger logger = Logger.getLogger(this.getClass());
    private LayoutManager m_layoutManager;
    private AbstractLogicalModel m_logicalModel;
    private HintArrowPositionCalculator m_hintCalculator;

    public PhysicalModel(LayoutManager layoutManager, AbstractLogicalModel logicalModel) {
        m_layoutManager = layoutManager;
        m_logicalModel = logicalModel;
        m_hintCalculator = new HintArrowPositionCalculator(layoutManager.getLayout());
    }

    /**
     * Updates positions of Cards, etc. if layout has been changed.
     */
    @Override
    public void updateSpacing() {
        // refresh() must have run first, since it creates m_spacingCalculator. All piles are added
        // before any card is positioned because the chosen spacing depends on every pile.
        m_spacingCalculator.reset();
        Layout layout = m_layoutManager.getLayout();
        for(Slot slot : m_logicalModel.getSlots()) {
            DrawPos slotPos = layout.getSlotLocation(slot.name());
            slot.physicalSlot().setPosition(slotPos);

            // Only DOWN slots count as piles; other directions do not affect spacing.
            if (slot.physicalSlot().direction() == PhysicalSlot.Direction.DOWN) {

                int openCards=0;
                int closedCards=0;
                for(Card card: slot.getCards()) {
                    if (card.isFaceUp()) {
                        ++openCards;
                    } else {
                        ++closedCards;
                    }
                }
                m_spacingCalculator.addPile(openCards, closedCards);
            }
        }

        for(Slot slot: m_logicalModel.getSlots()) {
            updateCardsPositionInSlot(slot);
        }
    }
    /**
     * Regenerates whole physical model.
     * Also scales model to current resolution.
     */
    @Override
    public void refresh() {
        logger.info("Refreshing physical model");
        Layout layout = m_layoutManager.getLayout();
        // The hint calculator is rebuilt even when the layout is null, while the rest of refresh
        // then changes nothing.
        m_hintCalculator = new HintArrowPositionCalculator(m_layoutManager.getLayout());

        if ( layout != null ) {
            m_spacingCalculator = new SpacingCalculator(layout.gameArea().height());
            m_spacingCalculator.setCardHeight(layout.getCardHeight());
            // Levels 0, 1 and 2 hold the MINIMUM, COMFORTABLE and MAXIMUM spacings from the
            // layout.
            m_spacingCalculator.setOpenCardSpacing(0, layout.openCardsSpacing(Layout.Spacing.MINIMUM));
            m_spacingCalculator.setOpenCardSpacing(1, layout.openCardsSpacing(Layout.Spacing.COMFORTABLE));
            m_spacingCalculator.setOpenCardSpacing(2, layout.openCardsSpacing(Layout.Spacing.MAXIMUM));
            m_spacingCalculator.setClosedCardSpacing(0, layout.closedCardsSpacing(Layout.Spacing.MINIMUM));
            m_spacingCalculator.setClosedCardSpacing(1, layout.closedCardsSpacing(Layout.Spacing.COMFORTABLE));
            m_spacingCalculator.setClosedCardSpacing(2, layout.closedCardsSpacing(Layout.Spacing.MAXIMUM));

            for(Slot slot : m_logicalModel.getSlots()) {
                PhysicalSlot physicalSlot = slot.physicalSlot();
                DrawPos slotPos = layout.getSlotLocation(slot.name());
                // Physical slots and cards are created only when missing; existing ones are
                // repositioned, so repeated refreshes keep the same objects.
                if (physicalSlot == null) {
                    physicalSlot = new PhysicalSlot(slot,
                            layout.getSlotType(slot.name()),
                            layout.getSlotDirection(slot.name()),
                            layout.getSlotStackingCycle(slot.name()),
                            m_layoutManager,
                            slotPos.left(), slotPos.top());
                    ((MutableSlot) slot).setPhysicalSlot(physicalSlot);

                } else {
                    physicalSlot.setPosition(slotPos);
                }

                for(Card card : slot.getCards()) {
                    PhysicalCard physicalCard = card.physicalCard();
                    if (physicalCard == null) {
                        physicalCard = new PhysicalCard(card, m_layoutManager);
                        m_logicalModel.setPhysicalCard(card, physicalCard);
                    }
                }
            }

            // Runs after every card has a PhysicalCard, since positioning reads
            // card.physicalCard() for each card.
            updateSpacing();
            update();
            // The full-screen flag is set before markDirty so observers redraw everything at the
            // new scale.
            m_dirtyRects.setFullScreen();
            markDirty();
            logModel();
        }
    }

    private void updateCardsPositionInSlot(Slot slot) {
        // Each card is offset by the sum of the spacings of the cards above it. With closed
        // spacing 10 and open spacing 30, two closed cards and one open card sit at 0, 10 and 20,
        // and the next card would go at 50.
        int spacing = 0;
        for(Card card: slot.getCards()) {
            // Tilt is reset to 0 so repositioned cards are drawn straight.
            card.physicalCard().setTilt(0.0, m_dirtyRects);
            slot.physicalSlot().updateCardPosition(card.physicalCard(), slot.physicalSlot().position(), spacing, m_dirtyRects);
            spacing += (card.isFaceUp()) ? m_spacingCalculator.openCardSpacing() : m_spacingCalculator.closedCardSpacing();
        }
        updateHintDirtyRects();
    }
    /**
     * Updates state of a physical model, so that next frame can be drawn.
     */
    @Override
    public void update() {
        // A hand only exists after pickupSequence, and it follows the current open-card spacing.
        if (m_hand != null) {
            m_hand.update(m_dirtyRects, m_spacingCalculator.openCardSpacing());
        }
    }

    private void logModel() {
    }

    /**
     * Gets Iterator of PhysicalSlots on a model.
     * @return Iterator of PhysicalSlots present in the model.
     */
    @Override
    public Iterable<PhysicalSlot> getSlots() {
        return new PhysicalSlotIterable(m_logicalModel.getSlots());
    }

    /**
     * Returns true if the model is stabilized, i.e. there is no hand or the hand is stabilized.
     * @return True if the model is stabilized, false otherwise.
     */
    @Override
    public boolean isStabilized() {
        return (m_hand == null || m_hand.isStabilized());
    }

    @Override
    public void markDirty() {
        this.setChanged();
        this.notifyObservers();
    }

    @Override
    public void markFullScreenDirty() {
        m_dirtyRects.setFullScreen();
        markDirty();
    }


    /**
     * For passed coordinates, returns PhysicalCard of nearest Card in a model if it lies
     * in a distance smaller than tolerance or null otherwise.
     * @param x axis coordinate of tested point.
     * @param y axis coordinate of tested point.
     * @param tolerancy if distance between point (x, y) and any physical card in the model
     *                  is higher than tolerancy, null will be returned.
     * @return Card with PhysicalCard that is the closest to the point or null if there is
     * no Card, which PhysicalCard lies closer to point than tolerancy value.
     * If more than one Card has the same distance, the one on the top will be returned.
     */
    @Override
    public PhysicalCard getCardAt(int x, int y, int tolerancy) {
        Card card = null;
        int minimalDistance = tolerancy;
        for(Slot slot : m_logicalModel.getSlots()) {
            for(Card cardInSequence : slot.getCards()) {
                int distance = cardInSequence.physicalCard().getDistancePoint(x, y);
                // Because of <=, a tie goes to the card visited last: the later card in a slot, or
                // a card in a later slot.
                if (distance <= tolerancy && distance <= minimalDistance) {
                    card = cardInSequence;
                    minimalDistance = distance;
                }
            }
        }
        return card != null ? card.physicalCard() : null;
    }

    /**
     * For passed coordinates searches for a PhysicalSlot that contains this coordinates.
     * @param x axis coordinate of tested point.
     * @param y axis coordinate of tested point.
     * @return PhysicalSlot that contains point (x, y) or null if there is no such slot.
     */
    @Override
    public PhysicalSlot getSlotAt(int x, int y) {
        Slot slot = null;
        for(Slot slotInSequence : m_logicalModel.getSlots() ) {
            // Where slots overlap, the last matching slot in model order wins.
            if (slotInSequence.physicalSlot().containsPoint(x, y)) {
                slot = slotInSequence;
            }
        }

        return (slot != null) ? slot.physicalSlot() : null;
    }

    /**
     * Gets nearest to a given point object on the model. Object is returned if it lies closer than maxDistance.
     * Slots are only considered when empty.
     * @param x x of the point.
     * @param y y of the point.
     * @param maxDistance maximal distance between a point and an object, for which object can be returned.
     * @return Nearest object, or null if there's no object lies at distance smaller than maxDistance from point.
     */
    @Override
    public PhysicalObject getNearestObject(int x, int y, int maxDistance) {
        PhysicalObject nearestObject = null;
        int minimalDistance = maxDistance;

        for(Slot slot : m_logicalModel.getSlots()) {
            // Empty slots compete with their own area; non-empty slots compete only through their
            // cards. Ties go to the object visited last.
            if (slot.isEmpty()) {
                int distance = slot.physicalSlot().getDistancePoint(x, y);
                if ( distance <= minimalDistance ) {
                    nearestObject = slot.physicalSlot();
                    minimalDistance = distance;
                }
            } else {
                for(Card cardInSequence : slot.getCards()) {
                    int distance = cardInSequence.physicalCard().getDistancePoint(x, y);
                    if (distance <= minimalDistance) {
                        nearestObject = cardInSequence.physicalCard();
                        minimalDistance = distance;
                    }
                }
            }
        }
        return nearestObject;
    }


    /**
     * Starts moving sequence of cards beginning with card passed.
     * @param card Card with which sequence starts.
     * @return true if Card passed as argument was found and picked up - false otherwise.
     */
    @Override
    public boolean pickupSequence(Card card, DrawPos gripPos) {
        for(Slot slot : m_logicalModel.getSlots()) {
            boolean pickingUp = false;
            for(Card cardInSequence : slot.getCards()) {
                // Every card from the matched one to the end of the slot is picked up, and the
                // hand is built from the matched card.
                if (cardInSequence == card) {
                    pickingUp = true;
                    m_hand = new PhysicalHand(slot, cardInSequence, m_layoutManager.getLayout(), gripPos);
                }

                if (pickingUp) {
                    cardInSequence.physicalCard().pickUp(m_dirtyRects);
                }
            }
            // Stops at the slot holding the card; observers are notified only when something was
            // picked up.
            if (pickingUp) {
                markDirty();
                logModel();
                return true;
            }
        }
        updateHintDirtyRects();
        return false;
    }

    /**
     * Drops hand preserving position at which the hand was lying in last update.
     */
    @Override
    public void dropHand() {

        // Every card in every slot is dropped, not only those in the hand.
        for(Slot slot :m_logicalModel.getSlots()) {
            for(Card card: slot.getCards()) {
                card.physicalCard().drop(m_dirtyRects);
            }
        }

        m_hand = null;
        updateHintDirtyRects();
        markDirty();
        logModel();
    }

    /**
     * Gets hand.
     * @return PhysicalHand object operated by the player or null if there is no hand.
     */
    @Override
    public PhysicalHand getHand() {
        return m_hand;
    }

    private PhysicalSlot findSlot(Slot slot) {
        return slot.physicalSlot();
    }

    /**
     * Sets a PhysicalSlot which will accept cards in hand, if one will be dropped now. One per model can accept a PhysicalHand.
     * @param slot Slot that accepts cards or null if none accepts.
     */
    @Override
    public void setDropCandidate(Slot slot) {
        PhysicalSlot pslot  = (slot != null) ? slot.physicalSlot() : null;
        // Nothing happens when the candidate is unchanged. Otherwise every slot's highlight is
        // reset so at most one slot is the candidate. Dirty areas are recorded, but observers are
        // not notified.
        if (m_dropCandidate != pslot) {
            for(Slot anySlot : m_logicalModel.getSlots()) {
                anySlot.physicalSlot().resetDropCandidate(m_dirtyRects);
            }
            m_dropCandidate = null;

            if (slot != null) {
                m_dropCandidate = pslot;
                m_dropCandidate.setDropCandidate(m_dirtyRects);
            }
        }
    }

    @Override
    public Slot getDropCandidate() {
        return (m_dropCandidate == null) ? null : m_dropCandidate.getSlot();
    }

    /**
     * Counts distance between Slot passed and a point.
     * @param slot Slot from model.
     * @param x point x.
     * @param y point y.
     * @return Distance.
     */
    @Override
    public int getDistanceToSlot(Slot slot, int x, int y) {
        // The last card is the bottom-most one displayed, so the distance is to the nearer of the
        // slot outline and the card most recently placed there.
        Card lastCard = null;
        for(Card card : slot.getCards()) {
            lastCard = card;
        }

        PhysicalSlot pSlot = findSlot(slot);

        return (lastCard != null) ?
                Math.min(pSlot.getDistancePoint(x, y), lastCard.physicalCard().getDistancePoint(x, y))
                : pSlot.getDistancePoint(x, y);
    }

    /**
     * Moves a sequence of cards picked up during last pickupSequence.
     * @param x new x coordinate.
     * @param y new y coordinate.
     */
    @Override
    public void movePickedUpCards(int x, int y) {
        // Requires an active hand from pickupSequence; m_hand is null otherwise.
        m_hand.move(x, y);
        m_hand.update(m_dirtyRects, m_spacingCalculator.openCardSpacing());
        setChanged();
        // Hint areas are added before observers are notified so the same redraw includes the
        // arrow.
        updateHintDirtyRects();
        notifyObservers();
    }

    /**
     * Sets or clears hint.
     * @param hint Hint to set or null to clear.
     */
    @Override
    public void setHint(Hint hint) {
        // The old hint's areas are marked too, so its arrow is erased.
        updateHintDirtyRects();
        m_hint = hint;
        updateHintDirtyRects();
        markDirty();
    }

    /**
     * Returns currently displayed hint.
     * @return Currently displayed hint or null if no hint is displayed.
     */
    public Hint getHint() {
        return m_hint;
    }

    /**
     * Adds the current areas of every card and slot the hint points at, so the arrow is redrawn
     * after a card moves. The hint's primary card must have a PhysicalCard.
     */
    private void updateHintDirtyRects() {
        if (m_hint != null) {
            m_dirtyRects.add(m_hint.getCard().physicalCard().dirtyRect());
            if (m_hint.getSlot() != null) {
                m_dirtyRects.add(m_hint.getSlot().physicalSlot().dirtyRect());
            }
            if (m_hint.getSecondaryCard() != null) {
                m_dirtyRects.add(m_hint.getSecondaryCard().physicalCard().dirtyRect());
            }
            if (m_hint.getSecondarySlot() != null) {
                m_dirtyRects.add(m_hint.getSecondarySlot().physicalSlot().dirtyRect());
            }
        }
    }
    /**
     * Returns position of a start of hint displayed on a screen.
     * @return Start of the hint on screen or null if there is no hint.
     */
    @Override
    public DrawPos getHintFrom() {
        return m_hint != null ? m_hintCalculator.getFrom(m_hint.getCard(), m_hint.getSlot()) : null;
    }

    /**
     * Returns position of an end of hint displayed on a screen.
     * @return End of the hint on screen or null if there is no hint.
     */
    @Override
    public DrawPos getHintTo() {
        return m_hint != null ? m_hintCalculator.getTo(m_hint.getCard(), m_hint.getSlot()) : null;
    }

    /**
     * Returns position of a start of secondary hint displayed on a screen.
     * @return Start of the secondary hint on screen or null if there is none.
     */
    @Override
    public DrawPos getSecondaryHintFrom() {
        return (m_hint != null && m_hint.getSecondaryCard() != null) ?
                m_hintCalculator.getFrom(m_hint.getSecondaryCard(), m_hint.getSecondarySlot()) : null;
    }

    /**
     * Returns position of an end of secondary hint displayed on a screen.
     * @return End of the secondary hint on screen or null if there is none.
     */
    @Override
    public DrawPos getSecondaryHintTo() {

        return (m_hint != null && m_hint.getSecondaryCard() != null) ?
                m_hintCalculator.getTo(m_hint.getSecondaryCard(), m_hint.getSecondarySlot()) : null;
    }

    /**
     * Sets position of a card.
     * @param card Card to move.
     * @param x new x position.
     * @param y new y position.
     */
    @Override
    public void setCardPos(Card card, int x, int y) {
        card.physicalCard().setPos(x, y, m_dirtyRects);
        updateHintDirtyRects();
        markDirty();
    }

    /**
     * Picks up card from a slot.
     * @param card Card to pick up.
     */
    @Override
    public void pickupCard(Card card) {
        card.physicalCard().pickUp(m_dirtyRects);
        updateHintDirtyRects();
        markDirty();
    }

    /**
     * Drops previously picked up card to it's slots.
     * @param card Card to drop.
     */
    @Override
    public void dropCard(Card card) {
        card.physicalCard().drop(m_dirtyRects);
        updateHintDirtyRects();
        markDirty();
    }
    /**
     * Returns dirty rects to be redrawn in this frame.
     * @return DirtMap of areas to be redrawn.
     */
    @Override
    public DirtMap dirtyRects() {
        return m_dirtyRects;
    }


    /**
     * Resets dirty rect, so that all component have been redrawn.
     */
    @Override
    public void clearDirtyRects() {
        m_dirtyRects.reset();
    }

    /**
     * Sets turn progress of a card.
     * @param card Card to turn progress of.
     * @param turn Turn progress.
     */
    @Override
    public void setCardTurnProgress(Card card, double turn) {
        // Only records dirty areas; a redraw needs a later markDirty.
        card.physicalCard().setTurn(turn, m_dirtyRects);
        updateHintDirtyRects();
    }

    @Override
    public void finishCardTurn(Card card) {
        card.physicalCard().resetTurn(m_dirtyRects);
        updateHintDirtyRects();
    }

    /**
     * Gets rectangle where next card of a slot should be put.
     * @param slot Slot to be tested.
     * @return Rectangle in which next card of a Slot should be put.
     */
    @Override
    public DrawRect getNextCardRect(PhysicalSlot slot) {
        Card lastCard = slot.getSlot().getLastCard();

        // The offset of the next card depends on whether the current last card is face up. An
        // empty slot returns its own rectangle.
        return (lastCard != null) ? slot.getNextCardRect(lastCard.isFaceUp() ?
                                                         m_spacingCalculator.openCardSpacing() :
                                                         m_spacingCalculator.closedCardSpacing()
                                 ) : slot.rect();
    }

    /**
    * Sets model's screen offset.
    * @param offset Pixel value of vertical offset used for centering of a game.
     */
    @Override
    public void setOffset(int offset) {
        m_offset = offset;
    }

    /**
     * Gets offset of a model for the screen rendering.
     * @return Pixel offset of a page.
     */
    @Override
    public int offset() {
        return m_offset;
    }
}
