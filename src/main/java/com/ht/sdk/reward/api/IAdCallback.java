/*
 * Result callback of one ad shown through the ad SDK. IAdCallback covers every ad kind (shown,
 * closed, clicked, failed to show); IVideoIAdCallback adds the two events only a reward video has.
 * A failure to show reports a code and message instead of the other callbacks.
 */
package com.ht.sdk.reward.api;

public interface IAdCallback {
    void onAdShow();

    void onAdClose();

    void onAdClick();

    void onAdShowFailed(int code, String msg);

    interface IVideoIAdCallback extends IAdCallback {
        /**
         * The video was watched far enough to earn the reward; it comes before onAdClose.
         */
        void onAdReward();

        void onAdClickSkip();
    }
}
