/*
 * Singleton game API entry point that supplies XiaoMiSDK, bound to the given main activity, as the
 * platform through MidGameApi's getPlatform hook.
 */
package com.ht.sdk;

import android.app.Activity;

import com.ht.sdk.mid.MidGameApi;
import com.ht.sdk.mid.api.Platform;
import com.ht.sdk.platform.XiaoMiSDK;

public class HtSdk extends MidGameApi{
	
	private static HtSdk instance;
	
	private HtSdk() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static HtSdk getInstance() {
		if(instance==null){
			instance = new HtSdk();
		}
		return instance;
	}

	@Override
	protected Platform getPlatform(Activity mainActivity) {
		return new XiaoMiSDK(mainActivity);
	}
}
