/*
 * Keeps one shared factory and starts the OAID lookup by loading OAIDHelper by name through
 * reflection. It attaches the caller's listener before calling getDeviceIds. If the class cannot
 * be loaded, built or run without throwing, the listener is answered once with three empty
 * strings.
 */
package com.ht.sdk.oaid;

import android.content.Context;

import com.ht.sdk.util.Logs;

import java.lang.reflect.Constructor;

public class OaidFactory {

    public static final String TAG = "OaidFactory";
    private static OaidFactory defaultInstance;

    /**
     * Builds the instance on first use; later calls return the same object.
     */
    public static OaidFactory getDefault() {
        if (defaultInstance == null) {
            synchronized (OaidFactory.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OaidFactory();
                }
            }
        }
        return defaultInstance;
    }

    public void initOaid(Context context, OaidListener callBack) {
        try {
            Class cls = Class.forName("com.ht.sdk.oaid.OAIDHelper");// 根据类名找到类
            Constructor c = cls.getDeclaredConstructor();// 找到该类的无参数构造器
            c.setAccessible(true);// 暴力反射
            BaseOaid obj = (BaseOaid) c.newInstance();
            obj.setOaidListener(callBack);
            obj.getDeviceIds(context);
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            Logs.i("not oaid config get!!!");
            // The empty-id fallback is sent only when a listener was given.
            if (callBack!=null){
                callBack.OnIdsAvalid("","","");
            }
        }
    }


}
