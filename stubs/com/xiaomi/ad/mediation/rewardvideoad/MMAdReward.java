/*
 * Stand-in for the Xiaomi MiMo ad-mediation SDK's MMAdReward: the real SDK cannot be had here; this is
 * only the reward object passed to RewardVideoAdInteractionListener.onAdReward, and no caller reads
 * anything from it.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
