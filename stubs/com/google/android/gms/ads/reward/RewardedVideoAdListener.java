// Stand-in for Google Mobile Ads: the listener of rewarded video loads.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewarded(RewardItem rewardItem);
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoCompleted();
}
