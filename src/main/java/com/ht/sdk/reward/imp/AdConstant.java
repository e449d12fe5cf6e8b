/*
 * Defines the negative error codes the ad layer reports to callers, plus a lookup from each code
 * to its user-facing message.
 */
package com.ht.sdk.reward.imp;

import java.util.HashMap;

public class AdConstant {

    /**
     * 广告SDK初始化失败
     */
    public static final int ERROR_CODE_INIT = -1001;
    /**
     * 广告参数错误
     */
    public static final int ERROR_CODE_PARAMS = -1002;
    /**
     * 广告加载失败
     */
    public static final int ERROR_CODE_LOAD_FAIL = -1003;

    /**
     * 广告展示失败
     */
    public static final int ERROR_CODE_SHOW_FAIL = -1004;

    /**
     * 广告初始化请求失败
     */
    public static final int ERROR_CODE_INIT_SERVER = -1005;

    /**
     * 未初始化，无法广告展示
     */
    public static final int ERROR_CODE_UN_INIT = -1006;

    /**
     * Filled once by the instance initializer of an anonymous HashMap subclass, with one entry for
     * each code above.
     */
    public static final HashMap<Integer, String> ERROR = new HashMap<Integer, String>() {
        {
            put(ERROR_CODE_INIT, "广告初始化失败.");
            put(ERROR_CODE_PARAMS, "广告SDK参数错误.");
            put(ERROR_CODE_LOAD_FAIL, "广告加载错误.");
            put(ERROR_CODE_SHOW_FAIL, "广告展示错误.");
            put(ERROR_CODE_INIT_SERVER, "广告初始化服务端请求失败，请联系我方技术人员.");
            put(ERROR_CODE_UN_INIT, "展示失败，未初始化.");
        }
    };


    /**
     * Unknown codes get a generic message. For example, get(-1006) returns the not-initialized
     * text, while get(0) returns the fallback.
     */
    public static String get(int code) {
        if (ERROR.containsKey(code)) {
            return ERROR.get(code);
        }
        return "未知错误！！";
    }
}
