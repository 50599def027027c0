// Stand-in for Google Mobile Ads: the listener of banner and interstitial loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
