/*
 * Callbacks an ad adapter uses to report whether a banner loaded.
 */
package com.britevo.solitairechampion.ads;

public interface KissAdListener {
    void onReceivedAd();
    void onFailedAd(String error);
}
