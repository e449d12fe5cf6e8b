/*
 * Screen measures in pixels for the SDK's dialogs and floating views: dp converted to px with the
 * display density (rounded to the nearest pixel), the height of the screen as the context's
 * resources see it, and the height of the status bar.
 */
package com.ht.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the platform's dimension android:dimen/status_bar_height; 0 when the platform has
     * none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
