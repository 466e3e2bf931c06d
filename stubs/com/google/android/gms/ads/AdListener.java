// Stand-in for Google Mobile Ads' AdListener: the two callbacks the app overrides; the stand-in AdView never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
