/*
 * Runs a repeating task for a logged-in user whose fcm flag is not "1" and whose age is under 18.
 * startHeartBeat reads the login info from SdkCenter and cancels any running timer through
 * stopCountDown. It then schedules a fresh timer whose first run comes after one second. The timer
 * is static, so every instance shares it, and getDefault hands out one lazily created instance.
 */
package com.ht.sdk.center;

import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.Logs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷中心
 * 未成年且未通过防沉迷认证的用户，每十分钟执行一次周期任务
 */
@Deprecated
public class AntiAddictionCenter {
    public static final String Tag = "AntiAddiction";
    /**
     * Seconds between runs; multiplied by 1000 for Timer, so 600 gives a 600000 ms period of ten
     * minutes.
     */
    public static final int PERIOID = 600;
    private static AntiAddictionCenter defaultInstance;
    private static Timer mTimer;

    private void cycle() {

    }

    public static AntiAddictionCenter getDefault() {
        if (defaultInstance == null) {
            synchronized (AntiAddictionCenter.class) {
                if (defaultInstance == null) {
                    defaultInstance = new AntiAddictionCenter();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 启动或者重启防沉迷计时
     */
    public void startHeartBeat() {
        if (SdkCenter.getInstance().getLoginInfo() == null) {
            Logs.i("user has not login!");
            return;
        }

        LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
        // Cancelling first means a restart replaces the running timer instead of adding a second
        // one.
        stopCountDown();

        // Example: fcm "0" and age 16 schedules the task; fcm "1" or age 18 only logs.
        if (!loginInfo.getFcm().equals("1") && loginInfo.getAge() < 18) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cycle();
                }
            }, 1000, PERIOID * 1000);

        } else {
            Logs.i("you are the adult! can start AntiAddiction task!");
        }
    }

    /**
     * 停止计时
     */
    public void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
