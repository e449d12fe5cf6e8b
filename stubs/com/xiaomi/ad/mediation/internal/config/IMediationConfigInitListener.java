/*
 * Stand-in for the Xiaomi MiMo ad-mediation SDK's IMediationConfigInitListener: the real SDK cannot
 * be had here; this is the result listener of MiMoNewSdk.init, with the two callbacks XmAdHelper
 * implements.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
