/*
 * Records into the shared CALLS list only creation, application create, init, each role report
 * with its id, type and level, and each login with its account; every other IReport callback does
 * nothing, and getAdCustomeChannel always gives the fixed "test-channel".
 */
package com.ht.sdk.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ht.sdk.entity.HtPayInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad-report plug-in AdSDK loads for HT_AD_TYPE "testReport"; it records the calls it gets. */
public class TestReport implements IReport {
    /**
     * Static, so one list gathers the entries of every instance; a CopyOnWriteArrayList, so
     * entries added from other threads are safe to read while tests iterate it.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    /**
     * Package-private, and it records "new" once for each instance built.
     */
    TestReport(Application application) {
        CALLS.add("new");
    }

    public void onApplicationCreate(Application application) {
        CALLS.add("onApplicationCreate");
    }

    public void init(Context context) {
        CALLS.add("init");
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void order(String orderId, int price) {
    }

    /**
     * For example, role r1 with type 2 at level 10 is recorded as "role r1 2 10".
     */
    public void role(String roleId, int reportType, int roleLevel) {
        CALLS.add("role " + roleId + " " + reportType + " " + roleLevel);
    }

    public void pay(HtPayInfo payInfo) {
    }

    public void exit() {
    }

    public void login(String account) {
        CALLS.add("login " + account);
    }

    public void logout() {
    }

    public void onRequestPermissionsResult(Activity activity, int[] grantResults) {
    }

    public void regist(String type, String account) {
    }

    public String getAdCustomeChannel(Activity activity) {
        return "test-channel";
    }
}
