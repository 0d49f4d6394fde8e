// Stand-in for the Tapjoy offer-wall SDK (an ad service, not rebuilt here): it only remembers that
// the app asked to connect, so the game's start-up code runs without the SDK.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static String connectedAppId;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		connectedAppId = appId;
	}
}
