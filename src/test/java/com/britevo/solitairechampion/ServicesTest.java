/*
 * Exercises the app's network jobs against the GameServer started before each test: online
 * variables, the update check, posted statistics, world and friends' high scores, log output and
 * the news dialog. Each test sets server state or posts data, triggers background work, and calls
 * drain so that the work and its main-thread results have run. It then inspects the forms the
 * server recorded, or the app's dialogs and started intents. Forms are read through lastForm,
 * which also requires that they arrived over HTTPS.
 */
package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.britevo.logging.HttpLogOutput;
import com.britevo.logging.Logger;
import com.britevo.server.GameServer;
import com.britevo.solitairechampion.gameengine.OnlineHighScores;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs that call the game's servers, each run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// With @Before here and an @AfterClass stop, start runs once per test but stop runs only
		// once for the whole class.
		GameServer.start();
	}

	@AfterClass
	public static void stopServer() {
		GameServer.stop();
	}

	/** Waits for the background tasks started so far, then runs what they posted to the UI thread. */
	public static void drain() throws Exception {
		// An empty task queued behind every earlier task on the serial executor. That executor
		// runs tasks one at a time in order, so once this task completes, everything queued before
		// it has finished.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		// Throws a TimeoutException after 30 seconds instead of hanging when a queued task never
		// finishes.
		done.get(30, TimeUnit.SECONDS);
		// Then runs the main-looper messages those tasks posted, such as onPostExecute callbacks,
		// so their results are visible to the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the button's click handling and any dismissal run before the caller checks
		// the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last form posted to path, which the player's data reaches over HTTPS only. */
	private Map<String, String> lastForm(String path) {
		List<GameServer.Form> forms = GameServer.received(path);
		// The path doubles as the failure message, so a form sent over plain HTTP fails with the
		// path named; if no form was received at all, get(-1) throws.
		assertTrue(path, forms.get(forms.size() - 1).secure);
		return forms.get(forms.size() - 1).fields;
	}

	/**
	 * Stores the user id in Preferences, fills an AnalyticsProbe with the player's details and
	 * submits it; callers drain before reading the server's forms.
	 */
	private void postGame(String userId, String name, String facebookId, int points, String appId) {
		Preferences preferences = new Preferences(app);
		preferences.setUserId(userId);
		AnalyticsProbe probe = new AnalyticsProbe(preferences);
		probe.setUserName(name);
		probe.setCountry("gb");
		probe.setFacebookId(facebookId);
		probe.setTotalPoints(points);
		probe.setAppId(appId);
		probe.submit();
	}

	@Test
	public void onlineVariablesAreFetchedAndKept() throws Exception {
		GameServer.setVariable("test/flag", "boolean", "true");
		GameServer.setVariable("test/count", "integer", "42");
		GameServer.setVariable("test/name", "string", "mmedia");
		// These instances only start the fetch. After drain, new instances with the same keys
		// return the server's values instead of their defaults, so fetched values outlive the
		// objects that fetched them.
		new OnlineVariable(app, "test/flag", false);
		new OnlineVariable(app, "test/count", 0);
		new OnlineVariable(app, "test/name", "admob");
		drain();
		assertTrue(new OnlineVariable(app, "test/flag", false).getBoolean());
		assertEquals(42, new OnlineVariable(app, "test/count", 0).getInteger());
		assertEquals("mmedia", new OnlineVariable(app, "test/name", "admob").getString());
	}

	@Test
	public void newerVersionPromptsToUpdate() throws Exception {
		GameServer.setVariable("updates/google/christmassolitaire", "integer", "2");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The result of this first call is ignored: it starts the lookup of the version variable,
		// and drain lets that lookup finish before the later calls are asserted.
		CheckForUpdates.check(activity);
		drain();

		assertTrue(CheckForUpdates.check(activity));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.britevo.christmassolitaire", store.getDataString());

		assertTrue(CheckForUpdates.check(activity));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Accepting leaves later checks returning true and opens the store page; declining makes
		// the next check return false.
		assertFalse(CheckForUpdates.check(activity));
	}

	@Test
	public void gameStatisticsArePosted() throws Exception {
		postGame("player-1", "Ann", "", 1234, "christmassolitaire");
		drain();
		Map<String, String> form = lastForm("/post.php");
		assertEquals("player-1", form.get("player_token"));
		assertEquals("Ann", form.get("user_name"));
		assertEquals("1234", form.get("total_points"));
		assertEquals(Build.MODEL, form.get("device_name"));
	}

	@Test
	public void worldHighScoresAreDownloaded() throws Exception {
		postGame("player-a", "Ann", "", 500, "hs-test");
		postGame("player-b", "Bob", "", 700, "hs-test");
		postGame("player-a", "Ann", "", 300, "hs-test");
		drain();
		HighScoreData data = new HighScoreData(app, "hs-test");
		assertTrue(data.update(HighScoreData.DAILY));
		OnlineHighScores scores = new OnlineHighScores();
		scores.load(data.getValue(HighScoreData.DAILY));
		// Ann posted 500 and then 300 under one id, and Bob posted 700. The list holds two
		// entries, Bob first and then Ann with 500, so only each player's best score counts and
		// the order runs from high to low.
		assertEquals(2, scores.scoresCount());
		assertEquals("Bob", scores.scores().get(0).get("name"));
		assertEquals("500", scores.scores().get(1).get("score"));
	}

	@Test
	public void friendsScoresAreReturned() throws Exception {
		postGame("player-c", "Cid", "fb-1", 300, "friends-test");
		postGame("player-d", "Dee", "fb-2", 200, "friends-test");
		drain();
		// A TreeMap keeps its keys sorted, so toString gives a stable string to compare.
		final Map<String, Long> result = new TreeMap<String, Long>();
		new FriendsScores(Arrays.asList("fb-1", "fb-2", "fb-3"), "friends-test", new FriendsScores.ResultCallback() {
			public void onCompleted(Map<String, Long> results) {
				result.putAll(results);
			}

			public void onFailure() {
			}
		});
		drain();
		// fb-3 never posted, so it is sent in the users field but is absent from the result map.
		assertEquals("fb-1,fb-2,fb-3", lastForm("/scores.php").get("users"));
		assertEquals("{fb-1=300, fb-2=200}", result.toString());
	}

	@Test
	public void logLinesArePosted() throws Exception {
		Logger.addOutput(new HttpLogOutput("log-user"));
		Logger.getLogger("LogTest").info("hello server");
		// Flush and then drain make the logged line reach the server before the form is read.
		Logger.flush();
		drain();
		Map<String, String> form = lastForm("/log.php");
		assertEquals("log-user", form.get("user_name"));
		// Only the tail is checked: tab-separated level, logger name and text, followed by a
		// newline.
		assertTrue(form.get("message").endsWith("\tINFO\tLogTest\thello server\n"));
	}

	@Test
	public void newsDialogOpensItsLink() throws Exception {
		// The body carries a backslash-n escape, which the dialog must show as a real line break.
		GameServer.setNews("news-test", 7, "Hello", "One\\nTwo", "Open", "Later", "Close", "https://example.com/game");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NewsProvider news = new NewsProvider(activity, "news-test");
		news.fetchNews();
		drain();
		assertTrue(news.hasNews());
		assertEquals(7, news.messageId());

		AlertDialog dialog = news.createNewsDialog();
		dialog.show();
		assertEquals("One\nTwo", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Closing did not start any activity. A fresh dialog is built so that its positive button,
		// labelled Open, can be shown to start the news link.
		dialog = news.createNewsDialog();
		dialog.show();
		assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://example.com/game", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
