/*
 * Keeps a logged-in session checked by scheduling checkUser one second after start and then every
 * PERIOID seconds. A heartbeat failure reported by LoginControl forces a logout through SdkCenter.
 * PERIOID is static and set by the constructor from the game config's heart time, falling back to
 * 900 seconds when reading it throws.
 */
package com.ht.sdk.center;

import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.Logs;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatHelper {

	private static HeartBeatHelper herper;
	
	private static int PERIOID = 15 * 60;
	private static Timer mHeartTimer;
	
	public HeartBeatHelper(){
		try {
			PERIOID = SdkCenter.getInstance().getGameConfig().getHeartTime();
			Logs.i("PERIOID:" + PERIOID);
		} catch (Exception e) {
			PERIOID = 15*60;
		}
	}
	
	public static HeartBeatHelper getHerper(){
		synchronized (HeartBeatHelper.class) {
			if (herper == null) {
				herper = new HeartBeatHelper();
			}
			return herper;
		}
	}
	
	/**
	 * 启动心跳，1秒后开始，之后按心跳频率执行
	 */
	public void start(){
		// Stopping first keeps only one heartbeat timer alive across repeated start calls.
		stop();
		mHeartTimer = new Timer();
		mHeartTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Logs.i("1s后心跳开始，心跳频率：" + PERIOID);
				checkUser();
			}
		}, 1000, PERIOID*1000);
	}
	
	/**
	 * 停止心跳
	 */
	public void stop(){
		if (mHeartTimer != null) {
			mHeartTimer.cancel();
			mHeartTimer = null;
		}
	}
	
	
	private void checkUser(){
		LoginInfo info =SdkCenter.getInstance().getLoginInfo();
		// No login yet: this tick is skipped and the timer keeps running.
		if (info == null) {
			return;
		}
		// checkHeartBeat calls fail only for server code 1002, so other errors never trigger the
		// forced logout below.
		LoginControl.getInstance().checkHeartBeat(info.getUid(),info.getToken(), new HttpCallBack<LoginInfo>() {
			
			@Override
			public void success(LoginInfo data) {
				Logs.i("The account is running normally..");
			}
			
			@Override
			public void fail(String errorMsg) {
				SdkCenter.getInstance().fouceLogout(errorMsg);
			}
		});
	}
	
	
}
