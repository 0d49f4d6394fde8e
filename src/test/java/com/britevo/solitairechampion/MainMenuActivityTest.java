package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	@Test
	public void opensWithItsButtonsAndFacebookStartsItsPage() {
		MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		for (int id : new int[] {R.id.play_game_button, R.id.high_scores_button, R.id.options_button, R.id.achievements_button, R.id.plus_one_button}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}

		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.facebook_button).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://www.facebook.com/ExampleGamePage", started.getDataString());
	}
}
