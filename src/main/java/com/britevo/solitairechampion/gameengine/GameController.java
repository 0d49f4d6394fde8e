/*
 * Carries out a game for GameEngine and is also the strategy's handler. Each change is applied to
 * the logical model at once, and then the physical model is refreshed or the moved cards are flown
 * from their old to their new positions. Animations go straight to the AnimationEngine, or,
 * between batchAnimations and releaseAnimations, into a stack of nesting collectors.
 * startBatchChanges and finishBatchChanges keep a depth count so that cards added in a batch cause
 * one refresh, at its end.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.Animation;
import com.britevo.solitairechampion.graphics.AnimationBarier;
import com.britevo.solitairechampion.graphics.AnimationEngine;
import com.britevo.solitairechampion.graphics.AnimationSequence;
import com.britevo.solitairechampion.graphics.AnimationSet;
import com.britevo.solitairechampion.graphics.AnimationSpeed;
import com.britevo.solitairechampion.graphics.Animations;
import com.britevo.solitairechampion.graphics.CardMoveAnimation;
import com.britevo.solitairechampion.graphics.CardTurnAnimation;
import com.britevo.solitairechampion.graphics.CheerAnimation;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;
import com.britevo.solitairechampion.music.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Carries out one game: the strategy acts on the board through this handler. Every change is made
 * on the logical model at once; the physical model is then brought in step and the change is
 * animated, with sounds, progress points and the user interface told as it goes.
 */
public class GameController implements GameStrategyHandler {
	/**
	 * Card flights take 150 ms, or 300 ms when moveAndTurnCard is asked for SLOW speed. Turns take
	 * 200 ms, and the cheer after a cheer move takes 700 ms.
	 */
	private static final long MOVE_FAST_MS = 150;
	private static final long MOVE_SLOW_MS = 300;
	private static final long TURN_MS = 200;
	private static final long CHEER_MS = 700;

	private final AbstractLogicalModel m_logicalModel;
	private final AbstractPhysicalModel m_physicalModel;
	private final LayoutManager m_layoutManager;
	private final GameStrategy m_strategy;
	private final UserInterface m_userInterface;
	private final SoundPlayer m_soundPlayer;
	private GameProgressTracker m_progress;
	private final AnimationEngine m_animationEngine;

	/**
	 * The number of startBatchChanges calls not yet finished; addCard refreshes the physical model
	 * only at depth zero.
	 */
	private int m_batchDepth = 0;
	/**
	 * One collector per open batchAnimations. The top one takes new animations, and
	 * releaseAnimations pops it and plays it into the one below, or into the engine at the bottom,
	 * so nested batches become nested animations.
	 */
	private final Stack<Animations> m_collectors = new Stack<>();
	private boolean m_victoryDeclared = false;
	/**
	 * Whether the last check found a hint, so that checkIfMoreMovesPossible warns once when moves
	 * run out and not on every check.
	 */
	private boolean m_moreMovesAvailable = true;
	private boolean m_hintShown = false;

	public GameController(AbstractLogicalModel logicalModel,
	                      AbstractPhysicalModel physicalModel,
	                      LayoutManager layoutManager,
	                      GameStrategy strategy,
	                      UserInterface userInterface,
	                      SoundPlayer soundPlayer,
	                      GameProgressTracker progress,
	                      AnimationEngine animationEngine) {
		m_logicalModel = logicalModel;
		m_physicalModel = physicalModel;
		m_layoutManager = layoutManager;
		m_strategy = strategy;
		m_userInterface = userInterface;
		m_soundPlayer = soundPlayer;
		m_progress = progress;
		m_animationEngine = animationEngine;
	}

	public GameStrategyHandler strategyHandler() {
		return this;
	}

	private boolean hasLayout() {
		return m_layoutManager.getLayout() != null;
	}

	/**
	 * Without a layout there are no positions to compute, so the physical model is not refreshed.
	 */
	private void refreshPhysical() {
		if (hasLayout()) {
			m_physicalModel.refresh();
		}
	}

	/** Plays the animation, or collects it while animations are batched. */
	private void play(Animation animation) {
		if (!m_collectors.isEmpty()) {
			m_collectors.peek().addAnimation(animation);
		} else {
			m_animationEngine.addAnimation(animation);
			m_physicalModel.markDirty();
		}
	}

	// ================= Calls from GameEngine =================

	public void prepareGame() {
		m_victoryDeclared = false;
		m_moreMovesAvailable = true;
		m_hintShown = false;
		if (m_logicalModel.getSlots().iterator().hasNext()) {
			m_logicalModel.clear();
		}
		m_strategy.prepareGame(m_logicalModel);
	}

