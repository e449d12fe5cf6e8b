/*
 * Application entry point; start-up is handled entirely by MidApplication's onCreate.
 */
package com.ht.sdk;

import com.ht.sdk.mid.MidApplication;

public class HtApplication  extends MidApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 这里可以增加其他框架 需要初始化的地方
	}
	
}
