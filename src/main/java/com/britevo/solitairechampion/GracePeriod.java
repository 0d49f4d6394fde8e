/*
 * Tracks how long ago the app was first seen, counted in whole hours stored in shared preferences.
 * The static method with an hours argument records the hour on its first call and then reports
 * whether fewer than that many hours have passed.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;

public class GracePeriod {
	private static int GRACE_PERIOD = 24;
	private boolean m_isInGracePeriod = false;
	
	public GracePeriod(Context context) {
		m_isInGracePeriod = isInGracePeriod(context, GRACE_PERIOD);
	}
	
	public boolean isInGracePeriod() {
		return false;
	}
	
	public static boolean isInGracePeriod(Context context) {
		return false;
	}
	
	public static boolean isInGracePeriod(Context context, int hours) {
		SharedPreferences preferences = context.getSharedPreferences("crimson", 0);
		
		
		// A stored value of 0 means no record yet, so the first call saves the current hour and
		// returns true.
		int firstTimeSeen = preferences.getInt("first_time_seen", 0);
		long systemMiliseconds = System.currentTimeMillis(); 
		long systemSeconds = systemMiliseconds/1000;
		long systemMinutes = systemSeconds/60;
		long systemHours = systemMinutes/60;
		
		// Hours since the epoch stay well within int range.
		int currentHour = (int)systemHours;
		boolean isInGracePeriod = true;
		
		if(firstTimeSeen == 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("first_time_seen", currentHour);
			editor.commit();
		}
		else {
			// Example: first seen at hour 1000 with a limit of 24 gives true at hour 1023 (23 <
			// 24) and false from hour 1024 on.
			if(currentHour-firstTimeSeen >= hours) {
				isInGracePeriod = false;
			}
		}
		
		return isInGracePeriod;
	}
}