	public void startGame() {
		m_strategy.startGame();
		// The deal is no move to undo.
		m_logicalModel.clearUndoStack();
		refreshPhysical();
		m_strategy.gameStarted();
	}

	public void resumeGame() {
		m_strategy.reloadModel();
		refreshModels();
		m_strategy.gameStarted();
	}

	public void reshuffleGame() {
		// Both the strategy and the remaining reshuffle count must allow it; when either refuses,
		// the call does nothing.
		if (m_strategy.canReshuffle() && m_progress.reshufflesRemaining() > 0) {
			dismissHint();
			m_strategy.reshuffle();
			m_progress.useReshuffle();
			m_progress.reportReshuffle();
			refreshPhysical();
			m_soundPlayer.playShuffle();
			// Reset so that a later check can warn again if the new order leaves no move.
			m_moreMovesAvailable = true;
		}
	}

	public void refreshModels() {
		dismissHint();
		refreshPhysical();
	}

	public void onViewSizeChanged(int width, int height, double screenSize) {
		m_physicalModel.setOffset(0);
		refreshPhysical();
	}

	public void setGameProgressTracker(GameProgressTracker progress) {
		m_progress = progress;
	}

	/**
	 * The undo runs inside a transaction so that observers hear of it only after the strategy
	 * has reloaded the restored slots.
	 */
	public boolean undoMove() {
		// Both must agree: the strategy can forbid undo even when the model has history.
		if (!m_strategy.canUndo() || !m_logicalModel.canUndo()) {
			return false;
		}
		dismissHint();
		m_logicalModel.startTransaction();
		boolean undone = m_logicalModel.undo();
		m_strategy.reloadModel();
		refreshPhysical();
		m_logicalModel.commitTransaction();
		return undone;
	}

	public void autoComplete() {
		dismissHint();
		// The autocomplete moves are collected into one sequence, so they play one after another
		// and not all at once.
		batchAnimations(AnimationStyle.SEQUENTIAL);
		m_strategy.autoComplete();
		releaseAnimations();
	}

	public void checkIfMoreMovesPossible() {
		if (m_victoryDeclared || m_strategy.isGameWon()) {
			return;
		}
		boolean available = m_strategy.getHint() != null;
		// Warns only on the change from available to none: checks that find a hint, then none,
		// then none show the message once, at the second check.
		if (m_moreMovesAvailable && !available) {
			m_userInterface.showHintUnavailable();
		}
		m_moreMovesAvailable = available;
	}

	public boolean isMoreMovesAvailable() {
		return m_strategy.getHint() != null;
	}

	public boolean displayHint() {
		Hint hint = m_strategy.getHint();
		if (hint == null) {
			m_userInterface.showHintUnavailable();
			return false;
		}
		return showHint(hint);
	}

	private boolean showHint(Hint hint) {
		// No hint is drawn without a layout or while the card has no physical card, and false
		// tells the caller so.
		if (!hasLayout() || hint.getCard().physicalCard() == null) {
			return false;
		}
		m_physicalModel.setHint(hint);
		m_hintShown = true;
		return true;
	}

	public void dismissHint() {
		if (m_hintShown) {
			m_hintShown = false;
			m_physicalModel.setHint(null);
		}
	}

	// ================= GameStrategyHandler =================

	@Override
	public void startTransaction() {
		m_logicalModel.startTransaction();
	}

	@Override
	public void commitTransaction() {
		m_logicalModel.commitTransaction();
	}

	@Override
	public void startBatchChanges() {
		m_batchDepth++;
	}

	@Override
	public void finishBatchChanges() {
		// Only the outermost finish acts: after start, start, finish, finish, the refresh and the
		// shuffle sound happen once, on the second finish.
		if (--m_batchDepth == 0) {
			refreshPhysical();
			m_soundPlayer.playShuffle();
		}
	}

	@Override
	public void addCard(Card card, Slot slot) {
		m_logicalModel.addCard(card, slot);
		if (m_batchDepth == 0) {
			refreshPhysical();
		}
	}

	@Override
	public void moveCard(Card card, Slot slot) {
		move(card, slot, false, MOVE_FAST_MS, false);
		m_soundPlayer.playCardMove();
	}

	@Override
	public void moveCardWithCheer(Card card, Slot slot) {
		move(card, slot, false, MOVE_FAST_MS, true);
		// Cheer moves are reported to progress through reportCardMovedToFoundation.
		m_progress.reportCardMovedToFoundation(card);
		m_soundPlayer.playCheer();
	}

	@Override
	public void moveAndTurnCard(Card card, Slot slot, AnimationSpeed speed) {
		move(card, slot, true, speed == AnimationSpeed.SLOW ? MOVE_SLOW_MS : MOVE_FAST_MS, false);
		m_soundPlayer.playCardMove();
	}

