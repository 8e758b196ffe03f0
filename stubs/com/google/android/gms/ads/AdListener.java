// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), an ad service that is
// not served here. The stand-in ads only ever call onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    /**
     * Gets no error here; the library passes an error code.
     */
    public void onAdFailedToLoad() {
    }
}
