/*
 * Copies a user id, player name and high-score data once from another package's exported shared
 * preferences into this app's Preferences. When the package cannot be found or holds no user id,
 * nothing is copied and the imported flag stays unset, so a later call tries again.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class HighScoresImporter {
	public static void importScores(Context context) {
		Preferences preferences = new Preferences(context);
		if (preferences.isImported()) return;

		String appId = context.getPackageName(); 
		// Three package ids map to another package to read from; any other id reads its own
		// package's exported file.
		if ("com.britevo.solitairechampionhd.klondike".equals(appId)) {
			appId = "com.britevo.solitairechampion";
		} else if ("com.britevo.solitairechampionhd.freecell".equals(appId)) {
			appId = "com.britevo.solitairechampion.freecell";
		} else if ("com.britevo.solitairechampionhd.yukon".equals(appId)) {
			appId = "com.britevo.solitairechampion.yukon";
		}
		
		// The file lies in that package's own data, reached through its package context.
		SharedPreferences exportedHighScores;
		try {
			exportedHighScores = context.createPackageContext(appId, 0).getSharedPreferences(appId + ".exported", Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		String userId     = exportedHighScores.getString("USER_ID", null);
		String playerName = exportedHighScores.getString("USER_NAME", null);
		String highScores = exportedHighScores.getString("HIGH_SCORES", null);

		if (userId == null) return;

		preferences.setUserId(userId);
		// The high scores screen reads the name under its own key.
		if (playerName != null) {
			preferences.setPlayerName(playerName);
			preferences.setHighScoresPlayer(playerName);
		}
		// The score data is copied as raw text, and only when present.
		if (highScores != null) preferences.setHighScoresData(highScores);
		
		preferences.setImported();
	}
}
