/*
 * Drives this app's game screen end to end under Robolectric, the way a player would: each test
 * presses Play on a real main menu, builds the GameActivity from the intent that click fires, and
 * then steps the main looper in 20 ms frames while drawing the window, which moves the animations
 * on. Helpers reach the engine, model, view and sound pool by reflection on private fields, send
 * touches to the centre of card rectangles, and capture the board as one string per slot so that
 * states before and after can be compared. Several tests rearrange the model directly and then
 * call refresh. A local GameServer receives posted statistics and serves online variables.
 */
package com.britevo.christmassolitaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.britevo.server.GameServer;
import com.britevo.solitairechampion.GameView;
import com.britevo.solitairechampion.MainMenuActivity;
import com.britevo.solitairechampion.OnlineVariable;
import com.britevo.solitairechampion.Preferences;
import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.ServicesTest;
import com.britevo.solitairechampion.gameengine.GameEngine;
import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.gameengine.InputController;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.LogicalModel;
import com.britevo.solitairechampion.model.PhysicalModel;
import com.britevo.solitairechampion.model.Slot;
import com.britevo.solitairechampion.music.AndroidSoundPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The game screen, each job run from the main menu's Play button as a player would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	/**
	 * Kept between calls to play within one test, so a second Play reuses the same menu; it is
	 * replaced when missing or finishing.
	 */
	private MainMenuActivity menu;

	/**
	 * Runs once after every test of the class has run, because some tests start the server and
	 * none of them stops it.
	 */
	@AfterClass
	public static void stopServer() {
		GameServer.stop();
	}

	/** Play on the main menu (a new main menu unless one is open), and the game screen that its intent starts. */
	private ActivityController<GameActivity> play(String... extras) {
		// A new menu is built only when none exists yet or the last one is finishing, so play can
		// be called again after a game has ended.
		if (menu == null || menu.isFinishing())
			menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Earlier started intents are cleared so that getNextStartedActivity below returns the one
		// fired by this click and not a leftover.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		menu.findViewById(R.id.play_game_button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// While a game is saved, Play asks first whether to continue, so no intent has been fired
		// yet; the positive button is pressed and the looper idled so the intent from that click
		// goes out.
		if (intent == null) { // a game in progress: Continue
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(menu).getNextStartedActivity();
		}
		// Resolving through the package manager checks that the intent reaches the game screen
		// declared in the manifest, not just that some intent was sent.
		assertEquals(GameActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// Each extra becomes a boolean flag set to true on the same intent, as play("user") does
		// in the ads test.
		for (String extra : extras)
			intent.putExtra(extra, true);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		// Half a second of frames lets layout and the deal settle before tests read card
		// rectangles.
		run(game.get(), 500);
		return game;
	}

	/** Lets time pass, drawing the screen as the device would, which also moves the animations on. */
	private static Bitmap run(Activity activity, int ms) {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the activity must already be laid out; the
		// bitmap returned holds the last frame drawn.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The loop counts in 20 ms steps, so 500 gives 25 idle-and-draw rounds and a value that is
		// not a multiple of 20 rounds up, for example 30 gives 2.
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object object, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	private static GameEngine engine(GameActivity game) throws Exception {
		return field(game, com.britevo.solitairechampion.GameActivity.class, "m_gameEngine");
	}

	private static LogicalModel model(GameActivity game) throws Exception {
		return field(engine(game), GameEngine.class, "m_logicalModel");
	}

	private static GameView view(GameActivity game) throws Exception {
		return field(game, com.britevo.solitairechampion.GameActivity.class, "m_view");
	}

	private static void touch(GameActivity game, int action, DrawRect at) throws Exception {
		// The touch lands at the rectangle's horizontal centre and vertical middle, with down and
		// event times of 0, and it goes straight to the view's onTouchEvent without window
		// dispatch.
		view(game).onTouchEvent(MotionEvent.obtain(0, 0, action, at.centerX(), at.top() + at.height() / 2, 0));
	}

	private static void tap(GameActivity game, Card card) throws Exception {
		tap(game, card.physicalCard().rect());
	}

	private static void tap(GameActivity game, DrawRect at) throws Exception {
		touch(game, MotionEvent.ACTION_DOWN, at);
		touch(game, MotionEvent.ACTION_UP, at);
		// A second of frames after the release lets the move or turn animation finish before the
		// caller reads the model.
		run(game, 1000);
	}

	private static void drag(GameActivity game, Card card, DrawRect to) throws Exception {
		// Down on the card, a single move to the target's centre and up there: no intermediate
		// moves are sent.
		touch(game, MotionEvent.ACTION_DOWN, card.physicalCard().rect());
		touch(game, MotionEvent.ACTION_MOVE, to);
		touch(game, MotionEvent.ACTION_UP, to);
		run(game, 1000);
	}

	/**
	 * One entry per slot in getSlots order, holding the slot name followed by its card list as a
	 * string, so equal lists mean the same cards in the same slots and order.
	 */
	private static List<String> board(GameActivity game) throws Exception {
		List<String> board = new ArrayList<String>();
		for (Slot slot : model(game).getSlots())
			board.add(slot.name() + slot.getCards());
		return board;
	}

	/** Takes every card off the board, turned face up. */
	private static List<Card> clear(LogicalModel model) {
		// Cards are collected while the slots are read and the slots are emptied in a second pass,
		// so no card list changes while it is being iterated.
		List<Card> cards = new ArrayList<Card>();
		for (Slot slot : model.getSlots()) {
			for (Card card : slot.getCards()) {
				if (!card.isFaceUp())
					model.turnCard(card);
				cards.add(card);
			}
		}
		for (Slot slot : model.getSlots())
			model.clearSlot(slot);
		return cards;
	}

	private static boolean shown(Activity activity, int id) {
		// isShown is false when the view or any of its ancestors is not visible, which is stricter
		// than checking the view's own visibility.
		return activity.findViewById(id).isShown();
	}

	@Test
	public void playOpensTheDealtGame() throws Exception {
		GameActivity game = play().get();
		GameView view = view(game);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		assertFalse(shown(game, R.id.progressText)); // this mode never updates the score label: it is hidden with the status bar
		// The deal puts i cards in pile i, for i from 1 to 7.
		for (int i = 1; i <= 7; i++)
			assertEquals(i, model(game).getSlot("pile" + i).getNumOfCards());
		Card top = model(game).getSlot("pile7").getLastCard();
		DrawRect rect = top.physicalCard().rect();
		int[] at = new int[2];
		// The view's offset in the window turns the card's view coordinates into bitmap pixels.
		view.getLocationInWindow(at);
		Bitmap screen = run(game, 20);
		// A pixel near the view's bottom-left corner must differ from one 2 pixels below the top
		// edge of pile 7's top card, so the card is actually painted and not only laid out.
		assertNotEquals(screen.getPixel(at[0] + 1, at[1] + view.getHeight() - 2), screen.getPixel(at[0] + rect.centerX(), at[1] + rect.top() + 2));
	}

	@Test
	public void tapAndDragMoveCardsAndHoldShowsTheCarousel() throws Exception {
		GameActivity game = play().get();
		// closed_reserve is tapped as the stock and reserve read as the waste: one tap on the
		// stock's top card must leave fewer cards there and at least one on the waste.
		Slot stock = model(game).getSlot("closed_reserve");
		int inStock = stock.getNumOfCards();
		tap(game, stock.getLastCard());
		assertTrue(stock.getNumOfCards() < inStock);
		assertFalse(model(game).getSlot("reserve").isEmpty());

		GameStrategy rules = field(engine(game), GameEngine.class, "m_gameStrategy");
		Slot waste = model(game).getSlot("reserve");
		Hint hint = rules.getHint();
		// Hints that name no slot (turning a card), or that name the waste or the stock, are
		// carried out by taps until a hint that moves a card to another slot comes up; the loop
		// stops after 60 taps at most.
		for (int i = 0; hint != null && (hint.getSlot() == null || hint.getSlot() == waste || hint.getSlot() == stock) && i < 60; i++) {
			// turning a card, or dealing from the stock (or turning the waste over): a tap, not a drag
			tap(game, hint.getSlot() == null ? hint.getCard().physicalCard().rect() : stock.isEmpty() ? stock.physicalSlot().rect() : stock.getLastCard().physicalCard().rect());
			hint = rules.getHint();
		}
		Card card = hint.getCard();
		Slot to = hint.getSlot();
		// An empty target is hit at its slot rectangle and a filled one at its top card, which
		// lies over the slot.
		DrawRect target = to.isEmpty() ? to.physicalSlot().rect() : to.getLastCard().physicalCard().rect();
		drag(game, card, target);
		assertSame(to, card.getSlot());

		// Pressing the bottom card of pile 7 and holding it for 1.2 s without moving must switch
		// input to the carousel controller.
		Card held = model(game).getSlot("pile7").getCard(0);
		touch(game, MotionEvent.ACTION_DOWN, held.physicalCard().rect());
		run(game, 1200);
		assertEquals(InputController.Controller.CAROUSEL, engine(game).inspector().activeInputController());
	}

	@Test
	public void theMenuUndoesHintsDealsAndCloses() throws Exception {
		GameActivity game = play().get();
		List<String> dealt = board(game);
		// Dealing from the stock gives one step that can be undone, so the board must differ from
		// the deal.
		tap(game, model(game).getSlot("closed_reserve").getLastCard());
		assertNotEquals(dealt, board(game));

		game.findViewById(R.id.menu_open_button).performClick();
		assertTrue(shown(game, R.id.undo_button));
		game.findViewById(R.id.undo_button).performClick();
		run(game, 1000);
		// After the undo the board must equal the deal exactly, and the undo button must no longer
		// be shown.
		assertEquals(dealt, board(game));
		assertFalse(shown(game, R.id.undo_button));

		game.findViewById(R.id.menu_open_button).performClick();
		game.findViewById(R.id.hint_button).performClick();
		run(game, 200);
		// The engine's model is cast to PhysicalModel, which is where the hint being shown is
		// held.
		assertNotNull(((PhysicalModel) engine(game).getModel()).getHint());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.findViewById(R.id.reshuffle_button).performClick();
		run(game, 500);
		assertNotEquals(dealt, board(game));
		// The reshuffle deals a fresh game: the board differs from the first deal, and pile 7
		// holds 7 cards again.
		assertEquals(7, model(game).getSlot("pile7").getNumOfCards());

		game.findViewById(R.id.menu_open_button).performClick();
		game.findViewById(R.id.menu_close_button).performClick();
		assertFalse(shown(game, R.id.undo_button));

		// The game finishes only after the second Back press, and it then starts the main menu.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
		assertEquals(MainMenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRulesButtonOpensAndClosesTheRules() throws Exception {
		GameActivity game = play().get();
		assertFalse(shown(game, R.id.game_rules_fragment));
		game.findViewById(R.id.menu_rules_button).performClick();
		assertTrue(shown(game, R.id.game_rules_fragment));
		// The rules container must have content inside it, not just be visible.
		assertTrue(((ViewGroup) game.findViewById(R.id.game_rules_fragment)).getChildCount() > 0);
		game.findViewById(R.id.game_rules_close_button).performClick();
		assertFalse(shown(game, R.id.game_rules_fragment));
	}

	@Test
	public void aWonDealShowsTheVictoryScreenAndItsLogoDealsTheNext() throws Exception {
		GameServer.start();
		GameActivity game = play().get();
		LogicalModel model = model(game);
		// Every suit from ace to king goes onto its own foundation, numbered 1 to 4 in Suit order,
		// except the king of the first suit, which sits alone on pile1 so that one tap on it ends
		// the game.
		List<Card> cards = clear(model);
		int foundation = 0;
		for (Card.Suit suit : Card.Suit.values()) {
			foundation++;
			for (Card.Rank rank : new Card.Rank[] {Card.Rank.ACE, Card.Rank.TWO, Card.Rank.THREE, Card.Rank.FOUR, Card.Rank.FIVE, Card.Rank.SIX, Card.Rank.SEVEN, Card.Rank.EIGHT, Card.Rank.NINE, Card.Rank.TEN, Card.Rank.JACK, Card.Rank.QUEEN, Card.Rank.KING})
				for (Card card : cards)
					if (card.suit() == suit && card.rank() == rank)
						model.addCard(card, rank == Card.Rank.KING && foundation == 1 ? "pile1" : "foundation" + foundation);
		}
		// After the direct model edits, refresh is called so the engine and the screen follow the
		// new board before the tap.
		engine(game).refresh();
		run(game, 200);

		new Preferences(game).setWonGames(1);
		tap(game, model.getSlot("pile1").getLastCard());
		assertTrue(shown(game, R.id.victoryScreen));
		assertTrue(new Preferences(game).unlockedAchievement(R.string.achievement_first_blood));
		ServicesTest.drain(); // the game's statistics are posted
		List<GameServer.Form> posted = GameServer.received("/post.php");
		// The last form posted must carry the game's total points as a string and this app's id.
		Map<String, String> form = posted.get(posted.size() - 1).fields;
		assertEquals("" + engine(game).gameProgress().totalPoints(), form.get("total_points"));
		assertEquals("christmassolitaire", form.get("app_id"));
		Thread.sleep(1600); // the logo answers 1.5 s after the victory, by the wall clock
		game.findViewById(R.id.victory_logo).performClick();
		run(game, 500);
		// Clicking the logo must hide the victory screen and deal a new game, seen from pile 7
		// holding 7 cards again.
		assertFalse(shown(game, R.id.victoryScreen));
		assertEquals(7, model(game).getSlot("pile7").getNumOfCards());
	}

	@Test
	public void leavingSavesTheGameAndPlayBringsItBack() throws Exception {
		ActivityController<GameActivity> controller = play();
		GameActivity game = controller.get();
		tap(game, model(game).getSlot("closed_reserve").getLastCard());
		List<String> played = board(game);

		// Pausing and stopping, then restarting and resuming the same activity, must keep the
		// board as it was.
		controller.pause().stop();
		controller.restart().start().resume();
		run(game, 200);
		assertEquals(played, board(game));

		// After leaving with two Back presses and destroying the activity, a new Play goes through
		// the Continue dialog in play and must bring back the same board.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();
		assertEquals(played, board(play().get()));

		// A long press on Play must also ask whether to continue or start a new game while one is
		// saved.
		menu.findViewById(R.id.play_game_button).performLongClick();
		assertEquals(menu.getString(R.string.continue_or_start_new), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Reaches the SoundPool inside the activity's player, so that Robolectric's shadow can report
	 * which raw resources were played.
	 */
	private static ShadowSoundPool sounds(GameActivity game) throws Exception {
		Object player = field(game, com.britevo.solitairechampion.GameActivity.class, "m_soundPlayer");
		SoundPool pool = field(player, AndroidSoundPlayer.class, "m_soundPool");
		return shadowOf(pool);
	}

	@Test
	public void soundsPlayUnlessTurnedOff() throws Exception {
		GameActivity game = play().get();
		tap(game, model(game).getSlot("closed_reserve").getLastCard());
		assertTrue(sounds(game).wasResourcePlayed(R.raw.card));

		// The setting is changed between games: the first game is finished and a new one opened,
		// and the played list is cleared before the tap so that only this game's sounds count.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("game_sounds", false).commit();
		game.finish();
		GameActivity quiet = play().get();
		sounds(quiet).clearPlayed();
		tap(quiet, model(quiet).getSlot("closed_reserve").getLastCard());
		assertFalse(sounds(quiet).wasResourcePlayed(R.raw.card));
	}

	@Test
	public void adsShowUntilTheFullVersionIsUnlocked() throws Exception {
		GameActivity game = play().get();
		ViewGroup ads = (ViewGroup) game.findViewById(R.id.adContainerPrimary);
		// With no server or preference setting, the primary container holds an ad view that is
		// shown.
		assertTrue(ads.getChildCount() > 0 && ads.getChildAt(0).isShown());
		game.finish();

		GameServer.start(); // the server names another network: AdMob is only the backup
		// The server names another network, and fetching the OnlineVariable with admob as its
		// default, then draining, stores that value before the next game opens.
		GameServer.setVariable("fixed-mediation3/google/christmassolitaire", "string", "mmedia");
		new OnlineVariable(game, "fixed-mediation3/google/christmassolitaire", "admob");
		ServicesTest.drain();
		GameActivity served = play().get();
		assertEquals(0, ((ViewGroup) served.findViewById(R.id.adContainerPrimary)).getChildCount());
		// With that value the primary container stays empty and the backup container shows the ad.
		assertTrue(((ViewGroup) served.findViewById(R.id.adContainerBackup)).getChildAt(0).isShown());
		served.finish();
		// An ad_networks preference of admob puts the ad back in the primary container despite the
		// server's value.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("ad_networks", "admob").commit();
		GameActivity chosen = play().get();
		assertTrue(((ViewGroup) chosen.findViewById(R.id.adContainerPrimary)).getChildCount() > 0);
		chosen.finish();

		// The user extra must leave the primary container with no ad at all.
		GameActivity unlocked = play("user").get();
		ViewGroup none = (ViewGroup) unlocked.findViewById(R.id.adContainerPrimary);
		assertEquals(0, none.getChildCount());
	}

	/** Clears the board and deals a card of the given rank on a face-down card in the pile; gives both, the top one first. */
	private static Card[] dealOnAFaceDownCard(GameActivity game, Card.Rank rank, String pile) throws Exception {
		LogicalModel model = model(game);
		Card top = null;
		for (Card card : clear(model)) {
			// The first card of the given rank is kept for the top; every other card is turned
			// face down again and stacked on closed_reserve.
			if (card.rank() == rank && top == null)
				top = card;
			else {
				model.turnCard(card);
				model.addCard(card, "closed_reserve");
			}
		}
		// The last card stacked on the stock is moved onto the emptied pile face down, and the
		// kept card is added over it; for pile2 that leaves one face-down card under the chosen
		// rank.
		Card under = model.getSlot("closed_reserve").getLastCard();
		model.moveSequence(under, model.getSlot(pile));
		model.addCard(top, pile);
		engine(game).refresh();
		run(game, 200);
		return new Card[] {top, under};
	}

	/** Deals an ace on a face-down card in the first pile, taps the ace (which goes up) and says whether the card under it turned. */
	private static boolean turnedUnderTheAce(GameActivity game) throws Exception {
		Card[] dealt = dealOnAFaceDownCard(game, Card.Rank.ACE, "pile1");
		tap(game, dealt[0]);
		// The ace must have left pile1 after the tap, or the turn check that follows would mean
		// nothing.
		assertNotSame(model(game).getSlot("pile1"), dealt[0].getSlot());
		return dealt[1].isFaceUp();
	}

	@Test
	public void oneUndoTakesBackADropThatTurnedACard() throws Exception {
		GameActivity game = play().get();
		Card[] dealt = dealOnAFaceDownCard(game, Card.Rank.KING, "pile2");
		List<String> before = board(game);
		Slot empty = model(game).getSlot("pile1");
		// The king is dropped on the empty pile's own slot rectangle; the drop also turns the card
		// left under it, and a single undo must restore both the move and the turn.
		drag(game, dealt[0], empty.physicalSlot().rect());
		assertSame(empty, dealt[0].getSlot());
		assertTrue(dealt[1].isFaceUp());

		game.findViewById(R.id.menu_open_button).performClick();
		game.findViewById(R.id.undo_button).performClick();
		run(game, 1000);
		assertEquals(before, board(game));
	}

	@Test
	public void mirrorControlsAndAutoTurnSettingsTakeEffect() throws Exception {
		ActivityController<GameActivity> controller = play();
		GameActivity game = controller.get();
		assertTrue(turnedUnderTheAce(game));

		// The preferences are changed between pause and resume and must take effect on resume: the
		// menu button moves to its mirror copy, and tapping an ace no longer turns the card under
		// it.
		controller.pause();
		PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("mirror_controls", true).putBoolean("auto_turn", false).commit();
		controller.resume();
		assertEquals(View.GONE, game.findViewById(R.id.menu_open_button).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.menu_open_button_mirror).getVisibility());
		assertFalse(turnedUnderTheAce(game));
	}
}
