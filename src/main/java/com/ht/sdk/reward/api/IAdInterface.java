/*
 * The ad SDK's public contract, offered by HtAdSdk and by each ad platform adapter (AdImp).
 * onApplicationCreate must run before init, and init must succeed before the show methods can show
 * anything.
 */
package com.ht.sdk.reward.api;

import android.app.Activity;
import android.app.Application;

public interface IAdInterface {
    void onApplicationCreate(Application application);

    void init(Activity activity, String userKey, InitCallback callback);

    void showBannerAd(Activity activity, IAdCallback callback);

    void showVideoRewardAd(Activity activity, IAdCallback.IVideoIAdCallback callback);

    boolean isSupportAdType(int adType);

    String getApiVersion();

    void exitGame(Activity activity);
}
