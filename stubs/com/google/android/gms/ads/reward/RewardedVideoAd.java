// Stand-in for Google Mobile Ads: a rewarded video that never loads, reporting 'no fill'.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener rewardedVideoAdListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.rewardedVideoAdListener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return rewardedVideoAdListener;
    }

    /** Posted to the main looper, so a listener set right after this call still hears it. */
    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.postNoFill(() -> {
            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Never reached here: nothing loads, so there is nothing to show. */
    public void show() {}

    /**
     * These do nothing here; the real ones pause, resume and free the loaded ad.
     */
    public void pause(Context context) {}

    public void resume(Context context) {}

    public void destroy(Context context) {}
}
