// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), an ad service that
// is not served here. No ad ever loads: loadAd reports onAdFailedToLoad, isLoaded() stays false
// and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the library needs an id set once before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad();
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
