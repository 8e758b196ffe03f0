// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), an ad service that is not
// served here. No ad ever loads: loadAd reports onAdFailedToLoad, so the view stays hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad();
        }
    }

    /**
     * Empty here; the library destroys, pauses or resumes the ad.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
