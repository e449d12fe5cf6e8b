/*
 * A dialog that shows one web page (the user agreement or the privacy policy) under a title bar
 * with a close button, built from the ht_mid_webview_dialog layout: title TextView
 * ht_mid_title_tv, close control ht_mid_close_tv and WebView ht_mid_web, all looked up by name
 * through RUtil. It covers 90% of the screen's width and height. Callers may show it first and
 * set the title and URL afterwards (HtDefaultPrivacyPolicyDialog does); a title or URL set
 * before the views exist is applied when they are created. Links open inside the dialog, and
 * Back goes back through the visited pages before it closes the dialog.
 */
package com.ht.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;

public class CommonWebView extends Dialog {

    private final Activity mActivity;
    private TextView mTitleTv;
    private WebView mWebView;
    /**
     * Title and URL given before onCreate, applied once the views exist.
     */
    private CharSequence mTitle;
    private String mUrl;

    public CommonWebView(Activity activity) {
        super(activity, RUtil.getStyle(activity, "ht_sdk_base_dialog"));
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayout(mActivity, "ht_mid_webview_dialog"));
        setCanceledOnTouchOutside(false);

        mTitleTv = findViewById(RUtil.ID(mActivity, "ht_mid_title_tv"));
        mWebView = findViewById(RUtil.ID(mActivity, "ht_mid_web"));
        View closeView = findViewById(RUtil.ID(mActivity, "ht_mid_close_tv"));
        closeView.setOnClickListener(v -> dismiss());

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Without a client the system would hand every link to the browser; this keeps the
        // agreement's own links inside the dialog.
        mWebView.setWebViewClient(new WebViewClient());

        sizeWindow();
        if (mTitle != null) {
            mTitleTv.setText(mTitle);
        }
        if (mUrl != null) {
            load(mUrl);
        }
    }

    /**
     * 90% of the screen in both directions, whatever the orientation.
     */
    private void sizeWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (metrics.widthPixels * 0.9f);
        lp.height = (int) (metrics.heightPixels * 0.9f);
        window.setAttributes(lp);
    }

    /**
     * Shows the text in the dialog's own title bar. setTitle(String) and setTitle(int) both end
     * here.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Loads the page at url; an empty url only shows a short notice.
     */
    public void setUrl(String url) {
        mUrl = url;
        if (mWebView != null) {
            load(url);
        }
    }

    private void load(String url) {
        if (TextUtils.isEmpty(url)) {
            Logs.e("CommonWebView: empty url");
            ToastUtils.toastShow(mActivity, "页面地址为空");
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }
}
