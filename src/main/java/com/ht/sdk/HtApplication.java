/*
 * Application entry point: MidApplication's onCreate runs first, then the ad layer and the
 * ad-report plug-in are started.
 */
package com.ht.sdk;

import com.ht.sdk.mid.MidApplication;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.reward.HtAdSdk;

public class HtApplication  extends MidApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 这里可以增加其他框架 需要初始化的地方
		HtAdSdk.getInstance().onApplicationCreate(this);
		AdSDK.getInstance().initInApplication(this);
	}
	
}
