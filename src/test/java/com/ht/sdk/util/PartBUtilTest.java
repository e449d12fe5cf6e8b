package com.ht.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ht.sdk.TestHost;
import com.ht.sdk.center.Config;
import com.ht.sdk.layout.BaseDialog;
import com.ht.sdk.layout.floatview.FloatView;
import com.ht.sdk.layout.floatview.FloatViewOntouch;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.v4.FileProvider;
import com.ht.sdk.view.CountDownTimerButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** B1, B2, B12, B14 without screens: the part-B helper types through the jobs their callers give them. */
@RunWith(RobolectricTestRunner.class)
public class PartBUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** B1: SdkCenter's update check offers only a higher version than the app's (versionName 1.0, then 1). */
    @Test
    public void checkIsUpdateOffersOnlyAHigherVersion() {
        assertTrue(offered("1.0.1"));
        assertFalse(offered("1.0.0"));
        assertFalse(offered("0.9"));
        assertTrue(offered("2"));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1";
        assertTrue(offered("1.1"));
    }

    private boolean offered(String version) {
        UpdateInfo info = new UpdateInfo();
        info.setNewVersion(version);
        info.setNewVersionUrl("http://127.0.0.1/download/game.apk");
        info.setUpdateType(UpdateInfo.UPDATE_UNFORCE);
        return UpdateUtil.checkIsUpdate(activity, info);
    }

    /**
     * B1: installApk hands the downloaded APK to the installer as a content URI of the FileProvider,
     * which serves the file; an APK outside the provider's paths is refused, and so is a URI that
     * climbs out of them.
     */
    @Test
    public void installApkGivesAContentUriTheFileProviderServes() throws Exception {
        TestHost.server();
        ProviderInfo info = new ProviderInfo();
        info.authority = UpdateUtil.getfileprovider(activity);
        info.name = FileProvider.class.getName();
        info.packageName = activity.getPackageName();
        info.applicationInfo = activity.getApplicationInfo();
        info.grantUriPermissions = true;
        info.metaData = new Bundle();
        info.metaData.putInt("android.support.FILE_PROVIDER_PATHS",
                activity.getResources().getIdentifier("ht_file_paths", "xml", activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(FileProvider.class).create(info);

        File apk = new File(UpdateUtil.getApkFileAbPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk 1.0.1".getBytes(StandardCharsets.UTF_8));
        UpdateUtil.installApk(activity, apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.ht.sdk.game.fileProvider/download/my-game.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertEquals("apk 1.0.1", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        File outside = new File(activity.getFilesDir(), "my-game.apk");
        Files.write(outside.toPath(), new byte[1]);
        UpdateUtil.installApk(activity, outside.getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("安装失败"));
        assertThrows(SecurityException.class, () -> activity.getContentResolver().openInputStream(
                Uri.parse("content://com.ht.sdk.game.fileProvider/download/..%2F..%2Fsecret")));
    }

    /** B2: the SMS-code button counts down from 60 while disabled; a restart begins at 60 again and the end restores it. */
    @Test
    public void countDownTimerButtonCountsDownThenEnablesItself() {
        CountDownTimerButton button = new CountDownTimerButton(activity, null);
        button.setText("获取验证码");
        button.startTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals("60s后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s后重新获取", button.getText().toString());

        button.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    /**
     * B12: the legacy float button's touch handler. Pressing the small icon wakes it (1001, 1004) and
     * the release is no click; a drag to the right reports 1002 and is no click; a tap then stays on
     * the right and goes on to the click listener.
     */
    @Test
    public void floatViewOntouchReportsWakeDragSideAndLetsTapsThrough() {
        List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
        FloatViewOntouch touch = FloatViewOntouch.getInstance();
        touch.setTwFloatViewOntouch(activity, handler, new FloatView());
        touch.isStartTimer(false);
        touch.setIsFloatSmall(true);
        View button = new View(activity);
        int right = activity.getResources().getDisplayMetrics().widthPixels - 5;

        assertFalse(touch.onTouch(button, event(MotionEvent.ACTION_DOWN, 5)));
        assertTrue(touch.onTouch(button, event(MotionEvent.ACTION_UP, 5)));
        touch.setIsFloatSmall(false);
        touch.isStartTimer(true);
        touch.onTouch(button, event(MotionEvent.ACTION_DOWN, 5));
        assertTrue(touch.onTouch(button, event(MotionEvent.ACTION_MOVE, right)));
        assertTrue(touch.onTouch(button, event(MotionEvent.ACTION_UP, right)));
        touch.onTouch(button, event(MotionEvent.ACTION_DOWN, 20));
        assertFalse(touch.onTouch(button, event(MotionEvent.ACTION_UP, 20)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1001, 1004, 1003, 1004, 1002, 1002), codes);
        touch.onDestory();
    }

    private static MotionEvent event(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 300, 0);
    }

    /** B2, B5, B7, B8: the checks on server config values (QQ numbers, contacts, picture and pay URLs). */
    @Test
    public void stringUtilChecksConfigValues() {
        assertTrue(StringUtil.isInteger("12345678901234567890"));
        assertFalse(StringUtil.isInteger("https://qm.qq.com/q/123"));
        assertFalse(StringUtil.isNotBlank("\u3000 "));
        assertTrue(StringUtil.isNotBlank(" 客服 "));
        assertFalse(StringUtil.isNotNull(""));
        assertFalse(StringUtil.isNotNull(null));
    }

    /** Config: dialogs are WIDTH of the shorter screen side wide and wrap their height; values above 1 are dp. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void configWidthAndHeightSizeTheSdkDialogs() {
        assertEquals(List.of(640, ViewGroup.LayoutParams.WRAP_CONTENT), dialogSize());
        float width = Config.WIDTH;
        float height = Config.HEIGHT;
        try {
            Config.WIDTH = 300;
            Config.HEIGHT = 200;
            assertEquals(List.of(600, 400), dialogSize());
        } finally {
            Config.WIDTH = width;
            Config.HEIGHT = height;
        }
    }

    private List<Integer> dialogSize() {
        var dialog = new BaseDialog(activity, 0) {
            protected String getLayoutId() {
                return null;
            }

            protected void initView(View view) {
            }

            List<Integer> size() {
                return List.of(getLayoutParams().width, getLayoutParams().height);
            }
        };
        return dialog.size();
    }
}
