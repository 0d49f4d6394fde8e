package com.britevo.solitairechampion.ads.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.britevo.solitairechampion.ads.Adapter;
import com.britevo.solitairechampion.ads.KissAdListener;

/**
 * A network that shows no ad: it reports a failure at once, so the backup network takes over.
 */
public class NullAdapter implements Adapter {
    public void start(Activity activity, String networkId, int maximumWidth, boolean isHorizontal, KissAdListener listener) {
        listener.onFailedAd("no ad network");
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public String networkName() {
        return "null";
    }

    public boolean isTop() {
        return false;
    }

    public void attach(ViewGroup container) {
    }

    public void detach() {
    }
}
