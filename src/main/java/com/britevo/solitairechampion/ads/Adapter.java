package com.britevo.solitairechampion.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Ad Adapter stub which each mediation handler must implement
 */
public interface Adapter {

    /**
     * Start ad network
     */
    void start(Activity activity, String networkId, int maximumWidth, boolean isHorizontal, KissAdListener listener);

    /**
     * Resume the ad network
     */
    void resume();

    /**
     * Pause the ad network
     */
    void pause();

    /**
     * Stop the ad network
     */
    void stop();

    /**
     * Network is the name of ad network
     */
    String networkName();

    boolean isTop();

    /**
     * MediationEngine calls this right after start, passing the container the ad view should live
     * in.
     */
    void attach(ViewGroup container);

    void detach();

}
