/*
 * Wraps one AdMob banner AdView for the ad mediation engine. It turns the SDK's load and failure
 * callbacks into the engine's KissAdListener calls. start must run first, since it makes the view
 * that resume, pause, stop, attach and detach all use. Loading begins in start, before the view is
 * attached to any container.
 */
package com.britevo.solitairechampion.ads.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.britevo.solitairechampion.ads.Adapter;
import com.britevo.solitairechampion.ads.KissAdListener;
import com.britevo.solitairechampion.ads.MediationEngine;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banners: one AdView that reports each load or failure to the engine's listener.
 */
public class Admob implements Adapter {
    private AdView adView;

    public void start(Activity activity, String networkId, int maximumWidth, boolean isHorizontal, final KissAdListener listener) {
        adView = new AdView(activity);
        adView.setAdUnitId(networkId);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onReceivedAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK's numeric error code is folded into the message text, the only form the
                // listener takes.
                listener.onFailedAd("AdMob error " + errorCode);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void resume() {
        adView.resume();
    }

    public void pause() {
        adView.pause();
    }

    public void stop() {
        adView.destroy();
    }

    public String networkName() {
        return MediationEngine.ADMOB;
    }

    public boolean isTop() {
        return false;
    }

    public void attach(ViewGroup container) {
        container.addView(adView);
    }

    /**
     * Removes the view from whatever parent it has now, so it needs an earlier attach.
     */
    public void detach() {
        ((ViewGroup) adView.getParent()).removeView(adView);
    }
}
