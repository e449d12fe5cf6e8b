/*
 * Shows a floating logo button in a PopupWindow over the current activity and shrinks it to a
 * small edge icon after three seconds without interaction. startFloatView stores the activity,
 * builds and shows the popup in initView, then starts a 100 ms Timer. startTimer and cancelTimer
 * share mCnt and mTimer, and setFloatView picks the drawable from mIsFloatViewSmall and
 * isPopInRight. A Handler handed to FloatViewOntouch receives codes 1001 to 1004, which restore
 * the full icon, record the side, or restart or stop the countdown. One shared instance is kept
 * through getInstance.
 */
package com.ht.sdk.layout.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.ht.sdk.layout.dialog.CenterControllDialog;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.RUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {

    public static final String TAG = "FloatView";
    private View mFloatLayout;
    private View mParentView;
    private boolean isPopInRight = false;
    private ImageButton mFloatView;
    private boolean mIsFloatViewSmall = false;
    private boolean mIsPopMenuShow;
    private int mCnt;
    private Timer mTimer;
    /**
     * Bound to the looper of the thread that constructs the instance. The same handler is passed
     * to FloatViewOntouch in initView, so the messages it receives drive the countdown.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Restores the full-size logo on the UI thread, clears the helper's small flag and
                // restarts the countdown.
                case 1001:
                    mIsFloatViewSmall = false;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFloatView();
                        }
                    });
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                // 1002 and 1003 only record the side before restarting. startTimer redraws with
                // the current size, so an icon that is already small switches to the matching left
                // or right drawable.
                case 1002:
                    isPopInRight = true;
                    startTimer();
                    break;
                case 1003:
                    isPopInRight = false;
                    startTimer();
                    break;
                // 1004 stops the countdown and leaves the icon as it is.
                case 1004:
                    cancelTimer();
                    break;

                default:
                    break;
            }
            // This is checked after every case, so while mIsPopMenuShow holds, a timer restarted
            // above is stopped again at once.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };

    private Activity mContext;
    private boolean mIsFirLogin = true;

    private static FloatView mInstance;

    /**
     * Lazily creates one shared instance without locking. It keeps mContext from the most recent
     * startFloatView call.
     */
    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    //初始化UI
    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(
                RUtil.getRInfo(mContext, "ht_floatwindow", "layout"), null,
                false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(RUtil.getRInfo(mContext, "ht_img_floatwindows", "id"));

        // The first child of the decor view serves as the anchor for showAtLocation.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);

        // The touch helper receives the activity, the handler and this popup before it is attached
        // as the button's touch listener.
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);

        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CenterControllDialog cDialog = new CenterControllDialog();
                cDialog.show(mContext.getFragmentManager(), "userCenterDialog");
            }
        });

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(mFloatLayout);

        if (mParentView == null && isShowing()) {
            return;
        }
        // Before API 24 the popup is placed with only a left gravity at offset 0. From API 24 on
        // it is anchored top-left and pushed down by half the screen height, e.g. y = 960 on a
        // 1920-pixel screen.
        if (Build.VERSION.SDK_INT < 24) {
            showAtLocation(mParentView, Gravity.LEFT, 0, 0);
        } else {
            showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, DisplayUtil.getScreenHeight(mContext) / 2);
        }

    }

    @SuppressLint("NewApi")
    private void startTimer() {
        setFloatView();
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        FloatViewOntouch.getInstance().isStartTimer(true);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mCnt++;
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if (mCnt >= 30) {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsFloatViewSmall = true;
                            setFloatView();
                        }
                    });
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    /**
     * Also resets mCnt so the next startTimer counts from zero. A null timer is skipped.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Dismisses the popup if it is shown, tells the touch helper the popup is gone and stops the
     * countdown.
     */
    public void onDestroyFloatView() {
        if (isShowing()) {
            dismiss();
        }
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }

    //根据状态设置FloatView的UI
    public void setFloatView() {
        String logoName;
        if (mIsFloatViewSmall) {
            if (isPopInRight) {
                logoName = "ht_float_logo_small_right";
            } else {
                logoName = "ht_float_logo_small_left";
            }
        } else {
            logoName = "ht_float_logo";
        }
        mFloatView.setBackgroundResource(RUtil.getRInfo(mContext, logoName, "drawable"));
    }

    /**
     * mContext must be set before initView, which inflates with it. startTimer must follow
     * initView because it draws on mFloatView. Each call resets to a full-size, left-side icon.
     */
    public void startFloatView(Activity context) {
        // A popup still showing is closed first, so the new button is the one shown.
        if (isShowing()) {
            dismiss();
        }
        mContext = context;
        mIsFloatViewSmall = false;
        isPopInRight = false;

        initView();
        startTimer();
    }
}
