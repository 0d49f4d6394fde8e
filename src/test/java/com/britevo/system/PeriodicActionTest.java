package com.britevo.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks PeriodicAction's interval rule by writing its stored time stamp directly into the shared
 * preferences between calls to check().
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicActionTest {
	@Test
	public void passesOnlyOnceTheIntervalHasPassed() {
		Context context = RuntimeEnvironment.getApplication();
		PeriodicAction action = new PeriodicAction(context, "wall", 60000);
		// With no stamp stored yet the first check passes and stores the current time, so an
		// immediate second check fails.
		assertTrue(action.check());
		assertFalse(action.check());
		// The last pass was 59 s ago: not yet; 61 s ago: passes, and stamps the time again.
		long now = System.currentTimeMillis();
		// The stamp lives in the "periodic_actions" preferences under the action's name plus
		// "_timestamp", so writing it here moves the last pass back in time.
		context.getSharedPreferences("periodic_actions", 0).edit().putLong("wall_timestamp", now - 59000).commit();
		assertFalse(action.check());
		context.getSharedPreferences("periodic_actions", 0).edit().putLong("wall_timestamp", now - 61000).commit();
		assertTrue(action.check());
		assertFalse(action.check());
	}
}
