package com.britevo.solitairechampion.model;

import com.britevo.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

public class LogicalModel extends ObservableModel  implements AbstractLogicalModel {
    private static final int UNDO_STACK_DEPTH = 10;

    private List<Slot> m_slots = new ArrayList<Slot>();

    private Stack<byte[]> m_undoStack = new Stack<>();
    private Stack<byte[]> emptyUndoStack = new Stack<>();
    private byte[] m_lastUndoTransactionState;
    private int transactionsInProgress = 0;

    private TreeMap<String, Object> m_properties = new TreeMap<>();
    private TreeMap<String, Object> m_persistentProperties = new TreeMap<>();

    private Logger logger = Logger.getLogger(this.getClass());
    /**
     * Destroys model contents.
     */
    @Override
    public void clear() {
        logger.info("Clearing logical model");
        // Persistent properties survive clear(). The transaction count is reset, and observers are
        // not notified.
        m_cards.clear();
        m_slots.clear();
        m_undoStack.clear();
        transactionsInProgress = 0;
        m_lastUndoTransactionState = null;
        m_properties.clear();
    }

    /**
     * Allows to iterate through cards that lie on a Slot. Cards always List in
     * same order as displayed on screen (top to bottom etc.).
     * @param slot Slot to iterate.
     * @return Iterable<> of Cards.
     */
    @Override
    public Iterable<Card> getCards(Slot slot) {
        return slot.getCards();
    }

    /**
     * Allows to iterate through Slots in this model.
     * @return Iterable<> of Slots.
     */
    @Override
    public Iterable<Slot> getSlots() {
        return m_slots;
    }

    /**
     * Returns a Slot that contains Card passed as an argument.
     * @param forCard Card to look for.
     * @return Slot on which Card lies.
     */
    @Override
    public Slot getSlot(Card forCard) {
        return forCard.getSlot();
    }

