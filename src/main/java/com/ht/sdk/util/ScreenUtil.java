/*
 * Keeps the activity's content view sized to the visible window so a shown soft keyboard does not
 * cover it. assistActivity builds an instance that registers a global layout listener on the first
 * child of android.R.id.content. On each layout pass, possiblyResizeChildOfContent compares the
 * visible height with the root view height and sets the child's height.
 */
package com.ht.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 软键盘弹出时调整内容区域高度，防止遮挡
public class ScreenUtil {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * Must run after the content view is set, because getChildAt(0) must return a view whose
     * params are FrameLayout params.
     */
    private ScreenUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 为页面内容区域注册布局监听，软键盘弹出时调整其高度
     * @param context 目标页面
     */
    public static void assistActivity (Activity context) {
        // The registered listener keeps the instance reachable, so the reference is not stored.
        new ScreenUtil(context);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always resizes; later passes
        // act only when the visible height changes.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // A shrink of more than a quarter of the root height is treated as the keyboard. With
            // root 2000 and visible 1200, the difference 800 exceeds 500, so the height becomes
            // 1200; with visible 1900, the difference 100 restores 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

}
