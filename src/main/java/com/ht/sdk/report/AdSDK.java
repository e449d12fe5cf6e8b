/*
 * Picks an IReport implementation at application start from the HT_AD_TYPE meta-data value and
 * forwards lifecycle, account, role and payment events to it. The reporter and context are static,
 * so one reporter serves the whole process. Every forwarding method does nothing while iReport is
 * null, which is the case when no ad type is configured or the lookup failed. initInApplication
 * must run before any forwarded call can take effect.
 */
package com.ht.sdk.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class AdSDK {
    private static final String TAG = AdSDK.class.getSimpleName();

    /*************** Ad信息key*********************/
    public static final String AD_TYPE = "HT_AD_TYPE";
    public static final String AD_ID = "HT_AD_ID";
    public static final String AD_KEY = "HT_AD_KEY";
    /*************** Ad信息key*********************/

    private static IReport iReport;

    private static AdSDK instance = null;

    /**
     * The instance is created on the first call; the reporter and context it works on are static
     * fields shared by any instance.
     */
    public static AdSDK getInstance(){
        if (instance == null)
            instance = new AdSDK();
        return instance;
    }

    private static Context mContext;

    /**
     * 解析对应的Ad
     */
    public void initInApplication(Application application) {
        // Keeps the Application given here in the static context field.
        mContext = application;
        String type = CommonUtil.getStringFromMateData(application,AD_TYPE);
        Logs.i(TAG,"adType:"+type);

        // An empty or missing value ends setup here and leaves iReport null, so every later call
        // does nothing.
        if(TextUtils.isEmpty(type)){
            //表示非广告包
            Logs.i(TAG,"非广告包~~~");
            return;
        }

        try {
            // Only the first letter is upper-cased and the class is looked up in this package; for
            // example, a type of sample resolves to com.ht.sdk.report.Sample.
            String nativieClassName = type.substring(0,1).toUpperCase(Locale.ROOT) + type.substring(1);
            String fullName = "com.ht.sdk.report." + nativieClassName;

            Class tempSdk = Class.forName(fullName);
            // The class needs a constructor taking Application, which may be non-public because
            // setAccessible(true) is applied, and it must implement IReport or the cast throws.
            Constructor cons = tempSdk.getDeclaredConstructor(Application.class);
            cons.setAccessible(true);
            iReport = (IReport) cons.newInstance(application);
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e(TAG,"广告渠道解析失败，请检查对应的类名配置是否正确！！！");
        }
        if(iReport!=null){
            Logs.i(TAG,"-----------onApplicationCreate---------------");
            // onApplicationCreate runs only after construction succeeded.
            iReport.onApplicationCreate(application);
        }
    }


    public void afterPassPermissionInit(Context context){
        if(iReport!=null){
            Logs.i(TAG,"-----------afterPassPermissionInit---------------");
            // Unlike initInApplication, which only builds the reporter and calls
            // onApplicationCreate, this calls the reporter's init with the given context.
            iReport.init(context);
        }
    }

    public void onResume(Activity activity){
        if(iReport!=null){
            Logs.i(TAG,"-----------onResume---------------");
            iReport.onResume(activity);
        }
    }
    public void onPause(Activity activity){
        if(iReport!=null){
            Logs.i(TAG,"------------onPause--------------");
            iReport.onPause(activity);
        }
    }
    public void getOrderReport(String orderCode,int price){
        if(iReport!=null){
            Logs.i(TAG,"-----------getOrderReport---------------");
            iReport.order(orderCode,price);
        }
    }
    public void onRoleinfo(HtRoleInfo roleInfo){
        if(iReport!=null){
            Logs.i(TAG,"-----------onRoleinfo---------------");
            // roleInfo must be non-null whenever a reporter exists; its role ID, report type and
            // role level are passed on.
            iReport.role(roleInfo.getRoleID(),roleInfo.getReportType(), roleInfo.getRoleLevel());
        }
    }
    public void payReport(HtPayInfo payInfo){
        if(iReport!=null){
            Logs.i(TAG,"------------payReport--------------");
            iReport.pay(payInfo);
        }
    }
    public void exitGameReport(){
        if(iReport!=null){
            Logs.i(TAG,"-----------exitGameReport---------------");
            iReport.exit();
        }
    }
    public void loginReport(String account){
        if(iReport!=null){
            Logs.i(TAG,"-----------loginReport---------------");
            iReport.login(account);
        }
    }
    public void logoutReport(){
        if(iReport!=null){
            Logs.i(TAG,"-----------logoutReport---------------");
            iReport.logout();
        }
    }

    public void onRequestPermissionsResult(Activity activity,int[] grantResults) {
        if(iReport!=null){
            Logs.i(TAG,"-----------onRequestPermissionsResult---------------");
            iReport.onRequestPermissionsResult(activity,grantResults);
        }
    }
    public void registReport(String type,String account) {
        if(iReport!=null){
            Logs.i(TAG,"----------registReport----------------");
            iReport.regist(type,account);
        }
    }
    public String getchannelId(Activity activity) {
        if(iReport!=null){
            Logs.i(TAG,"------------getchannelId--------------");
           // A configured reporter supplies the value; without one an empty string is returned, so
           // callers never receive null from this branch.
           return iReport.getAdCustomeChannel(activity);
        }else {
            return "";
        }
    }
}
