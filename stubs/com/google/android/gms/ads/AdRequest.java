/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ad. A
 * request is written to the Android log under TAG and answered with no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String TAG = "AdsStandIn";

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    static void answer(String adUnit, AdListener listener) {
        android.util.Log.i(TAG, "ad request for " + adUnit + ": no fill");
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
