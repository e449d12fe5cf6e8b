/*
 * Decides whether the server-described build is newer than the installed one, downloads it, and
 * hands it to the system installer. checkIsUpdate validates the UpdateInfo and compares versions
 * numerically with compareVersions. downloadNewApk writes to the fixed path from getApkFileAbPath
 * through OKHttpUtils. installApk then opens that path with the package installer, using a
 * FileProvider content Uri from Android 7.0 on. compareVersion is a separate three-way comparator
 * returning 1, -1 or 0.
 */
package com.ht.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ht.sdk.interfaces.DownLoadListener;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.util.common.SystemUtil;
import com.ht.sdk.util.v4.FileProvider;

import java.io.File;

public class UpdateUtil {

    public static final String TAG = "UpdateUtil";
    /**
     * Returns true only when all of these hold: the URL ends in .apk, the update type is not
     * UPDATE_NO, a new version is given, it differs from the installed version ignoring case, and
     * compareVersions ranks it higher. For example, 1.0.10 against 1.0.9 is true because segments
     * compare as numbers.
     */
    public static boolean checkIsUpdate(Context context, UpdateInfo updateInfo) {
        Logs.i("updateInfo:" + updateInfo);
        if (updateInfo == null) {
            return false;
        }
        if (updateInfo.getNewVersionUrl() == null || !updateInfo.getNewVersionUrl().endsWith(".apk")) {
            return false;
        }
        // 0 表示不更新
        if (updateInfo.getUpdateType() == UpdateInfo.UPDATE_NO) {
            return false;
        }

        String cur_version = SystemUtil.getVersion(context);
        if (updateInfo.getNewVersion() != null && !cur_version.equalsIgnoreCase(updateInfo.getNewVersion())) {
            try {
                Logs.i("compareVersions(updateInfo.getNewVersion(), cur_version):" + compareVersions(updateInfo.getNewVersion(), cur_version));
                // Non-numeric segments make Integer.parseInt throw, which is turned into false.
                return compareVersions(updateInfo.getNewVersion(), cur_version);
            } catch (NumberFormatException e) {
                // 版本号含非数字段时不更新
                return false;
            }
        }
        return false;
    }

    /**
     * 逐段比较两个版本号
     * @return 1 表示 newVersion 较大，-1 表示 curVersion 较大，0 表示相同
     */
    public static int compareVersion(String newVersion, String curVersion) {

        if (newVersion.equals(curVersion)) {
            return 0;
        }

        String[] version1Array = newVersion.split("\\.");
        String[] version2Array = curVersion.split("\\.");

        Logs.d(TAG,"version1Array=="+version1Array.length);
        Logs.d(TAG,"version2Array=="+version2Array.length);

        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        String verTag2 = version1Array[0];
        Logs.d(TAG,"verTag2=2222="+verTag2);
        // The difference is computed inside the loop condition, so the loop stops at the first
        // unequal segment and diff keeps that segment's difference; if all shared segments match,
        // diff ends at 0. Example: 1.2.10 against 1.2.9 stops at index 2 with diff 1 and returns
        // 1.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * 判断 version1 是否高于 version2
     */
    public static boolean compareVersions(String version1, String version2) {

        if (TextUtils.equals(version1,"") || TextUtils.equals(version2,"")){
            return false;
        }
        String[] thisParts = version1.split("\\.");
        String[] thatParts = version2.split("\\.");
        int i;

        // Equal lengths compare segment by segment and fall through to false when all segments are
        // equal.
        if (thisParts.length == thatParts.length) {
            for (i = 0; i < thisParts.length; i++) {
                if (Integer.parseInt(thisParts[i]) > Integer.parseInt(thatParts[i])){
                    return true;
                }else if (Integer.parseInt(thisParts[i]) < Integer.parseInt(thatParts[i])){
                    return false;
                }
            }
        } else if (thisParts.length > thatParts.length) {

            // When version1 has more segments, a larger or smaller shared segment decides. If all
            // shared segments are equal, any non-zero extra segment makes it newer: 1.2.1 against
            // 1.2 is true, and 1.2.0 against 1.2 is false.
            for (i = 0; i < thatParts.length; i++) {

                if (Integer.parseInt(thisParts[i]) > Integer.parseInt(thatParts[i])){
                    return true;
                }else if (Integer.parseInt(thisParts[i]) < Integer.parseInt(thatParts[i])){
                    return false;
                }else {
                    if (Integer.parseInt(thisParts[i]) == Integer.parseInt(thatParts[i])){
                        if (i == thatParts.length-1){
                            // 公共部分相同时，检查 version1 多出的各段是否有非零值
                            for (i = i + 1; i < thisParts.length; i++) {
                                if (Integer.parseInt(thisParts[i]) != 0) {
                                    return true;
                                }else {
                                    if (i == thisParts.length-1){
                                        return false;
                                    }
                                }
                            }
                            return true;
                        }
                    }
                }
            }

        } else {

            // When version1 has fewer segments, it wins only on a larger shared segment: 1.3
            // against 1.2.5 is true, while 1.2 against 1.2.5 is false.
            for (i = 0; i < thisParts.length; i++) {

                if (Integer.parseInt(thisParts[i]) > Integer.parseInt(thatParts[i])){
                    return true;
                }else if (Integer.parseInt(thisParts[i]) < Integer.parseInt(thatParts[i])){
                    return false;
                }else {
                    if (Integer.parseInt(thisParts[i]) == Integer.parseInt(thatParts[i]) && thisParts.length != 1){
                        if (i == thisParts.length-1){
                            return false;
                        }
                    }
                }
            }

        }
        return false;
    }

    //获取保存文件的地址
    public static String getApkFilePath() {
        // Public Downloads directory on shared storage, not an app-private folder.
        File fileDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return fileDownload.getPath();
    }

    //保存文件的文件名
    private static final String fileName = "my-game.apk";

    public static String getApkFileAbPath() {
        return getApkFilePath() + "/" + fileName;
    }

    public static void downloadNewApk(Context context,String url, DownLoadListener listener){
        // An older file at the fixed path is removed before the download writes there.
        File apkFile = new File(getApkFileAbPath());
        if (apkFile.exists()){
            apkFile.delete();
        }
        OKHttpUtils.getInstance().downloadFile(url, apkFile,listener);
    }
    public static String getfileprovider(Context context) {
        // Authority string passed to FileProvider.getUriForFile in installApk; it is built from
        // the package name, so each host app gets its own.
        return context.getPackageName() + ".fileProvider";
    }
    /**
     * MIME type for APK files, which routes the intent to the package installer.
     */
    private static final String DATA_AND_TYPE = "application/vnd.android.package-archive";

    public static void installApk(Context context,String install_filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-activity context, but both failure paths
        // cast context to Activity, so callers must pass an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final File file = new File(install_filePath);
        // A missing file shows a toast on the UI thread and returns without starting anything.
        if (!file.exists()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "文件不存在，安装失败", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Android 7.0 及以上通过 FileProvider 提供安装包 Uri
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context,
                        getfileprovider(context), file);
                intent.setDataAndType(contentUri, DATA_AND_TYPE);
            } else {
                intent.setDataAndType(Uri.fromFile(file), DATA_AND_TYPE);
            }
            // Any exception while building the Uri or starting the installer shows a toast with
            // the file path on the UI thread.
            context.startActivity(intent);
        } catch (Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "安装失败,请自行找到APK进行安装，目录为：" + install_filePath, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
