// Stand-in for the Tapjoy offer-wall SDK (an ad service, not rebuilt here): the connect call does
// nothing, so the game's start-up code runs without the SDK.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
