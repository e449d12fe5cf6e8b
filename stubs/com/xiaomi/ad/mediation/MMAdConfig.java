/*
 * Stand-in for the Xiaomi MiMo ad-mediation SDK's MMAdConfig: the real SDK cannot be had here; this
 * holds the request settings XmAdHelper fills in before loading a reward video. The stand-in draws
 * no ad, so it only keeps the public fields the caller assigns.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewWidth;
    public int viewHeight;

    public void setRewardVideoActivity(Activity activity) {
        // Nothing is drawn, so the activity that would host the video is not needed.
    }
}
