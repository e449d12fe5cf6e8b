/*
 * Fallback platform used when no ad class is configured. Init succeeds at once, and each ad is
 * simulated with a dialog whose buttons fire the callbacks a real ad would.
 */
package com.ht.sdk.reward.imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.ht.sdk.reward.api.IAdCallback;
import com.ht.sdk.reward.api.InitCallback;

public class SimpleAdHelper extends AdImp {

    public SimpleAdHelper(Application application) {
    }

    @Override
    public String getApiVersion() {
        return "1.0.0";
    }


    @Override
    protected void initTargetAdSdk(Activity activity, InitCallback callback) {
        // There is no SDK to start, so success is reported right after AdImp's server config step.
        callback.onInitSuccess();
    }


    @Override
    protected void showTargetBannerRewardAd(Activity activity, IAdCallback iAdCallback) {
        // onAdShow fires before the dialog appears. The dialog cannot be cancelled, so it ends
        // only through a button: the negative one fires onAdShow again, and both report
        // onAdClose.
        iAdCallback.onAdShow();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("这是banner广告").setMessage("旺旺雪饼！好吃到爆！")
                .setCancelable(false)
                .setPositiveButton("关闭广告", (dialog1, which) -> iAdCallback.onAdClose())
                .setNegativeButton("展示广告", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iAdCallback.onAdShow();
                        iAdCallback.onAdClose();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    protected void showTargetVideoRewardAd(Activity activity, IAdCallback.IVideoIAdCallback iVideoIAdCallback) {
        // Simulates a reward video. Skipping reports skip then close, and the other button reports
        // reward then close, so each path ends with exactly one onAdClose.
        iVideoIAdCallback.onAdShow();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("这是一个娃哈哈广告").setMessage("我要欧泡、我要欧泡、欧泡果奶呦呦呦~~")
                .setCancelable(false)
                .setPositiveButton("跳过广告", (dialog1, which) -> {
                    iVideoIAdCallback.onAdClickSkip();
                    iVideoIAdCallback.onAdClose();
                })
                .setNegativeButton("奖励一个大幂幂", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iVideoIAdCallback.onAdReward();
                        iVideoIAdCallback.onAdClose();
                    }
                })
                .create();
        dialog.show();
    }


}
