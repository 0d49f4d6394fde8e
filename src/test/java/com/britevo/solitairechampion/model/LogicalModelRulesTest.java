package com.britevo.solitairechampion.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * Checks LogicalModel and Card rules on their own: every suit, rank and face state survives a
 * round trip through its byte form, moving one of two equal cards moves that exact instance, and
 * loading a cut-short save leaves the model untouched.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicalModelRulesTest {

	@Test
	public void everyCardByteReadsBackAsTheSameCard() {
		// The loops cover every suit, rank and face state, so a clash between two byte values
		// would fail here.
		for (Card.Suit suit : Card.Suit.values()) {
			for (Card.Rank rank : Card.Rank.values()) {
				for (boolean faceUp : new boolean[]{true, false}) {
					byte b = Card.serialized(suit, rank, faceUp);
					Card card = Card.create(b);
					assertEquals(suit, card.suit());
					assertEquals(rank, card.rank());
					assertEquals(faceUp, card.isFaceUp());
				}
			}
		}
	}

	@Test
	public void movingOneOfTwoEqualCardsMovesThatOne() {
		LogicalModel model = new LogicalModel();
		Slot from = model.addSlot("from");
		Slot to = model.addSlot("to");
		// The two kings are equal in suit and rank, so the move must find the card by identity, as
		// assertSame checks.
		Card lower = Card.create(Card.Suit.SPADES, Card.Rank.KING);
		Card upper = Card.create(Card.Suit.SPADES, Card.Rank.KING);
		model.addCard(lower, from);
		model.addCard(upper, from);
		model.moveSequence(upper, to);
		assertSame(lower, from.getLastCard());
		assertSame(upper, to.getLastCard());
		assertEquals(1, from.getNumOfCards());
	}

	@Test
	public void aTruncatedSaveLeavesTheModelAsItWas() {
		LogicalModel saved = new LogicalModel();
		saved.addCard(Card.create(Card.Suit.SPADES, Card.Rank.KING), saved.addSlot("pile"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		saved.save(out);
		byte[] bytes = out.toByteArray();
		LogicalModel model = new LogicalModel();
		Slot mine = model.addSlot("mine");
		// Dropping the last 4 bytes cuts the save short, and the load must keep the model's own
		// slot list as it was.
		model.load(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 4)));
		assertEquals(Arrays.asList(mine), model.getSlots());
	}
}
