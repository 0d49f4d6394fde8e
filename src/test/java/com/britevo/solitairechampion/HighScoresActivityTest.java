/*
 * Exercises the high-scores screen and the classes behind it: the pager of five tables reached
 * from the main menu, the name dialog opened by addScore, Back with its interstitial, taking an
 * earlier player's id, name and scores from an export result or from the app's own export
 * preferences, score order in HighScores, and the thresholds of AchievementsTracker. Screens are
 * started by taking the intent a caller fired and building the activity from it, and background
 * tasks are held back where a test must control when they run.
 */
package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevo.server.GameServer;
import com.britevo.solitairechampion.gameengine.HighScores;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HighScoresActivityTest {
	/**
	 * Runs once after every test, because the first test starts the server and leaves it running.
	 */
	@AfterClass
	public static void stopServer() {
		GameServer.stop();
	}

	private Activity menu() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/** Starts the screen that the caller asked for, as the system would. */
	private HighScoresActivity started(Activity caller) {
		// Intents with no explicit component, such as the export request the main menu sends by
		// action, are skipped until one naming a component comes up.
		Intent intent;
		do intent = Shadows.shadowOf(caller).getNextStartedActivity();
		while (intent.getComponent() == null);
		HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();
		// Idling the main looper lets posted work such as the score dialog appear before the
		// caller looks.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static List<Object> names(Activity activity, int page) {
		// Each page is found in the pager by its tag page_N, and each row of its list is a map
		// whose name entry is collected.
		ListView list = (ListView) activity.findViewById(R.id.high_scores_pager).findViewWithTag("page_" + page).findViewById(R.id.high_scores_list);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
		return names;
	}

	private static Object nameAt(Activity activity, int page, int row) {
		return names(activity, page).get(row);
	}

	@Test
	public void highScoresFromMainMenuShowPagesAndScores() throws Exception {
		GameServer.start();
		// Today's scores were fetched within the hour; this week's come from the server.
		RuntimeEnvironment.getApplication().getSharedPreferences("high_scores", 0).edit()
				.putString("christmassolitaire_daily", "Bob\tb2\tde\t800\nAnn\ta1\tfr\t900\n")
				.putLong("christmassolitaire_daily_timestamp", System.currentTimeMillis()).commit();
		// Background work runs only once the pages are up, as when the network is slow.
		List<Runnable> background = new ArrayList<Runnable>();
		// Async tasks go into the list instead of running, so they run only in the loop after the
		// pages are up.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// The probe submitted here for this player is what the weekly page (3) must list once the
		// held tasks have run.
		AnalyticsProbe probe = new AnalyticsProbe(new Preferences(RuntimeEnvironment.getApplication()));
		probe.setUserName("Cleo");
		probe.setCountry("it");
		probe.setTotalPoints(1200);
		probe.setAppId("christmassolitaire");
		probe.submit();
		Activity menu = menu();
		menu.findViewById(R.id.high_scores_button).performClick();
		HighScoresActivity activity = started(menu);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.high_scores_pager);
		// Jumping straight to page 3 makes the pager create the pages beside it as well, so the
		// lists of pages 2 and 4 exist too.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		// A copy of the list is iterated, so tasks added while the held ones run do not disturb
		// the loop.
		for (Runnable task : new ArrayList<Runnable>(background)) task.run();
		ShadowLooper.idleMainLooper();

		ViewGroup titles = (ViewGroup) activity.findViewById(R.id.high_scores_titles);
		String[] expected = { "Personal best", "Friends", "Today", "This week", "This month" };
		for (int i = 0; i < expected.length; i++) assertEquals(expected[i], ((TextView) titles.getChildAt(i)).getText().toString());
		// Today's page sorts the cached rows by score, so the 900 row comes first although it was
		// stored second.
		assertEquals("Ann", nameAt(activity, 2, 0));
		assertEquals("Bob", nameAt(activity, 2, 1));
		assertTrue(names(activity, 3).toString(), names(activity, 3).contains("Cleo"));
		// Back on page 0, the personal page shows its preset rows ten deep, and the friends page
		// shows only a loading row.
		pager.setCurrentItem(0, false);
		ShadowLooper.idleMainLooper();
		assertEquals("Masta Canasta", nameAt(activity, 0, 0));
		assertEquals("Jill", nameAt(activity, 0, 9));
		assertEquals("Loading friends' scores ...", nameAt(activity, 1, 0));
	}

	/**
	 * addScore is called from a plain activity, and the screen it asks for is built as the system
	 * would build it.
	 */
	private HighScoresActivity scoreDialog(int score) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		HighScoresActivity.addScore(game, score);
		return started(game);
	}

	@Test
	public void addScoreSavesOnSaveOnly() {
		HighScoresActivity activity = scoreDialog(3000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You scored 3000 points. Your name:", ((TextView) dialog.findViewById(R.id.high_score_score)).getText().toString());
		((EditText) dialog.findViewById(R.id.high_score_name)).setText("Zoe");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Saving with a name puts that name on row 0 and stores 3000 as the top score.
		assertEquals("Zoe", nameAt(activity, 0, 0));
		assertEquals(3000, new Preferences(activity).highScores().scoreAtPosition(0));
		// The rows moved down keep their own ids.
		assertEquals("", new Preferences(activity).highScores().playerIdAtPosition(1));

		scoreDialog(2900);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The second dialog is prefilled with the name saved last.
		assertEquals("Zoe", ((EditText) dialog.findViewById(R.id.high_score_name)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button stores nothing, so row 1 keeps the score that was already there; had
		// 2900 been saved, it would sit on row 1 under 3000.
		assertEquals(2476, new Preferences(activity).highScores().scoreAtPosition(1));
	}

	@Test
	public void backShowsTheInterstitialAfterAScoreAndLeaves() {
		HighScoresActivity activity = scoreDialog(100);
		// After a score, Back must finish the screen and show the interstitial, which appears here
		// as a dialog whose message is Ad.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("Ad", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
		// Opened through show rather than after a score, Back must finish the screen without
		// starting anything.
		HighScoresActivity.show(menu, true);
		activity = started(menu);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void importedScoresAndNameShowHere() {
		Activity menu = menu();
		// At start the main menu asks by action for the export and expects a result.
		Intent request = Shadows.shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals("com.britevo.christmassolitaire.HIGH_SCORES_EXPORT", request.getAction());
		HighScores old = new HighScores(15);
		old.add("u1", "Old Timer", "fr", 5000);
		// The result carries a user id, a name and a serialized table that holds one 5000-point
		// row.
		Shadows.shadowOf(menu).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("USER_ID", "u1").putExtra("USER_NAME", "Old Timer").putExtra("HIGH_SCORES", old.serialize()));

		// The imported name must prefill the dialog, the imported row must head the personal page,
		// and the imported id must become this player's id.
		HighScoresActivity.addScore(menu, 4000);
		HighScoresActivity activity = started(menu);
		assertEquals("Old Timer", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.high_score_name)).getText().toString());
		assertEquals("Old Timer", nameAt(activity, 0, 0));
		assertEquals("u1", new Preferences(activity).userId());
	}

	@Test
	public void theOwnExportFileIsImportedOnStart() {
		// When the app's own export preferences already hold an id and a name, the menu takes them
		// over directly and sends no export request.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.britevo.christmassolitaire.exported", 0).edit()
				.putString("USER_ID", "u2").putString("USER_NAME", "Exporter").commit();
		Activity menu = menu();
		assertNull(Shadows.shadowOf(menu).getNextStartedActivityForResult());
		assertEquals("u2", new Preferences(menu).userId());
		assertEquals("Exporter", new Preferences(menu).highScoresPlayer());
	}

	@Test
	public void aNegativeScoreKeepsTheTableReadable() {
		// A table of three rows with -5 added first and 10 after must list 10 on row 0 and -5 on
		// row 1.
		HighScores scores = new HighScores(3);
		scores.add("a", "Ann", "fr", -5);
		scores.add("b", "Bob", "fr", 10);
		assertEquals(10, scores.scoreAtPosition(0));
		assertEquals(-5, scores.scoreAtPosition(1));
	}

	@Test
	public void achievementThresholdsAndTheWinStreak() {
		AchievementsTracker tracker = new AchievementsTracker(RuntimeEnvironment.getApplication());
		Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
		// Level 5 and 999 points must unlock the apprentice achievement and none of the three
		// checked after it.
		tracker.onLevelUp(5);
		tracker.onScoreChanged(999);
		assertTrue(preferences.unlockedAchievement(R.string.achievement_apprentice));
		assertFalse(preferences.unlockedAchievement(R.string.achievement_adept));
		assertFalse(preferences.unlockedAchievement(R.string.achievement_expert));
		assertFalse(preferences.unlockedAchievement(R.string.achievement_first_grand));
		// Wins one to three leave the three_games_stand achievement locked, and the fourth win,
		// each for 100 points, unlocks it.
		for (int won = 1; won <= 3; won++) tracker.onWonGame(won, 100);
		assertFalse(preferences.unlockedAchievement(R.string.achievement_three_games_stand));
		tracker.onWonGame(4, 100);
		assertTrue(preferences.unlockedAchievement(R.string.achievement_three_games_stand));
	}
}
