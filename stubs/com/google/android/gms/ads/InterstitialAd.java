// Stand-in for the interstitial of Google's ads SDK, which no registry here serves. No ad ever
// loads: isLoaded() stays false, so each screen navigates at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Always false; the SDK's turns true.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
