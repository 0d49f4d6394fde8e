/*
 * Declares the state a card-game model keeps: cards held in named slots, sequence moves, card
 * turns, saving and loading over streams, named properties, and transactions with undo. Cards are
 * looked up by suit and rank, and slots by name or by a card they hold.
 */
package com.britevo.solitairechampion.model;

import java.io.InputStream;
import java.io.OutputStream;

public interface AbstractLogicalModel 
{
  Card getCard(Card.Suit color, Card.Rank rank);
  
  Slot addSlot(String slotName);
  
  void addCard(Card card, String slotName);
  void addCard(Card card, Slot slot);
  void clearSlot(Slot slot);
  
  Slot getSlot(Card card);
  Slot getSlot(String slotName);
  Iterable<Slot> getSlots();
  Iterable<Card> getCards(Slot slot);
  Card getNextInSlot(Card card);
  Card getPreviousInSlot(Card card);
  
  void moveSequence(Card card, Slot newSlot); 
  void turnCard(Card card);
  
  /**
   * Pairs a logical card with a PhysicalCard, the same type that Card.physicalCard() returns.
   */
  void setPhysicalCard(Card card, PhysicalCard pCard);
  
  void save(OutputStream out);
  void quickSave(OutputStream out);
  void load(InputStream in);
  void clear();
  
  <T> T getProperty(String aPropName, T aDefault);
  <T> void addProperty(String aPropName, T aProp);
  <T> void addPersistentProperty(String aPropName, T aProp);
  boolean hasProperty(String aPropName);
  void deleteProperty(String aPropName);
  
  void startTransaction();
  void commitTransaction();
  void cancelTransaction();
  
  void clearUndoStack();
  boolean undo();
  boolean canUndo();
}
