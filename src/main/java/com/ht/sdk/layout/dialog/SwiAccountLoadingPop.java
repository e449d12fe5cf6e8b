/*
 * Full-screen transparent popup that shows a name during an automatic account switch. A button
 * lets the user cancel the switch. showPop displays it and starts a one-second Timer whose ticks
 * go through a main-looper Handler that counts down duration. When the countdown runs out, the
 * Handler stops the timer, dismisses the popup and reports onSuccess. A click instead stops the
 * timer and reports onFail(-1, ...). The view is built in the constructor, so
 * setSwiAccountCallBack can update the label at any time after that.
 */
package com.ht.sdk.layout.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 切换时候loading动画
 */
public class SwiAccountLoadingPop extends PopupWindow implements
		OnClickListener  {


	private Button btn_swi_account;
	private TextView tv_loading_text;
	private Activity context;
	private  View mFloatLayout ; 
	private String name="";
	/** 定时任务 */
	private TimerTask mTask;
	/** 定时器 */
	private Timer mTimer;
	private SDKResultListener swiAccountCallBack;
	/**
	 * Remaining time in milliseconds; each tick removes 1000 and expiry is when it goes below
	 * zero.
	 */
	private long duration = 2000;
	private boolean isShowing = true;
	
	/**
	 * Ticks start at 0 ms, so duration goes 1000, 0, -1000; the third tick, about two seconds
	 * after showing, dismisses the popup and calls onSuccess.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			duration -= 1000;
			Logs.i("startTimer", "startTimer" +duration );
			if(duration < 0){
				stopTimer();
				if(context!=null&&isShowing){
				dismiss();
				}
				if(swiAccountCallBack != null){
					swiAccountCallBack.onSuccess(new Bundle());
				}
			}
		}
	};
				
	/**
	 * @param context
	 * @param name 显示的文字
	 */
	public SwiAccountLoadingPop(Activity context,String name) {
		super(context);
		this.context=context;
		this.name = name;
		initView();
	}


	private void initView(){
		// Inflated with a null parent; the popup's own width and height of MATCH_PARENT set the
		// size instead of layout params.
		mFloatLayout =LayoutInflater.from(context).inflate(RUtil.getRInfo(context, "ht_swich_account_layout", "layout"), null, false);
		btn_swi_account = (Button) mFloatLayout
			.findViewById(RUtil.getRInfo(context, "ht_switch_bt", "id"));
		btn_swi_account.setVisibility(View.VISIBLE);
		btn_swi_account.setOnClickListener(this);
		tv_loading_text=(TextView) mFloatLayout
			.findViewById(RUtil.getRInfo(context, "ht_switch_tv", "id"));
		tv_loading_text.setText(""+name);
        // Not focusable and not outside-touchable, so touches on the transparent area do not
        // dismiss it.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mFloatLayout);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		try {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		// The timer is stopped before reporting failure so that a pending tick cannot also report
		// success after the user cancelled.
		stopTimer();
		if(swiAccountCallBack !=null)
		swiAccountCallBack.onFail(-1, "取消自动登陆");
		dismiss();
	}


	
	/**
	 * The callback must be set before the countdown expires; otherwise the expiry tick finds it
	 * null and nobody is notified.
	 */
	public void setSwiAccountCallBack(String name,SDKResultListener swiAccountCallBack) {
		this.name = name;
		this.swiAccountCallBack = swiAccountCallBack;
		tv_loading_text.setText(""+name);
		
	}
	
	/**
	 * 显示pop
	 */
	public void showPop() {
		// Guards against a second showAtLocation and a second Timer while the popup is already
		// visible.
		if (isShowing()) {
			return;
		}
		 // The popup is placed at the top centre, offset 10 dp down.
		 showAtLocation(mFloatLayout,Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context, 10));
		startTimer();
	}
	

	
	public void startTimer() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs off the main thread; it only sends a message so the countdown
				// and dismiss happen on the main looper.
				mHandler.sendEmptyMessage(1);
				}
		};
		mTimer.schedule(mTask, 0, 1000);
	}
	
}