	/**
	 * Moves the card and those above it to the slot (and turns the card if asked), then flies
	 * them from where they were to where they now rest.
	 */
	private void move(Card card, Slot slot, boolean turn, long duration, boolean cheer) {
		dismissHint();
		// The card and every card above it move together. The copy keeps their order, with index 0
		// the card itself, and outlives the model move.
		List<Card> cards = new ArrayList<>(card.getSlot().getCards().subList(card.getIndex(), card.getSlot().getNumOfCards()));
		// Animating needs a layout and physical views at both ends; otherwise only the logical
		// move happens.
		boolean animate = hasLayout() && card.physicalCard() != null && slot.physicalSlot() != null;
		List<DrawPos> from = new ArrayList<>();
		if (animate) {
			for (Card c : cards) {
				from.add(c.physicalCard().pos());
			}
		}

		m_logicalModel.moveSequence(card, slot);
		if (turn) {
			m_logicalModel.turnCard(card);
		}

		// With nothing to fly, an AnimationBarier is played in place of the flight.
		if (!animate) {
			play(new AnimationBarier());
			return;
		}
		// Cards that are not picked up go to their resting places, which are the targets.
		m_physicalModel.updateSpacing();
		List<DrawPos> to = new ArrayList<>();
		// The lists line up by index: card i flies from from[i] to to[i]. Each card is read at its
		// resting place, then put back at its old spot and picked up, so it is drawn where it was
		// until the animation moves it.
		for (int i = 0; i < cards.size(); i++) {
			Card c = cards.get(i);
			to.add(c.physicalCard().pos());
			m_physicalModel.setCardPos(c, from.get(i).left(), from.get(i).top());
			m_physicalModel.pickupCard(c);
		}
		if (turn) {
			// Shows the old face until the animation turns it.
			m_physicalModel.setCardTurnProgress(card, 0);
		}
		Animation animation = new CardMoveAnimation(m_physicalModel, cards, from, to, duration, turn);
		// For a cheer, the flight and then the cheer on the moved card run as one sequence.
		if (cheer) {
			AnimationSequence sequence = new AnimationSequence();
			sequence.addAnimation(animation);
			sequence.addAnimation(new CheerAnimation(m_physicalModel, card, CHEER_MS));
			animation = sequence;
		}
		play(animation);
	}

	@Override
	public void turnCard(Card card) {
		dismissHint();
		m_logicalModel.turnCard(card);
		// Spacing is updated first, so the turn plays at the card's new resting place, starting
		// from progress 0.
		if (hasLayout() && card.physicalCard() != null) {
			m_physicalModel.updateSpacing();
			m_physicalModel.setCardTurnProgress(card, 0);
			play(new CardTurnAnimation(m_physicalModel, card, TURN_MS));
		} else {
			play(new AnimationBarier());
		}
		m_soundPlayer.playCardTurn();
	}

	@Override
	public void newCardUnfolded(Card card) {
		m_progress.reportCardUnfolded(card);
	}

	@Override
	public void batchAnimations(AnimationStyle animationStyle) {
		// SEQUENTIAL collects into an AnimationSequence; any other style collects into an
		// AnimationSet.
		m_collectors.push(animationStyle == AnimationStyle.SEQUENTIAL ? new AnimationSequence() : new AnimationSet());
	}

	@Override
	public void releaseAnimations() {
		Animations collected = m_collectors.pop();
		play(collected);
	}

	@Override
	public Slot addSlot(String name) {
		return m_logicalModel.addSlot(name);
	}

	@Override
	public void reloadModel() {
		refreshPhysical();
	}

	@Override
	public void showErrorMessage(int title, int msgid) {
		m_userInterface.showMessage(title, msgid);
	}

	@Override
	public void showAutoCompleteDialog() {
		m_userInterface.showAutoCompleteDialog();
	}

	/**
	 * Once a game. The progress comes first: a level-up it causes must be known to the victory
	 * dialog.
	 */
	@Override
	public void declareVictory() {
		// The flag is cleared only in prepareGame, so repeated calls in one game report the
		// victory once.
		if (m_victoryDeclared) {
			return;
		}
		m_victoryDeclared = true;
		dismissHint();
		m_progress.reportVictory();
		m_soundPlayer.playVictory();
		m_userInterface.showVictoryDialog();
	}

	@Override
	public int getCurrentLevel() {
		return m_progress.level();
	}

	@Override
	public void forceHint() {
		// Unlike displayHint, this shows no message when there is no hint.
		Hint hint = m_strategy.getHint();
		if (hint != null) {
			showHint(hint);
		}
	}
}
