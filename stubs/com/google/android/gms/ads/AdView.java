/*
 * Stand-in for Google Mobile Ads' banner view, an ad service that is not rebuilt here: a plain
 * view that serves no ad; each request is logged and answered with no fill (see AdRequest).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answer("banner", mAdListener);
    }
}
