// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), an ad service that is
// not served here. A request that the stand-in ads never fill.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Dropped here; the library serves test ads to this device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
