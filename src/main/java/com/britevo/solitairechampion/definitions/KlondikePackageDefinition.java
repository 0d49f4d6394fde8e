/*
 * Supplies the per-app values of a GameFactoryImpl for Klondike. The package name is read from the
 * Context once, at construction. The app name and code are fixed strings. The SlideMe values come
 * from klondikeSlideMeId and klondikeSlideMeUrl, and each network id is a constant string that a
 * subclass changes by overriding its method.
 */
package com.britevo.solitairechampion.definitions;

import android.content.Context;

import com.britevo.solitairechampion.gameengine.GameFactoryImpl;

/**
 * Klondike package settings. Apps built on Klondike subclass it and override their own values.
 * The ad, analytics and store ids are placeholders.
 */
public class KlondikePackageDefinition extends GameFactoryImpl {
	private final String packageName;

	public KlondikePackageDefinition(Context context) {
		super(context);
		// The name comes from the running app, so a subclass built into another app reports that
		// app's package without overriding packageName.
		packageName = context.getPackageName();
	}

	@Override public String packageName() { return packageName; }
	@Override public String appName() { return "Klondike"; }
	@Override public String appCode() { return "klondikehd"; }
	@Override public String slideMeId() { return klondikeSlideMeId(); }
	@Override public String slideMeUrl() { return klondikeSlideMeUrl(); }
	/**
	 * A new empty array on each call: no keys are given for this package.
	 */
	@Override public long[] keys() { return new long[0]; }
	@Override public String mmediaId() { return "MMEDIA_APP_ID"; }
	@Override public String mmediaRectId() { return "MMEDIA_RECT_ID"; }
	@Override public String amazonId() { return "AMAZON_APP_KEY"; }
	@Override public String gaId() { return "GA_TRACKING_ID"; }
	@Override public String moPubIds() { return "MOPUB_AD_UNIT_IDS"; }
	@Override public String moPubId() { return "MOPUB_AD_UNIT_ID"; }
	@Override public String moPubInterstitialId() { return "MOPUB_INTERSTITIAL_ID"; }
	@Override public String inneractiveId() { return "INNERACTIVE_APP_ID"; }
	@Override public String adMobId() { return "ADMOB_AD_UNIT_ID"; }
	@Override public String adMobInterstitialId() { return "ADMOB_INTERSTITIAL_ID"; }
	@Override public String tapJoyAppId() { return "TAPJOY_APP_ID"; }
	@Override public String tapJoyKey() { return "TAPJOY_SECRET_KEY"; }
	@Override public String flurryId() { return "FLURRY_API_KEY"; }
}
