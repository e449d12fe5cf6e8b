/*
 * Tests two screenless helpers against one Robolectric activity: UpdateUtil.checkIsUpdate, fed
 * UpdateInfo objects that differ only in their version, and the layout size BaseDialog works out
 * from Config.WIDTH and Config.HEIGHT on a fixed 400x700 dp, xhdpi screen.
 */
package com.ht.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ht.sdk.center.Config;
import com.ht.sdk.layout.BaseDialog;
import com.ht.sdk.net.model.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The official SDK's helpers without screens, as their callers use them: the update check and the dialog size. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckAndDialogSizeTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** SdkCenter's update check offers only a higher version than the app's (versionName 1.0, then 1). */
    @Test
    public void checkIsUpdateOffersOnlyAHigherVersion() {
        assertTrue(offered("1.0.1"));
        assertFalse(offered("1.0.0"));
        assertFalse(offered("0.9"));
        assertTrue(offered("2"));
        // Lowers the app's versionName to "1", so 1.1, which has more parts than the app's
        // version, must still count as higher.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1";
        assertTrue(offered("1.1"));
    }

    /**
     * Builds a non-forced update offer with only the version varying and returns whether
     * checkIsUpdate would offer it.
     */
    private boolean offered(String version) {
        UpdateInfo info = new UpdateInfo();
        info.setNewVersion(version);
        info.setNewVersionUrl("http://127.0.0.1/download/game.apk");
        info.setUpdateType(UpdateInfo.UPDATE_UNFORCE);
        return UpdateUtil.checkIsUpdate(activity, info);
    }

    /** Config: dialogs are WIDTH of the shorter screen side wide and wrap their height; values above 1 are dp. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void configWidthAndHeightSizeTheSdkDialogs() {
        // The shorter side is 400 dp, 800 px at xhdpi's 2 px per dp, so the 640 px width is 0.8 of
        // it.
        assertEquals(List.of(640, ViewGroup.LayoutParams.WRAP_CONTENT), dialogSize());
        float width = Config.WIDTH;
        float height = Config.HEIGHT;
        try {
            // Values above 1 are dp: 300 and 200 dp become 600 and 400 px at xhdpi.
            Config.WIDTH = 300;
            Config.HEIGHT = 200;
            assertEquals(List.of(600, 400), dialogSize());
        } finally {
            Config.WIDTH = width;
            Config.HEIGHT = height;
        }
    }

    private List<Integer> dialogSize() {
        // Anonymous BaseDialog with a null layout id and an empty initView, so only the base
        // class's sizing runs; size() reads back the width and height it set.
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
