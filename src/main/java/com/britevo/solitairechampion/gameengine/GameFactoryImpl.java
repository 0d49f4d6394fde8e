/*
 * Base for package definitions. It holds the store the build targets and derives from it a display
 * name, a short store key and several feature flags, while the other methods return fixed values.
 * Every store-dependent method goes through market(), so a subclass that overrides market()
 * changes all of them at once. appFullName appends a fixed suffix to appName().
 */
package com.britevo.solitairechampion.gameengine;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class GameFactoryImpl implements PackageDefinition
{

    /**
     * Starts as GOOGLE and keeps that value if the package lookup below throws.
     */
    private Market market = Market.GOOGLE;

    public GameFactoryImpl(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up the app's own ApplicationInfo with metadata. A NameNotFoundException only
            // prints its stack trace.
            packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            market = Market.GOOGLE;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Market market() {
        return market;
    }

    @Override
    public String marketName() {
        // A Market constant without a case below keeps "Unknown". marketUrl follows the same rule.
        String name = "Unknown";

        switch (market()) {
            case GOOGLE:
                name = "Google Play";
                break;
            case SAMSUNG:
                name = "Samsung store";
                break;
            case AMAZON:
                name = "Amazon store";
                break;
            case SLIDEME:
                name = "SlideMe";
                break;
            case NOKIA:
                name = "Nokia store";
                break;
        }

        return name;
    }

    @Override
    public String marketUrl() {
        String url = "Unknown";

        switch (market()) {
            case GOOGLE:
                url = "google";
                break;
            case SAMSUNG:
                url = "samsung";
                break;
            case AMAZON:
                url = "amazon";
                break;
            case SLIDEME:
                url = "slideme";
                break;
            case NOKIA:
                url = "nokia";
                break;
        }

        return url;
    }

    @Override
    public String klondikePackageName() {
        return "com.britevo.solitairechampionhd.klondike";
    }

    @Override
    public String klondikeSlideMeUrl() {
        return "http://slideme.org/application/solitaire-champion";
    }

    @Override
    public String klondikeSlideMeId() {
        return "YOUR_SLIDEME_APP_ID";
    }

    @Override
    public String appFullName() {
        return appName() + " Solitaire Champion";
    }

    @Override
    public boolean simplifiedSolitaire() {
        return false;
    }

    @Override
    public String bugsenseId() {
        return "YOUR_BUGSENSE_API_KEY";
    }

    @Override
    public boolean fullVersion() {
        return false;
    }

    @Override
    public boolean supportsIAP() {
        // In-app purchases and Google services are reported only for GOOGLE.
        return market().equals(Market.GOOGLE);
    }

    @Override
    public boolean supportsGoogleServices() {
        return market().equals(Market.GOOGLE);
    }

    @Override
    public boolean supportsAppRanking() {
        // True for every market except NOKIA.
        return !market().equals(Market.NOKIA);
    }

    @Override
    public boolean supportsDeepLinking() {
        // False for NOKIA and AMAZON, true for all the others.
        return !market().equals(Market.NOKIA) && !market().equals(Market.AMAZON);
    }
}
