/*
 * Base Application that, when the process is created, reads the HT_AD_CLASS manifest metadata and
 * sets up the crash-report SDK only when that value is empty or names the simple ad helper. The
 * private pid-based lookup reads the process name from /proc so the reporter can tell whether it
 * runs in the app's main process. The public Context overload asks ActivityManager instead and is
 * not used here.
 */
package com.ht.sdk.mid;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class MidApplication extends Application {

    /**
     * 获取指定进程进程名称
     *
     * @param pid 进程ID
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String processName = null;
        try {
            // Reads the first line of /proc/<pid>/cmdline. String.trim also strips the trailing
            // NUL padding, because it removes every char at or below a space. Any failure returns
            // null, and the finally block closes the reader either way.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 获取当前进程的进程名
     */
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans the running processes for a matching pid, so null comes back when none matches
            // or when the service call throws.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) processName = info.processName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    private void initBuglySDK() {
        // 设置是否为上报进程（是否为其他进程特意而添加）
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the process whose name equals the package name, the default main process, uploads
        // reports. A null name from a failed /proc read also counts as main, so a failed lookup
        // does not turn reporting off.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 设置渠道
        strategy.setAppChannel("重案组之虎");
        // 设置版本号
        strategy.setAppVersion("1.0.1");
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), Config.BUGLY_ID, false, strategy);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String adHelper = CommonUtil.getStringFromMateData(this, "HT_AD_CLASS");
        // An empty value or the simple helper's class name enables this setup; any other
        // configured helper skips it.
        if (TextUtils.isEmpty(adHelper) || "com.ht.sdk.reward.imp.SimpleAdHelper".equals(adHelper)) {
            Logs.i("use mid bugly sdk config...");
            initBuglySDK();
        }
    }

}
