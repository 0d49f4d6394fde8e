/*
 * Configures the Klondike package definition for this app: Google market, app code
 * "christmassolitaire", simplified solitaire turned on, and fixed analytics and ad identifiers
 * returned as constant strings.
 */
package com.britevo.christmassolitaire;

import android.content.Context;

import com.britevo.solitairechampion.definitions.KlondikePackageDefinition;
import com.britevo.solitairechampion.gameengine.PackageDefinition;

public class GameFactory extends KlondikePackageDefinition {
	public GameFactory(Context context) {
		super(context);
	}
	@Override public PackageDefinition.Market market() { return PackageDefinition.Market.GOOGLE; }
	@Override public String flurryId() { return "FLURRY_API_KEY"; }
	@Override public String appCode() { return "christmassolitaire"; }
	@Override public boolean simplifiedSolitaire() { return true; }
	@Override public String adMobId() { return "ADMOB_AD_UNIT_ID"; }
}
