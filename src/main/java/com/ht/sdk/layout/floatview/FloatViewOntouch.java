/*
 * Drags the legacy floating button (FloatView, a PopupWindow) and reports to FloatView through
 * the Handler given in setTwFloatViewOntouch. A press stops the shrink countdown (1004), and if
 * the icon is small or about to become small it first brings back the full icon (1001). Moving
 * the finger further than the touch slop drags the popup; on release it snaps to the nearer side
 * of the screen and reports that side, 1002 for right and 1003 for left, which also restarts the
 * countdown. A release that dragged, or that only woke a small icon, is consumed so that it does
 * not also count as a click; any other tap goes on to the button's click listener. One shared
 * instance is kept through getInstance.
 */
package com.ht.sdk.layout.floatview;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ht.sdk.util.DisplayUtil;

public class FloatViewOntouch implements View.OnTouchListener {

    private static final int MSG_SHOW_FULL = 1001;
    private static final int MSG_IN_RIGHT = 1002;
    private static final int MSG_IN_LEFT = 1003;
    private static final int MSG_STOP_TIMER = 1004;

    private static FloatViewOntouch sInstance;

    private Handler mHandler;
    private FloatView mFloatView;

    /**
     * Written by FloatView's timer thread as well as the UI thread.
     */
    private volatile boolean mIsFloatSmall;
    private volatile boolean mIsTimerStarted;
    private boolean mIsPopShow;

    /**
     * The popup's x and y offsets as last given to show or update. They are offsets from the
     * popup's gravity, so moving by a distance means adding that distance to them. Before API 24
     * FloatView uses a gravity that centres the popup vertically, so y is measured from the
     * middle of the screen instead of its top.
     */
    private int mPopX;
    private int mPopY;
    private boolean mIsYFromCenter;

    private float mDownRawX;
    private float mDownRawY;
    private int mDownPopX;
    private int mDownPopY;
    private boolean mIsDragging;
    private boolean mWokeSmallIcon;

    private FloatViewOntouch() {
    }

    public static synchronized FloatViewOntouch getInstance() {
        if (sInstance == null) {
            sInstance = new FloatViewOntouch();
        }
        return sInstance;
    }

    /**
     * Called by FloatView before it shows the popup, which it places at the left edge: at offset
     * (0, 0) before API 24 and at (0, half the screen height) from API 24 on.
     */
    public void setTwFloatViewOntouch(Activity activity, Handler handler, FloatView floatView) {
        mHandler = handler;
        mFloatView = floatView;
        mIsPopShow = true;
        mIsFloatSmall = false;
        mIsYFromCenter = Build.VERSION.SDK_INT < 24;
        mPopX = 0;
        mPopY = mIsYFromCenter ? 0 : DisplayUtil.getScreenHeight(activity) / 2;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    public void isStartTimer(boolean isStartTimer) {
        mIsTimerStarted = isStartTimer;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    /**
     * Lets go of the handler and the popup once FloatView is destroyed.
     */
    public void onDestory() {
        mHandler = null;
        mFloatView = null;
        mIsDragging = false;
        mIsTimerStarted = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mIsPopShow || mFloatView == null || mHandler == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownPopX = mPopX;
                mDownPopY = mPopY;
                mIsDragging = false;
                mWokeSmallIcon = mIsFloatSmall;
                if (mWokeSmallIcon) {
                    mHandler.sendEmptyMessage(MSG_SHOW_FULL);
                }
                // Sent after 1001, which restarts the countdown, so the icon stays full while
                // the finger is down.
                if (mIsTimerStarted || mWokeSmallIcon) {
                    mHandler.sendEmptyMessage(MSG_STOP_TIMER);
                    mIsTimerStarted = false;
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                if (!mIsDragging) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                        return false;
                    }
                    mIsDragging = true;
                    v.setPressed(false);
                    v.cancelLongPress();
                }
                moveTo(v, mDownPopX + dx, mDownPopY + dy);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean inRight = snapToSide(v, event.getRawX());
                mHandler.sendEmptyMessage(inRight ? MSG_IN_RIGHT : MSG_IN_LEFT);
                boolean consume = mIsDragging || mWokeSmallIcon;
                mIsDragging = false;
                mWokeSmallIcon = false;
                if (consume) {
                    v.setPressed(false);
                    v.cancelLongPress();
                }
                return consume;

            default:
                return false;
        }
    }

    /**
     * Keeps the popup inside the screen, so that the offsets kept here match where it really is.
     */
    private void moveTo(View v, int x, int y) {
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        View content = mFloatView.getContentView();
        View popup = content != null ? content : v;
        int maxX = Math.max(0, dm.widthPixels - popup.getWidth());
        int freeY = Math.max(0, dm.heightPixels - popup.getHeight());
        int minY = mIsYFromCenter ? -freeY / 2 : 0;
        int maxY = mIsYFromCenter ? freeY / 2 : freeY;
        mPopX = Math.min(Math.max(x, 0), maxX);
        mPopY = Math.min(Math.max(y, minY), maxY);
        mFloatView.update(mPopX, mPopY, -1, -1);
    }

    /**
     * Moves the popup to the left or right edge, whichever is nearer to the finger, and answers
     * whether it went right. A tap that did not drag keeps the popup where it is.
     */
    private boolean snapToSide(View v, float rawX) {
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        boolean inRight = rawX > dm.widthPixels / 2f;
        if (mIsDragging) {
            // moveTo limits x to the widest offset that keeps the popup on screen.
            moveTo(v, inRight ? dm.widthPixels : 0, mPopY);
        } else {
            inRight = mPopX > 0;
        }
        return inRight;
    }
}
