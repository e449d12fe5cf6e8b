/*
 * Shows one floating notice at the top of an activity's window, built from the ht_snackbar_view
 * layout with a title and a message. startFloatView adds the view and sets isAddedWindow;
 * onDestroyFloatView removes it and clears the references. Further start calls are ignored until
 * the notice is removed. All callers share one lazily created instance, and both add and remove
 * run inside mLock.
 */
package com.ht.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ht.sdk.util.RUtil;

/**
 * 弹窗
 */
public final class Snackbar {
	private static Snackbar mInstance;
	private View mFloatView;
    private WindowManager mWindowManager;
    private volatile boolean isAddedWindow = false;
    /**
     * A zero-length array used only as the monitor for the synchronized blocks.
     */
    private byte[] mLock = new byte[0];
	
	public static Snackbar getInstance() {
		if (mInstance == null) {
			mInstance = new Snackbar();
		}
		return mInstance;
	}
	
	private WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = 99;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input stays with the activity while the notice is shown; params.y
        // places the notice 30 px below the top.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP;
        params.x = 0;
		params.y = 30;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
	
	private boolean isAddedWindow() {
        return isAddedWindow;
    }  
	
	/**
	 * Does nothing unless a view is shown. The window manager is dropped along with the view, so
	 * the next start call takes one from its own activity.
	 */
	public void onDestroyFloatView() {
        if (isAddedWindow()) {
			if (mFloatView != null) {
				isAddedWindow = false;
        	    synchronized (mLock) {
        	        mWindowManager.removeView(mFloatView);
        	        mFloatView = null;
        			mWindowManager = null;
        	    }
			}
        }
     }
	
	public void startFloatView(Activity activity, String msg) {
        if (isAddedWindow()) {
            return;
        }

        mWindowManager = activity.getWindowManager();
        LayoutInflater inflater = LayoutInflater.from(activity);
        mFloatView = inflater.inflate(RUtil.getRInfo(activity, "ht_snackbar_view", "layout"), null);
        TextView tvText = mFloatView.findViewById(RUtil.getRInfo(activity, "ht_snackbar_content_tv", "id"));
		TextView title = mFloatView.findViewById(RUtil.getRInfo(activity, "ht_snackbar_title", "id"));
		title.setText("权限使用说明：");
        // A null or empty msg falls back to the built-in description text.
        if (!TextUtils.isEmpty(msg)) {
			tvText.setText(""+ msg);
		} else {
			tvText.setText("用于识别设备，保证运营商免流服务，用于账号登录、安全保障等功能");
		}

        synchronized (mLock) {
            mWindowManager.addView(mFloatView, getWindowLayoutParams());
            isAddedWindow = true;
        }
    }
	
	
}
