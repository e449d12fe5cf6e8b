/*
 * General in-app browser that loads the URL from the "ht_url" extra in a WebView created at
 * runtime. Links with an http scheme stay inside the view, and links with any other scheme are
 * handed to the system. When a page asks to upload a file, it opens an image picker and holds the
 * WebView's upload callback until onActivityResult delivers the chosen URIs. After every page load
 * it injects script that wires the page's back buttons to closeActivity on a page-side
 * imagelistner object.
 */
package com.ht.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

@SuppressLint("NewApi")
public class CommonActivity extends Activity {
	private LinearLayout mContentLayout;
	private WebView mWebView;
	/**
	 * Pending upload callbacks for the single-URI and multi-URI forms; each is cleared right after
	 * it receives a value.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Request code that ties the picker result back to the pending upload callback.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 12;
	private ProgressBar loadProBar;

	private void initView() {
		mContentLayout = (LinearLayout) findViewById(RUtil.getRInfo(this, "ht_blank_view", "id"));
		loadProBar=(ProgressBar) findViewById(RUtil.getRInfo(this, "ht_webview_pb", "id"));
		// The WebView is built in code and added to the ht_blank_view container, filling it,
		// instead of being declared in the layout.
		mWebView=new WebView(this);
		LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(mParams);
		mContentLayout.addView(mWebView);
		String url=getIntent().getStringExtra("ht_url");
		// Settings and clients are installed before loadUrl so that the first page already uses
		// them.
		initWebView();
		mWebView.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		// This later call replaces the SINGLE_COLUMN algorithm set above, so pages lay out with
		// NARROW_COLUMNS.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new NewWebViewClient());
		mWebView.getSettings().setBlockNetworkImage(false);
		// Local file URLs may be loaded, but script running on a file URL may not read other files
		// or other origins.
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(false);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (loadProBar==null) {
					return;
				}if (newProgress==100) {
					// At 100 the bar is hidden, and the progress below is still set to 100.
					loadProBar.setVisibility(View.GONE);
				}if (loadProBar !=null) {
					loadProBar.setProgress(newProgress);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams
					fileChooserParams) {
				// The default result is only logged; returning true tells WebView that the stored
				// callback will be answered later, which onActivityResult does.
				boolean returnvalue = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
				Logs.i("super.onShowFileChooser(webView, filePathCallback, fileChooserParams):" + returnvalue);
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}

			// Not an override: it stores the single-URI callback form and opens the same picker.
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				mUploadMessage = valueCallback;
				openImageChooserActivity();
			}
		});
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		// Ignores results for other requests and results that arrive when no multi-URI callback is
		// waiting.
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A data string takes priority over clip data: when both are present, results
				// holds only the one parsed URI.
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		// A cancelled or empty pick leaves results null, and null is still delivered so the page's
		// file input is released.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	/**
	 * Asks the system for any openable image content; the chooser result comes back under
	 * FILE_CHOOSER_RESULT_CODE.
	 */
	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}

	/**
	 * Sets onclick on the first element with class bnt-back and the first with class goBack. A
	 * page without such an element fails inside its own script rather than in Java, so the catch
	 * covers only the loadUrl calls.
	 */
	private void openoImage() {
		try {
			mWebView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"bnt" +
					"-back\")" +
					"[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");

			mWebView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"goBack\")" +
					"[0];btnback.onclick=function()" +
					"{window.imagelistner.closeActivity(); };})();");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (null == mUploadMessage && null == uploadMessageAboveL)
				return;
			// On the single-URI path, a cancel or a missing intent yields null, which is still
			// passed to the callback.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			// The multi-URI callback takes priority, so only one path answers each result.
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}

		} else if (requestCode == 1000000) {
			// Code 1000000 marks a return from an external app that was opened for a non-http
			// link; the page is closed instead of being shown again.
			Logs.i("onActivityResult: -------寻找客服回来，直接退出-------->");
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as the window feature requires; here it also comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getRInfo(this, "ht_common_layout", "layout"));
		initView();
	}

	/**
	 * Routes link clicks: http and https URLs load in this WebView, and every other scheme goes to
	 * whichever app handles ACTION_VIEW.
	 */
	class NewWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// 否则就是使用系统应用打开
				if (!url.startsWith("http") && !url.startsWith("https")) {
					// 如果需要跳转页面就跳转
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					// Started with code 1000000 so that returning from that app finishes this
					// activity.
					startActivityForResult(intent, 1000000);
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}
			} catch (Exception ex) {
				// If no app can take the link, the exception ends up here and the toast below is
				// shown; the link is still consumed by returning true.
				ex.printStackTrace();
			}
			Toast.makeText(CommonActivity.this, "微信App未安装！", Toast.LENGTH_SHORT).show();
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Injects the back-button script again after each page, because a newly loaded page
			// has none of the earlier handlers.
			openoImage();

		}

	}

}
