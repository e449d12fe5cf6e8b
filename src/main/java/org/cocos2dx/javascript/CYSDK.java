/*
 * Connects a Cocos JavaScript game to a native account SDK and a rewarded-video ad SDK. The script
 * calls static methods such as init, login, logout, updateRoleInfo, showVideo and exit, which
 * forward to the SDK singletons. SDK callbacks are turned into cc.txy.event.fire strings and
 * evaluated through Cocos2dxJavascriptJavaBridge on the GL thread. All state is static, so
 * init(AppActivity) must run first because every method dereferences mActivity. mUid and the video
 * fields carry values from one call or callback to a later one. The ad SDK is started only after
 * the account SDK reports a successful init.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.ht.sdk.HtSdk;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.reward.HtAdSdk;
import com.ht.sdk.reward.api.IAdCallback;
import com.ht.sdk.reward.api.InitCallback;
import com.tendcloud.tenddata.TalkingDataSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CYSDK {
    /**
     * Set by init(AppActivity). It serves both as the context passed to the SDKs and as the way to
     * reach the UI or GL thread.
     */
    static AppActivity mActivity;

    public static String CY_SDK_TAG = "CYSDK----";
    /**
     * Filled only on a successful login. updateRoleInfo sends it, so it is still null if role info
     * is reported before any login.
     */
    public static String mUid;
    public static String mVideoAdId;
    /**
     * Boxed and null until the first showVideo. It is reset to false for each ad and flipped by
     * onAdReward, so onAdClose can tell a rewarded view from a cancel.
     */
    public static Boolean mAdIsRewarded;
    public static String mViewName;
    public static String mVideoDesc;

    public static void init(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * Starts the account SDK. The single anonymous callback registered here then handles init,
     * login, logout and pay results for the rest of the session.
     */
    public static void init(final String userKey) {
        Log.d(CY_SDK_TAG, "init");

        HtSdk.getInstance().init(mActivity, new HtSdkCallBack() {
            @Override
            public void onInitResult(int ret) {
                String retMsg = "";

                // Only 1001 takes the success path. That path starts TalkingData and the ad SDK,
                // whose own result later fires CYSDK_INIT a second time.
                if (ret == 1001) {
                    retMsg = "\u521d\u59cb\u5316\u6210\u529f"; //初始化成功
                    // 初始化 talkingdata
                    TalkingDataSDK.init(CYSDK.mActivity.getApplication(), Config.tdAppId, "Petroleum.3002", "");
                    CYSDK.initVideo(userKey);
                }
                else {
                    retMsg = "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u52ff\u505a\u5176\u4ed6\u64cd\u4f5c\uff01\uff01\uff01";
                }
                // Reached from both branches, so the script always receives one CYSDK_INIT for the
                // account SDK, carrying the raw code.
                CYSDK.initHandler(ret, retMsg);
            }

            @Override
            public void onLoginResult(int ret, HtUser userInfo) {
                String retMsg = "";
                String uid = "";
                String userName = "";

                // On any other code, uid and userName stay empty strings and mUid keeps whatever
                // value it had before.
                if (ret == 2001) {
                    // 用户登录成功
                    retMsg = "\u767b\u5f55\u6210\u529f"; //登录成功
                    uid = userInfo.getUserID();
                    userName = userInfo.getUserName();
                    mUid = uid;
                    }
                else {
                    // 登录失败
                    retMsg = "\u767b\u5f55\u5931\u8d25:" + ret;
                }
                CYSDK.loginHandler(ret, retMsg, uid, userName);
            }

            @Override
            public void onLogoutResult(int ret) {
                String retMsg = "";

                if (ret == 4001) {
                    retMsg = "\u6ce8\u9500\u6210\u529f"; //注销成功
                    Log.d(CY_SDK_TAG, "\u6ce8\u9500\u6210\u529f"); //注销成功
                }
                else if (ret == -4003) {
                    retMsg = "\u7528\u6237\u672a\u767b\u5f55"; //用户未登录
                    Log.d(CY_SDK_TAG, "\u7528\u6237\u672a\u767b\u5f55"); //用户未登录
                }
                else {
                    retMsg = "\u6ce8\u9500\u5931\u8d25"; //注销失败
                }
                // Every outcome is forwarded, including -4003, which gets its own message.
                CYSDK.logoutHandler(ret, retMsg);
            }

            @Override
            public void onPayResult(int ret, String msg) {
                // Pay results are only logged; nothing from this callback reaches the script.
                if (ret == 3001) {
                    Log.d(CY_SDK_TAG, "\u652f\u4ed8\u6210\u529f"); //支付成功
                }
                else if (ret == -3004) {
                    Log.d(CY_SDK_TAG, "\u652f\u4ed8\u5931\u8d25\uff0c\u7528\u6237\u672a\u767b\u5f55"); //支付失败，用户未登录
                }
                else if (ret == -3003) {
                    Log.d(CY_SDK_TAG, "\u4e0b\u5355\u5931\u8d25"); //下单失败
                }
                else {
                    Log.d(CY_SDK_TAG, "\u652f\u4ed8\u5931\u8d25"); //支付失败
                }
            }
        });
    }

    public static void login() {
        Log.d(CY_SDK_TAG, "login");
        HtSdk.getInstance().login(mActivity);
    }

    /**
     * For code 2001 and uid a'b, the script receives cc.txy.event.fire('CYSDK_LOGIN', 2001, msg,
     * 'a\'b', name), with each text argument quoted.
     */
    public static void loginHandler(final int code, final String msg, final String uid, final String userName) {
        // Cocos script evaluation belongs to the GL thread, so the string is built and evaluated
        // there rather than on the thread that delivered the SDK callback.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Every text argument goes through escapeJs because it sits inside single quotes.
                // A null value comes back null and is printed by %s as the word null.
                String evalCode = String.format("cc.txy.event.fire('CYSDK_LOGIN', %d, '%s', '%s', '%s');",
                        code, escapeJs(msg), escapeJs(uid), escapeJs(userName));
                Log.d("CYSDK登录回调", evalCode);
                Cocos2dxJavascriptJavaBridge.evalString(evalCode);
            }
        });
    }

    public static void logout() {
        Log.d(CY_SDK_TAG, "logout");
        HtSdk.getInstance().logout(mActivity);
    }

    public static void logoutHandler(final int code, final String msg) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String evalCode = String.format("cc.txy.event.fire('CYSDK_LOGOUT', %d, '%s');", code, escapeJs(msg));
                Log.d("CYSDK注销回调", evalCode);
                Cocos2dxJavascriptJavaBridge.evalString(evalCode);
            }
        });
    }

    /**
     * Fired only from exit's onSuccess, and carries no arguments.
     */
    public static void exitHandler() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("CYSDK注销回调", "cc.txy.event.fire('CYSDK_EXIT');");
                Cocos2dxJavascriptJavaBridge.evalString("cc.txy.event.fire('CYSDK_EXIT');");
            }
        });
    }

    public static void initHandler(final int code, final String msg) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String evalCode = String.format("cc.txy.event.fire('CYSDK_INIT', %d, '%s');",
                        code, escapeJs(msg));
                Log.d("CYSDK初始化回调", evalCode);
                Cocos2dxJavascriptJavaBridge.evalString(evalCode);
            }
        });

    }

    public static void pay() {
        Log.d(CY_SDK_TAG, "pay");
    }

    /**
     * The server id and server name are fixed and the user id comes from mUid, so only the role
     * fields change from call to call.
     */
    public static void updateRoleInfo(int reportType, String rid, String rolename, int rolelevel, String rTotalCurrency) {
        Log.d(CY_SDK_TAG, "updateRoleInfo:" + reportType + ",roleId:" + rid + ",roleName:" + rolename +
                ",level:" + rolelevel + ",totalCurrency:" + rTotalCurrency);
        final HtRoleInfo roleInfo = new HtRoleInfo();

        roleInfo.setReportType(reportType);
        roleInfo.setServerID("1"); // 区服id
        roleInfo.setServerName("\u56fd\u670d1\u533a"); // 区服名称 国服1区
        roleInfo.setUserId(mUid); // 用户id
        roleInfo.setRoleName(rolename); // 角色名称
        roleInfo.setRoleLevel(rolelevel); // 角色等级
        roleInfo.setRoleID(rid); // 角色id
        roleInfo.setTotalCurrency(rTotalCurrency); // 余额
        // The division keeps whole seconds, so 12345 ms becomes 12, and adding "" turns it into
        // the string "12".
        roleInfo.setRoleCreateTime(System.currentTimeMillis()/1000 + ""); // 角色创建的秒为单位的时间戳

        // submitRoleInfo is run on the UI thread. roleInfo is final so the Runnable can capture
        // it.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                HtSdk.getInstance().submitRoleInfo(mActivity, roleInfo);
            }
        });

    }

    /**
     * Called from the account SDK's init success. Both outcomes reach the script as CYSDK_INIT:
     * success with the fixed code 1001, failure with the ad SDK's own error code.
     */
    public static void initVideo(String userKey) {
        Log.d(CY_SDK_TAG, "init:" + userKey);
        HtAdSdk.getInstance().init(mActivity, userKey,  new InitCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(CY_SDK_TAG, "\u5e7f\u544aSDK\u521d\u59cb\u5316\u6210\u529f"); //广告SDK初始化成功
                CYSDK.initHandler(1001, "广告SDK初始化成功");
            }

            @Override
            public void onInitFailed(final int errorCode, final String errMsg) {
                Log.d(CY_SDK_TAG, "\u5e7f\u544aSDK\u521d\u59cb\u5316\u5931\u8d25\uff1aerrorCode:" + errorCode + ";errMsg:" + errMsg); //广告SDK初始化失败：
                CYSDK.initHandler(errorCode,
                        "\u5e7f\u544aSDK\u521d\u59cb\u5316\u5931\u8d25\uff1aerrorCode:" + errorCode + ";errMsg:" + errMsg);
            }
        });
    }

    /**
     * The ad id, view name and description are kept in statics because the ad callbacks read them
     * later. The callbacks read them when each event fires, so they report whatever the latest
     * showVideo stored.
     */
    public static void showVideo(String adId, String viewName, String videoDesc) {
        mVideoAdId = adId;
        mViewName = viewName;
        mVideoDesc = videoDesc;
        // Reset before each show so a reward from an earlier ad cannot mark this one as completed.
        mAdIsRewarded = false;

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                HtAdSdk.getInstance().showVideoRewardAd(mActivity, new IAdCallback.IVideoIAdCallback() {
                    @Override
                    public void onAdShow() {
                        Log.d(CY_SDK_TAG, "onAdShow");
                        SDKWrapper.onEvent("【视频广告】展示", "功能", mVideoDesc);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(CY_SDK_TAG, "onAdClose");
                        // Code 1 means the ad closed without onAdReward and code 0 means it was
                        // rewarded. Only the rewarded close records the completion event.
                        if (!mAdIsRewarded) {
                            // 发送取消消息给脚本
                            CYSDK.videoHandler(1);
                        } else {
                            // 发送广告完成消息给脚本
                            CYSDK.videoHandler(0);
                            SDKWrapper.onEvent("【视频广告】完成", "功能", mVideoDesc);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(CY_SDK_TAG, "onAdClick");
                        SDKWrapper.onEvent("【视频广告】点击", "功能", mVideoDesc);
                    }

                    @Override
                    public void onAdClickSkip() {
                        Log.d(CY_SDK_TAG, "\u7528\u6237\u70b9\u51fb\u8df3\u8fc7"); //用户点击跳过
                    }

                    @Override
                    public void onAdReward() {//广告奖励回调
                        Log.d(CY_SDK_TAG, "\u89c2\u770b\u6fc0\u52b1\u89c6\u9891\u5b8c\u6bd5\uff0c\u53d1\u653e\u5956\u52b1"); //观看激励视频完毕，发放奖励
                        mAdIsRewarded = true;
                    }

                    @Override
                    public void onAdShowFailed(int errorCode, String errMsg) {
                        //广告显示失败，把错误码告诉脚本
                        Log.d(CY_SDK_TAG, errMsg);
                        CYSDK.videoHandler(errorCode);
                    }
                });
            }
        });
    }

    /**
     * Every outcome (0 rewarded, 1 closed early, or the ad SDK's code when the ad cannot show)
     * uses the same event name, and the code is what tells them apart. For ad v1,
     * code 0 and view Shop, the script gets
     * cc.txy.event.fire(cc.txy.msg.EVENT_REWARDVIDEO_SUCCESS, 'v1', 0, 'Shop'). The id and view
     * are read when the Runnable runs.
     */
    public static void videoHandler(final int code) {

        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String evalCode = String.format("cc.txy.event.fire(cc.txy.msg.EVENT_REWARDVIDEO_SUCCESS, '%s', %d, '%s');",
                        escapeJs(mVideoAdId), code, escapeJs(mViewName));
                Log.d("视频广告回调", evalCode);
                Cocos2dxJavascriptJavaBridge.evalString(evalCode);
            }
        });

    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s, and a newline becomes the two
        // characters \n.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void exit() {
        Log.d(CY_SDK_TAG, "exit");
        // Only onSuccess reaches the script, as CYSDK_EXIT. A cancel sends no event at all.
        HtSdk.getInstance().exit(mActivity, new ExitListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess() {
                        // 退出游戏
                        CYSDK.exitHandler();
                    }
                }
        );
    }

}
