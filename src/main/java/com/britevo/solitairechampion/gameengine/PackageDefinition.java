/*
 * Declares accessors, with no behaviour of its own, for the names, ids, URLs and flags that an
 * implementation supplies for one build, plus the Market it targets. The enum lists the five
 * Market values.
 */
package com.britevo.solitairechampion.gameengine;

public interface PackageDefinition {
	
	public enum Market {GOOGLE, SAMSUNG, AMAZON, SLIDEME, NOKIA};
	
	String packageName();

	String appName();

	String appFullName();

	String mmediaId();

	String slideMeId();

	String klondikeSlideMeId();

	String klondikePackageName();

	String klondikeSlideMeUrl();

	String slideMeUrl();

	String appCode();

	String mmediaRectId();

	long[] keys();

	String amazonId();

	String gaId();

	String bugsenseId();

	String moPubIds();

	String inneractiveId();

	String adMobId();

	String adMobInterstitialId();

	String marketName();

	String tapJoyAppId();

	String tapJoyKey();

	String moPubId();

	String moPubInterstitialId();

	String marketUrl();

	String flurryId();

	boolean fullVersion();

	boolean supportsIAP();

	boolean supportsGoogleServices();

	boolean supportsDeepLinking();

	boolean simplifiedSolitaire();

	Market market();

	boolean supportsAppRanking();
	
}
