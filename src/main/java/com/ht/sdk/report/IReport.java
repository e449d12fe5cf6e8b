/*
 * An ad-event reporting plug-in that AdSDK loads by name (com.ht.sdk.report. plus the capitalised
 * HT_AD_TYPE meta-data value); an implementation needs a constructor taking the Application. AdSDK
 * forwards the app, account, role and payment events to it.
 */
package com.ht.sdk.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ht.sdk.entity.HtPayInfo;

public interface IReport {
    void onApplicationCreate(Application application);

    void init(Context context);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void order(String orderId, int price);

    void role(String roleId, int reportType, int roleLevel);

    void pay(HtPayInfo payInfo);

    void exit();

    void login(String account);

    void logout();

    void onRequestPermissionsResult(Activity activity, int[] grantResults);

    /**
     * @param type    the way of registration: "account", "phone" or "visitor"
     * @param account the registered account name
     */
    void regist(String type, String account);

    /**
     * The channel id the reporter assigns to this install, or an empty string when it has none.
     */
    String getAdCustomeChannel(Activity activity);
}
