// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the one banner size the game asks for.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
