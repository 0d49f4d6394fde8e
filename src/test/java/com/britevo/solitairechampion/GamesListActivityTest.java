/*
 * Checks the screen that lists the solitaire games: four rows with name, install status, download
 * icon and, for Yukon, description; the Klondike row starting this app's own game screen with a
 * new game; and a row for a game that is not installed opening its store page. Activity checking
 * is turned on before each test so that a start no activity answers fails.
 */
package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GamesListActivityTest {
	private GamesListActivity activity;
	private ListView games;

	@Before
	public void open() {
		// starts fail like on a device when no activity answers the intent
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// visible() attaches the window, so the list lays out its rows and getChildCount counts
		// them.
		activity = Robolectric.buildActivity(GamesListActivity.class).setup().visible().get();
		games = (ListView) activity.findViewById(R.id.games_list);
	}

	@Test
	public void showsTheFourGamesWithDetailsAndIcons() {
		assertEquals(4, games.getChildCount());
		String[] names = {"Klondike", "Yukon", "FreeCell", "Spiderette"};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) games.getChildAt(i).findViewById(R.id.name)).getText().toString());
			assertEquals(activity.getString(R.string.games_list_not_installed),
					((TextView) games.getChildAt(i).findViewById(R.id.install_status)).getText().toString());
			ImageView icon = (ImageView) games.getChildAt(i).findViewById(R.id.photo);
			// The shadow reports the resource id the drawable was created from, so the icon is
			// checked without comparing pixels.
			assertEquals(R.drawable.icon_download, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(activity.getString(R.string.games_list_yukon_description),
				((TextView) games.getChildAt(1).findViewById(R.id.game_description)).getText().toString());
	}

	@Test
	public void klondikeStartsANewGameOfThisApp() {
		shadowOf(games).performItemClick(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The action resolves inside this app to the game screen, the new_game extra is set, and
		// the list finishes after starting it.
		assertEquals("com.britevo.solitairechampionhd.START_KLONDIKE", started.getAction());
		assertTrue(started.getBooleanExtra("new_game", false));
		assertEquals("com.britevo.christmassolitaire.GameActivity",
				activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aGameThatIsNotInstalledOpensItsStorePage() {
		// A store activity is registered that answers VIEW intents with the market scheme; with
		// activity checking on, the start would fail without it.
		ComponentName store = new ComponentName("store", "store.Details");
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		packageManager.addActivityIfNotPresent(store);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		packageManager.addIntentFilterForActivity(store, filter);

		shadowOf(games).performItemClick(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The data only has to start with the store URI for the Yukon package; anything after it
		// is not checked.
		assertTrue(started.getDataString().startsWith("market://details?id=com.britevo.solitairechampionhd.yukon"));
	}
}
