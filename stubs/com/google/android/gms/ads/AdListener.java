/*
 * Stand-in for Google Mobile Ads' AdListener, an ad service that is not rebuilt here: empty
 * callbacks for the app to override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
