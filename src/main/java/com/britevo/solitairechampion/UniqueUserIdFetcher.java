package com.britevo.solitairechampion;

import android.content.Context;

/**
 * The device's own id (Settings.Secure.ANDROID_ID), sent with the game stats as user_id.
 */
public class UniqueUserIdFetcher {
	public static String getUserId(Context context) {
		return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
}
