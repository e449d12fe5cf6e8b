/*
 * Full-screen WebView that opens a payment page from the intent extras payUrl, orderId and
 * payType, and hands Alipay or WeChat deep links to the external app. When that app returns under
 * REQUEST_CODE_PAY, the activity closes and about a second later asks SdkCenter to check the
 * order's payment result. Script injected after each page load wires the page's first link to the
 * openImage bridge, which also closes the activity.
 */
package com.ht.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ht.sdk.center.PayControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class WebPayActivity extends Activity {
	public interface PayResultCall {
		public void goOn();
		public void cancel();
	}

	public final String PAY_ALIPAY = "alipays://";
	private final String PAY_WX = "weixin:";

	public final static String PAY_URL = "payUrl";
	public static final String ORDER_ID = "orderId";
	public static final String PAY_TYPE = "payType";

	public static final String PAY_TYPE_WX = "wx";
	public static final String PAY_TYPE_ALIPAY = "alipay";

	private static final int REQUEST_CODE_PAY = 1012;

	/**
	 * Log tag taken from PayControl's simple name, not from this class.
	 */
	public static final String TAG = PayControl.class.getSimpleName();

	private String mOrderId, mPayth;

	private String mPayType;

	private WebView mWebView;

	private void beginToLoadPayUrl() {
		if (null != mPayth) {
			// WeChat prepay pages are loaded with a Referer header set to BaseService.URL; other
			// URLs load without extra headers. A null payUrl loads nothing.
			if (mPayth.contains("prepay_id=wx")) {
				Map<String, String> maps = new HashMap<>();
				maps.put("Referer", BaseService.URL);
				mWebView.loadUrl(mPayth, maps);
			} else {
				Logs.i(TAG, mPayth);
				mWebView.loadUrl(mPayth);
			}
		}
	}

	private void getdata() {
		Intent intent = getIntent();
		mPayth = intent.getStringExtra(PAY_URL);
		mOrderId = intent.getStringExtra(ORDER_ID);
		// initview calls equals on payType, so this extra must be present; types other than wx and
		// alipay get no background.
		mPayType = intent.getStringExtra(PAY_TYPE);
	}


	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initview() {
		mWebView = (WebView) findViewById(RUtil.getRInfo(this, "ht_pay_web_wv", "id"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDomStorageEnabled(true);

		// 设置webview透明
		mWebView.setBackgroundColor(0);

		// 根据屏幕的方向去设置h5的页面的背景
		if (mPayType.equals(PAY_TYPE_ALIPAY)) {
			Logs.e("screen:" + SystemUtil.getScreenOrivation(this));
			// Both fixed and sensor landscape pick the landscape artwork; any other orientation
			// gets the portrait one. The WebView was made transparent above so that this drawable
			// shows behind the page.
			if (SystemUtil.getScreenOrivation(WebPayActivity.this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || SystemUtil.getScreenOrivation(WebPayActivity.this) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				mWebView.setBackgroundResource(RUtil.getRInfo(this, "ht_alipay_l_bg", "drawable"));
			} else {
				mWebView.setBackgroundResource(RUtil.getRInfo(this, "ht_alipay_p_bg", "drawable"));
			}
		} else if (mPayType.equals(PAY_TYPE_WX)) {
			// 微信的话暂时就没设置
		}
		beginToLoadPayUrl();
		// The bridge is exposed to page script as window.imagelistner, the name the injected
		// script calls.
		mWebView.addJavascriptInterface(new JavascriptInterfaces(this),"imagelistner");
		mWebView.setWebViewClient(new PayWebViewClient());


	}

	private void openImage() {
		// Only the first a element gets the handler. On a page with no links the script throws
		// inside the page, and nothing is bound.
		mWebView.loadUrl(
				"javascript:(function(){" + "var objs = document.getElementsByTagName(\"a\");objs[0]" + ".onclick=function(){"
						+ "window.imagelistner.openImage(this.src);  " + "}" + "})()");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.e("pay onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		// Only returns from the payment apps are handled; other request codes are ignored.
		switch (requestCode) {
			case REQUEST_CODE_PAY:
				// The Handler is created on the UI thread, and finish does not remove its
				// callback, so the order check still runs about 1000 ms after the activity closes.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						SdkCenter.getInstance().checkOrderPayResult(mOrderId);

					}
				}, 1000);
				finish();
				break;
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		super.onBackPressed();
		// Removes the Alipay background drawable as the page closes.
		mWebView.setBackground(null);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(RUtil.getRInfo(this, "ht_pay_web_layout", "layout"));
		getdata();
		initview();

	}

	private class PayWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			openImage();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logs.i(TAG, "url:" + url);
			// Alipay is matched anywhere in the URL and WeChat only as a prefix. Both launch the
			// external app under REQUEST_CODE_PAY and return true, so the WebView does not try to
			// load them.
			if (url.contains(PAY_ALIPAY)) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivityForResult(intent, REQUEST_CODE_PAY);
			} else if (url.startsWith(PAY_WX)) {
				startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), REQUEST_CODE_PAY);

			} else {
				// All other URLs get WebViewClient's default handling.
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}
	}

	 public class JavascriptInterfaces {
        private Context context = null;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }
        /**
         * Called from page script through the injected link handler; it runs on the WebView's
         * bridge thread rather than the UI thread, only logs the value, and closes the payment
         * page.
         */
        @JavascriptInterface
        public void openImage(String img) {
            Logs.i(TAG,"JavascriptInterfaces----->openImage"+img);
            finish();
        }
    }

}
