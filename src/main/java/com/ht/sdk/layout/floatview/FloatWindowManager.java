/*
 * Shows a draggable floating button as a separate window over an activity and snaps it to the left
 * or right edge. showFloatWindows configures the shared LayoutParams, creates one FloatWindowView
 * that is kept across calls, and adds it. After 5 s an adsorb message swaps in the edge icon, and
 * 3 s later a hide message dims the button to 0.8 alpha. onTouch cancels these messages on a
 * press, allows dragging only after the finger has been down 100 ms, snaps on release and
 * schedules the adsorb step again. All messages run on the main looper through handleMessage, and
 * mLock guards adding and removing the window together with isAddedWindow.
 */
package com.ht.sdk.layout.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public final class FloatWindowManager implements View.OnTouchListener, Handler.Callback {
    private static final String TAG = FloatWindowManager.class.getSimpleName();

    /**
     * Minimum travel in pixels, in either axis, for a release to count as a drag rather than a
     * tap.
     */
    private static final int MAX_OFFSET = 5;
    /**
     * Delays in milliseconds: the hold before dragging starts, the wait before snapping to the
     * edge icon, and the wait after that before dimming.
     */
    private static final int MAX_START_MOVE_TIMEOUT = 100;
    private static final int MAX_ADSORB_EDGE_TIMEOUT = 5 * 1000;
    private static final int MAX_SHOW_TIMEOUT = 3 * 1000;

    private static final int MSG_HIDE_FLOAT_WINDOW = 0;// 悬浮窗自动隐藏
    private static final int MSG_ADSORB_FLOAT_WINDOW = 1;// 吸附悬浮窗在左、右边缘
    private static final int MSG_START_MOVE_WINDOW = 2;// 开始移动悬浮窗

    private static FloatWindowManager mInstance;
    private final WindowManager.LayoutParams mLayoutParams;
    private final Handler mHandler;
    /**
     * This field is static, so one view is reused by every showFloatWindows call. mWindowView is
     * the view last passed to addWindowView.
     */
    private static FloatWindowView mFloatWindowView;
    private FloatWindowView mWindowView;
    private WindowManager mWindowManager;
    private Point mOldPoint = new Point();

    /**
     * Becomes false once the button has snapped or dimmed, and true again after a real drag.
     */
    private volatile boolean isActivated = true; // 是否在活动
    private volatile boolean isCanMove = false; // 是否可以移动
    private byte[] mLock = new byte[0];

    private volatile boolean isAddedWindow = false; // 是否添加窗口流程
    private int mScreenHeight = 0;

    public static FloatWindowManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatWindowManager();
        }
        return mInstance;
    }

    private void clearAllAction() {
        mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
        mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
    }

    /**
     * Reads the screen height from the activity's display and resets the layout params. The result
     * is a translucent, non-focusable window, so key input stays with the activity, anchored
     * top-left at x 0 and a quarter of the way down the screen, e.g. y = 480 for a height of 1920.
     */
    private void initWindowManagerValues() {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenHeight = metrics.heightPixels;

        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = mScreenHeight / 4;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private boolean isAddedWindow() {
        Log.d(TAG, "isAddedWindow ---->" + isAddedWindow);
        return isAddedWindow;
    }

    /**
     * The view is added with the current mLayoutParams, so showFloatWindows must have initialised
     * them first. The adsorb message is queued after delayTimeOut ms.
     */
    public void addWindowView(FloatWindowView windowView, long delayTimeOut) {
        Log.d(TAG, "addWindowView ---->");
        // 添加悬浮窗
        synchronized (mLock) {
            mWindowView = windowView;
            // FloatWindowView overrides setOnTouchListener to forward it to its icon too, so drags
            // that start on the icon also arrive here.
            mWindowView.setOnTouchListener(this);//这里的自己实现了自己的ontouch事件
            mWindowManager.addView(mWindowView, mLayoutParams);
            isAddedWindow = true;
        }

        // 延时吸附到边缘
        Message m = mHandler.obtainMessage(MSG_ADSORB_FLOAT_WINDOW);
        mHandler.sendMessageDelayed(m, delayTimeOut);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_HIDE_FLOAT_WINDOW:// 设置透明度
                mWindowView.setAlpha(0.8f);
                isActivated = false;
                break;

            case MSG_ADSORB_FLOAT_WINDOW:// 靠边显示

                isActivated = false;

                // After a release, x is either 0 or the snapped right value, so any positive x
                // means the right edge.
                if (mLayoutParams.x > 0) {
                    mWindowView.setRightImageResource(); // 紧贴右边时更换图标
                } else {
                    mWindowView.setLeftImageResource(); // 紧贴左边时更换图标
                }

                // Clears pending messages so that only one dim step is queued, 3 s from now.
                mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
                Message m = mHandler.obtainMessage(MSG_HIDE_FLOAT_WINDOW);
                mHandler.sendMessageDelayed(m, MAX_SHOW_TIMEOUT);
                break;

            case MSG_START_MOVE_WINDOW:// 设置可以移动悬浮按钮
                isCanMove = true;
                break;

            default:
                break;
        }

        return true;
    }

    public boolean isActivated() {
        return isActivated;
    }

    /**
     * Removes the shared static view, which is the one added by showFloatWindows. Pending messages
     * are cleared even when no window is added.
     */
    public void onDestroyFloatView() {
        clearAllAction();
        Log.d(TAG, "closeFloatWindow ---->");
        if (isAddedWindow() && mFloatWindowView != null) {
            // 移除悬浮窗
            synchronized (mLock) {
                if (mWindowManager != null){
                    mWindowManager.removeView(mFloatWindowView);
                }
                isAddedWindow = false;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 是否支持拖动
        if (!mWindowView.isSupportGesture()){
            return false;
        }

        switch (event.getAction()) {
            // A new press cancels snapping and dimming, arms dragging after 100 ms, remembers the
            // start position and restores the full, opaque icon.
            case MotionEvent.ACTION_DOWN:
                mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_START_MOVE_WINDOW);
                mHandler.sendEmptyMessageDelayed(MSG_START_MOVE_WINDOW, MAX_START_MOVE_TIMEOUT);
                mOldPoint.x = mLayoutParams.x;
                mOldPoint.y = mLayoutParams.y;
                mWindowView.setImageResource(); // 更换图标
                break;

            case MotionEvent.ACTION_MOVE:
                // Until MSG_START_MOVE_WINDOW arrives, moves are ignored, so brief taps never
                // shift the window. While dragging, the window is centred under the finger using
                // raw screen coordinates.
                if (isCanMove) {
                    int touchWidth = v.getMeasuredWidth() / 2;
                    int touchHight = v.getMeasuredHeight() / 2;
                    mLayoutParams.x = (int) event.getRawX() - touchWidth;
                    mLayoutParams.y = (int) event.getRawY() - touchHight;
                    mWindowManager.updateViewLayout(mWindowView, mLayoutParams);
                }
                break;

            // Snaps by the button's centre. With a 1080-pixel width and a 120-pixel button, x =
            // 400 gives 460 <= 540 and snaps to 0. x = 500 gives 560, so x is set to the larger
            // screen dimension, which is never less than the width.
            case MotionEvent.ACTION_UP:
                mHandler.removeMessages(MSG_START_MOVE_WINDOW);
                isCanMove = false;
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int touchWidth = v.getMeasuredWidth();
                // 如果在屏幕中点左边的话,则贴到左边距
                if (mLayoutParams.x + touchWidth / 2 <= screenWidth / 2) {
                    mLayoutParams.x = 0;
                } else {
                    // 如果在屏幕左右偏的话,则最大距离为宽度
                    int screenHeight = dm.heightPixels;
                    mLayoutParams.x = Math.max(screenWidth, screenHeight);
                }

                mWindowManager.updateViewLayout(mWindowView, mLayoutParams);
                Message msg = mHandler.obtainMessage(MSG_ADSORB_FLOAT_WINDOW);
                mHandler.sendMessageDelayed(msg, MAX_ADSORB_EDGE_TIMEOUT);
                // Offsets are measured after snapping, so a drag that ends back on its starting
                // edge at nearly the same height counts as a tap. Returning true consumes the
                // release, so the icon's click listener does not open the dialog after a drag.
                int offsetx = Math.abs(mOldPoint.x - mLayoutParams.x);
                int offsety = Math.abs(mOldPoint.y - mLayoutParams.y);
                if (offsetx >= MAX_OFFSET || offsety >= MAX_OFFSET) {
                    isActivated = true;
                }

                return offsetx >= MAX_OFFSET || offsety >= MAX_OFFSET;
        }

        return false;
    }

    /**
     * Does nothing while a window is added. Otherwise it binds to this activity's WindowManager
     * before the params and the view are set up.
     */
    public void showFloatWindows(Activity activity) {

        if (isAddedWindow()) {
            return;
        }
        mWindowManager = activity.getWindowManager();

        initWindowManagerValues();

        // A button made for another (perhaps destroyed) activity is made again for this one.
        if (mFloatWindowView == null || mFloatWindowView.getContext() != activity){
            mFloatWindowView = new FloatWindowView(activity);
        }
        Log.d(TAG, "addWindowView ---->");
        addWindowView(mFloatWindowView, MAX_ADSORB_EDGE_TIMEOUT);
    }

    /**
     * The handler runs on the main looper with this class as its callback, so message handling and
     * view updates happen on the UI thread whatever thread the caller is on.
     */
    public FloatWindowManager() {
        mLayoutParams = new WindowManager.LayoutParams();
        mHandler = new Handler(Looper.getMainLooper(), this);
    }
}
