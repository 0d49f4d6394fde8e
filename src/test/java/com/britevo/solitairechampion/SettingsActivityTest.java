/*
 * Opens SettingsActivity the way the app does, from the intent SettingsActivity.start fires from a
 * CrimsonActivity, then taps preference rows by key and checks what is stored. One test changes
 * four settings, picks a language and confirms that the next CrimsonActivity uses it. The other
 * follows the card style row to CardStylesActivity and picks a back.
 */
package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.britevo.solitairechampion.graphics.CardPictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private static SettingsActivity openSettings() {
		CrimsonActivity menu = Robolectric.buildActivity(CrimsonActivity.class).setup().get();
		SettingsActivity.start(menu);
		Intent started = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, started).setup().visible().get();
	}

	private static void click(SettingsActivity settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// Scans the adapter for the row whose Preference has this key and clicks it by position.
		// Idling the main looper runs the click's handling, such as opening a dialog. An unknown
		// key fails the test.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				shadowOf(list).performItemClick(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no entry " + key);
	}

	@Test
	public void changesAreStoredAndTheLanguageAppliesToTheNextScreen() {
		SettingsActivity activity = openSettings();
		// Each of these four rows is tapped once, and the values read back below are the ones
		// expected after that single tap.
		click(activity, "game_sounds");
		click(activity, "mirror_controls");
		click(activity, "auto_turn");
		click(activity, "orientation_lock");
		click(activity, "language");
		// Picks the third entry of the language list, which must store the code "de".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		ShadowLooper.idleMainLooper();

		Settings settings = Settings.create(RuntimeEnvironment.getApplication());
		assertFalse(settings.gameSounds());
		assertTrue(settings.isMirrorMode());
		assertFalse(settings.isAutoTurn());
		assertTrue(settings.orientationLock());
		assertEquals("de", settings.language());
		// A CrimsonActivity built afterwards must carry the stored language in its resources'
		// configuration.
		CrimsonActivity next = Robolectric.buildActivity(CrimsonActivity.class).setup().get();
		assertEquals("de", next.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void cardStyleEntryOpensTheBacksAndATapStoresOne() {
		SettingsActivity settings = openSettings();
		click(settings, "card_style");
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(CardStylesActivity.class.getName(), started.getComponent().getClassName());

		CardStylesActivity styles = Robolectric.buildActivity(CardStylesActivity.class, started).setup().visible().get();
		ListView list = (ListView) styles.findViewById(R.id.card_styles_list);
		// Tapping row 4 must store SUITS_RED and finish the styles screen.
		shadowOf(list).performItemClick(4);
		assertEquals(CardPictures.CardsStyle.SUITS_RED, new Preferences(styles).cardStyle());
		assertTrue(styles.isFinishing());
	}
}
