/*
 * Stand-in for the Xiaomi MiMo ad-mediation SDK's MMAdRewardVideo: the real SDK cannot be had here;
 * the reward-video loader for one placement id. load always succeeds: it hands a new MMRewardVideoAd
 * to onRewardVideoAdLoaded, posted on the main Looper.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private static final String TAG = "MMAdRewardVideo-stub";
    private final String posId;

    public MMAdRewardVideo(Context context, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        Log.i(TAG, "load posId:" + posId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd()));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
