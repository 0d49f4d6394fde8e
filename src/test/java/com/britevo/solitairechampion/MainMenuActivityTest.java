/*
 * Drives MainMenuActivity through Robolectric. One test clicks the social page button and reads
 * the VIEW intent the activity starts. The other registers a state listener on an activity that is
 * already set up and checks which lifecycle callbacks it hears across a pause and a resume.
 */
package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	@Test
	public void theFacebookButtonOpensItsPage() {
		MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Drops intents started during setup, so getNextStartedActivity returns only the one the
		// click starts.
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.facebook_button).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://www.facebook.com/ExampleGamePage", started.getDataString());
	}

	@Test
	public void stateListenersHearTheScreenResumeAfterAPause() {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		List<String> calls = new ArrayList<String>();
		controller.get().addStateChangeListener(new CrimsonActivity.ActivityStateChangesListener() {
			public void onStart() { calls.add("start"); }
			public void onResume() { calls.add("resume"); }
			public void onPause() { calls.add("pause"); }
			public void onStop() { calls.add("stop"); }
			public void onDestroy() { calls.add("destroy"); }
		});
		// The listener joins after setup, so the earlier start and resume are not recorded;
		// pausing then resuming must give exactly pause and then resume, with no stop.
		controller.pause().resume();
		assertEquals(Arrays.asList("pause", "resume"), calls);
	}
}
