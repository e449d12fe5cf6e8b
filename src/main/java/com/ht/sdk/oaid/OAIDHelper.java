/*
 * Asks the MSA identifier service, through MdidSdkHelper, for the device's OAID, VAID and AAID,
 * and passes them to the mListener inherited from BaseOaid. getDeviceIds times the init call and
 * logs its return code. The ids are not part of that code; they arrive through the
 * IIdentifierListener callback, which forwards empty ids when no supplier is given.
 */
package com.ht.sdk.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OAIDHelper extends BaseOaid {
    private static final String TAG = "OAIDHelper";

    /**
     * Returns only the code from MdidSdkHelper.InitSdk; the three ids reach mListener solely
     * through OnSupport.
     */
    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                // With a null supplier mListener gets three empty ids.
                if (_supplier == null) {
                    if (mListener != null) {
                        mListener.OnIdsAvalid("", "", "");
                    }
                    return;
                }
                String oaid = _supplier.getOAID();
                String vaid = _supplier.getVAID();
                String aaid = _supplier.getAAID();
                StringBuilder builder = new StringBuilder();
                builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
                Log.i(TAG, "MSA-->result:" + builder);
                if (mListener!=null){
                    mListener.OnIdsAvalid(oaid,vaid,aaid);
                }
            }
        });
    }

    private int DirectCall(Context context) {
        return 0;
    }

    @Override
    public void getDeviceIds(Context cxt) {

        long begin = System.currentTimeMillis();
         // 反射调用
        int errCode = CallFromReflect(cxt);
        // Milliseconds spent inside CallFromReflect, measured from just before the call to its
        // return.
        long end = System.currentTimeMillis()-begin;
        Log.d(TAG,"获取oaid用时："+end);
        // Five known return codes each get an error log with a description; any other code is only
        // logged on the last line.
        if (errCode == 1008612) {
            Log.e(TAG, "--------不支持的设备---------");
        } else if (errCode == 1008613) {
            Log.e(TAG, "--------加载配置文件出错---------");
        } else if (errCode == 1008611) {
            Log.e(TAG, "---------不支持的设备厂商--------");
        } else if (errCode == 1008614) {
            Log.e(TAG, "---------获取接口是异步的--------");
        } else if (errCode == 1008615) {
            Log.e(TAG, "--------反射调用出错---------");
        }
        Log.i(TAG, "return value: " + String.valueOf(errCode));
    }

}
