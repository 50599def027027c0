// Stand-in for Google Mobile Ads: the reward a watched video grants.
package com.google.android.gms.ads.reward;

/**
 * Has no getType, unlike the real interface.
 */
public interface RewardItem {
    int getAmount();
}
