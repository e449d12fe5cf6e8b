/*
 * Reads application-level values of the host package through PackageManager: its display label and
 * entries from the manifest meta-data bundle. Each method catches lookup errors, prints the stack
 * trace and returns a fallback ("" or 0). A caller therefore cannot tell a missing key from a real
 * empty or zero value.
 */
package com.ht.sdk.reward.uitls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AdUtils {


    /**
     * 获取应用名称
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // Looks up the app's own package name; if the lookup throws, the label stays "".
            appName = packageManager.getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }


    public static int getMetaDataInt(Context context, String dataKey){
        PackageManager packageManager = context.getPackageManager();
        int value = 0;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle= appInfo.metaData;
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is absent or holds a non-int value, so a
                // meta-data value stored as a string gives 0 here.
                value = bundle.getInt(dataKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getStringFromMateData(Context context, String dataKey){
        String string = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Uses get, so a value of any type works: an int meta-data of 123 becomes "123"
            // through String.valueOf, and a missing key returns "".
            if (null != bundle && bundle.get(dataKey) != null) {
                string = String.valueOf(bundle.get(dataKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