    /**
     * Searches for a Slot with given name.
     * @param slotName Slot name.
     * @return Slot with given name or null otherwise.
     */
    @Override
    public Slot getSlot(String slotName) {
        for(Slot slot : m_slots) {
            if (slot.name().equals(slotName)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Gets next card on the Slot.
     * @param forCard Card to use.
     * @return Card that lies on the Slot next to the Card passed as an argument
     * or null if Card passed as an argument is not on the Slot or it's last Card.
     */
    @Override
    public Card getNextInSlot(Card forCard) {
        Slot slot = forCard.getSlot();
        int index = forCard.getIndex();

        // Returns null for the last card; the card's index must match its position in the slot.
        return (index+1 < slot.getNumOfCards()) ? slot.getCard(index+1) : null;
    }

    /**
     * Gets previous card on the Slot.
     * @param forCard Card to use.
     * @return Card that lies on the Slot before the Card passed as an argument
     * or null if Card passed as an argument is not on the Slot or it's first Card.
     */
    @Override
    public Card getPreviousInSlot(Card forCard) {
        Slot slot = forCard.getSlot();
        int index = forCard.getIndex();

        return (index-1 >= 0) ? slot.getCard(index-1) : null;
    }

    /**
     * Invalidates a game, so that it will be redrawn.
     */
    public void invalidate() {
        // While a transaction is open, change notifications are suppressed; the outermost commit
        // sends one.
        if (transactionsInProgress == 0) {
            setChanged();
            notifyObservers();
        }
    }
    /**
     * Adds new Slot to the model.
     * @param slotName name of the Slot - mainly for debugging.
     * @return newly created Slot.
     */
    @Override
    public Slot addSlot(String slotName) {
        Slot res = Slot.create(slotName);

        m_slots.add(res);

        invalidate();
        return res;
    }

    /**
     * Adds card to a Slot.
     * @param card Card class to add.
     * @param slot Slot on which to put.
     * Model client is responsible for adding card to one and only one Slot.
     */
    @Override
    public void addCard(Card card, Slot slot) {
        ((MutableCard) card).setIndex(slot.getNumOfCards());
        ((MutableSlot) slot).addCard(card);
        ((MutableCard) card).setSlot(slot);
        // getCard finds cards through this key, so it must equal the byte getCard builds with
        // Card.serialized.
        m_cards.put(card.serialize(), card);

        invalidate();
    }

    @Override
    public void moveSequence(Card card, Slot toSlot) {
        // The snapshot is taken before the cards are extracted, so undo restores the pre-move
        // layout.
        updateUndoStack();
        Slot fromSlot = getSlot(card);
        List<Card> cards = ((MutableSlot) fromSlot).extract(card);

        // Indexes continue from the target's current size: with 3 cards there, moving 2 gives them
        // indexes 3 and 4.
        int index = toSlot.getNumOfCards();
        for(Card cardMoved : cards) {
            ((MutableCard) cardMoved).setSlot(toSlot);
            ((MutableCard) cardMoved).setIndex(index);
            index++;
        }

        ((MutableSlot) toSlot).pushBack(cards);
        invalidate();
    }

    @Override
    public void turnCard(Card card) {
        updateUndoStack();
        ((MutableCard) card).turn();
        invalidate();
    }

    private void updateSlotsInCards() {
        for(Slot slot : m_slots) {
            for(Card card : slot.getCards()) {
                ((MutableCard) card).setSlot(slot);
            }
        }
    }
    /**
     * Loads model from an input stream.
     * @param state InputStream to load from.
     * @return false if a read failed; the model is then left as it was.
     */
    private boolean load(InputStream state, boolean addToUndoStack) {
        logger.debug("Loading logical model");
        try {
            // The reads must match the write order in save(OutputStream, Stack): slots,
            // properties, the undo stack only when one was written, then persistent properties. A
            // public load needs a stream from save or quickSave, since both write a stack.
            // Every object is read before any field is replaced.
            ObjectInputStream inputStream = new ObjectInputStream(state);
            List<Slot> slots = (List<Slot>)(inputStream.readObject());
            TreeMap<String, Object> properties = (TreeMap<String, Object>)(inputStream.readObject());
            // Undo snapshots are saved without an undo stack
            Stack<byte[]> undoStack = addToUndoStack ? (Stack<byte[]>)(inputStream.readObject()) : m_undoStack;
            TreeMap<String, Object> persistentProperties = (TreeMap<String, Object>)(inputStream.readObject());
            m_slots = slots;
            // Sets each card's slot to the slot whose list holds it after deserialization, before
            // anything looks up a card's slot.
            updateSlotsInCards();
            m_properties = properties;
            m_undoStack = undoStack;
            m_persistentProperties = persistentProperties;

            // m_cards is transient, so the lookup is rebuilt from the loaded slots, keyed by each
            // card's serialize() byte.
            m_cards.clear();
            for(Slot slot: m_slots) {
                for (Card card : slot.getCards() ) {
                    m_cards.put(card.serialize(), card);
                }
            }

            // Reached only if every read succeeded. When a read throws, no field has changed
            // and observers are not notified.
            invalidate();
            return true;
        } catch (StreamCorruptedException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } catch (ClassCastException e) {
        }
        return false;
    }

    /**
     * Loads logical model.
     * @param state - input stream to load from.
     */
    @Override
    public void load(InputStream state) {
        load(state, true);
    }

    /**
     * Saves logical model.
     * @param state - output stream to save into.
     */
    private void save(OutputStream state, Stack<byte[]> undoStack) {
        logger.debug("Saving logical model");
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(state);
            outputStream.writeObject(m_slots);
            outputStream.writeObject(m_properties);
            if (undoStack != null) {
                outputStream.writeObject(undoStack);
            }
            outputStream.writeObject(m_persistentProperties);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void save(OutputStream state) {
        save(state, m_undoStack);
    }

    @Override
    public void quickSave(OutputStream state) {
        // Writes an empty undo stack, so a later load starts with no undo history.
        save(state, emptyUndoStack);
    }

    /**
     * In-memory snapshot without the undo stack, so undo snapshots never nest copies of earlier
     * history.
     */
    private byte[] saveState() {
        ByteArrayOutputStream byteOutputStream=new ByteArrayOutputStream();
        save(byteOutputStream, null);
        return byteOutputStream.toByteArray();
    }

    /**
     * Called before every undoable change, so the snapshot holds the state from before the change.
     */
    private void updateUndoStack() {
        // Inside a transaction only the first change takes a snapshot, so the whole transaction
        // undoes as one step.
        if (transactionsInProgress > 0) {
            if (m_lastUndoTransactionState==null) {
                m_lastUndoTransactionState = saveState();
            }
        } else {
            m_undoStack.push(saveState());
            // Index 0 is the oldest entry, so the 11th push drops the oldest snapshot and the
            // depth stays at 10.
            if (m_undoStack.size() > UNDO_STACK_DEPTH) {
                m_undoStack.remove(0);
            }
        }
    }

    @Override
    public boolean undo() {
        boolean res = false;
        if (!m_undoStack.isEmpty()) {
            // The snapshot is loaded without an undo stack, so the rest of m_undoStack stays in
            // place and undo itself pushes nothing.
            byte[] previousState = m_undoStack.pop();
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(previousState);
            res = load(byteInputStream, false);
        }
        return res;
    }

    @Override
    public void startTransaction() {
        // Transactions nest; only the outermost start discards a leftover snapshot.
        if (transactionsInProgress == 0) {
            m_lastUndoTransactionState = null;
        }
        transactionsInProgress++;
    }

    @Override
    public void commitTransaction() {
        transactionsInProgress--;
        // Only the outermost commit pushes the transaction snapshot and notifies observers. A
        // transaction that changed nothing adds no undo entry.
        if (transactionsInProgress == 0) {
            if (m_lastUndoTransactionState != null) {
                m_undoStack.push(m_lastUndoTransactionState);
                if (m_undoStack.size() > UNDO_STACK_DEPTH) {
                    m_undoStack.remove(0);
                }
                m_lastUndoTransactionState = null;
            }
            invalidate();
        }
    }

    @Override
    public void cancelTransaction() {
        transactionsInProgress--;
        // Cancelling discards the snapshot but does not restore the model or notify observers.
        if (transactionsInProgress == 0) {
            m_lastUndoTransactionState = null;
        }
    }

    @Override
    public boolean canUndo() {
        return !m_undoStack.isEmpty();
    }

    @Override
    public boolean isStabilized() {
        return true;
    }

    @Override
    public<T> void addProperty(String key, T value) {
        m_properties.put(key, value);
    }

    @Override
    public<T> T getProperty(String key, T defaultValue) {
        @SuppressWarnings("unchecked")
        T res;
        try {
            // Persistent properties take precedence over ordinary ones with the same key. A stored
            // null reads as absent and yields defaultValue.
            res = (T)m_persistentProperties.get(key);
            if (res == null) {
                res = (T) m_properties.get(key);
                if (res==null) {
                    res = defaultValue;
                }
            }

        } catch(ClassCastException e) {
            res = defaultValue;
        }

        return res;
    }

    @Override
    public boolean hasProperty(String key) {
        boolean res = false;

        try {
            Object value = m_persistentProperties.get(key);
            if (value == null) {
                value = m_properties.get(key);
                if (value != null) {
                    res = true;
                }
            } else {
                res = true;
            }
        } catch(ClassCastException e) {
            res = false;
        }

        return res;
    }

    @Override
    public void deleteProperty(String key) {
        // Only ordinary properties are removed; a persistent value under the same key stays
        // visible to getProperty and hasProperty.
        m_properties.remove(key);
    }

    @Override
    public<T> void addPersistentProperty(String key, T value) {
        m_persistentProperties.put(key, value);
    }

    @Override
    public void setPhysicalCard(Card card, PhysicalCard pcard) {
        ((MutableCard) card).setPhysicalCard(pcard);
    }

    @Override
    public void addCard(Card card, String slotName) {
        addCard(card, getSlot(slotName));
    }

    @Override
    public void clearSlot(Slot slot) {
        updateUndoStack();
        ((MutableSlot) slot).clear();
    }

    @Override
    public void clearUndoStack() {
        m_undoStack.clear();
        invalidate();
    }

    @Override
    public Card getCard(Card.Suit suit, Card.Rank rank) {
        return m_cards.get(Card.serialized(suit, rank, true));
    }

    private transient TreeMap<Byte, Card> m_cards = new TreeMap<>();
}
