/*
 * Stand-in for Google Mobile Ads' interstitial, an ad service that is not rebuilt here: it never
 * loads an ad; each request is logged with its ad unit and answered with no fill (see AdRequest).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String mAdUnitId;

    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answer("interstitial " + mAdUnitId, mAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
