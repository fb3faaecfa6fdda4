// Stand-in for Google Mobile Ads (not served by the registry): the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

/**
 * Has no getAmount or getType here, unlike the real RewardItem.
 */
public interface RewardItem {
}
