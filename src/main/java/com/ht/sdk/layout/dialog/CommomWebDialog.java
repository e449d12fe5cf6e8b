/*
 * Shows a fixed web page in a dialog through a WebView and closes the dialog when the page's back
 * control is pressed. initWebView sets the WebView options, registers a JavaScript bridge named
 * "imagelistner" and loads the page. It then replaces the chrome client with one that hides the
 * loading image at full progress and starts a file picker when asked. After each page finishes
 * loading, openoImage injects scripts that make elements of class "bnt-back" or "goBack" call
 * closeActivity, which dismisses the dialog. Downloads are handed to another app through
 * ACTION_VIEW.
 */
package com.ht.sdk.layout.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

/**
 * 功能描述: webview
 */
public class CommomWebDialog extends BaseDialogFragment {

  private WebView webView;
  private ImageView mLoading;

  private int type = 1;

  private ValueCallback<Uri> mUploadMessage;
  private ValueCallback<Uri[]> mFilePathCallback;

  @Override
  public String getLayoutId() {
    return "ht_dialog_commonweb";
  }

  @Override
  public void initView(View view) {
    mLoading = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_commonweb_loading", "id"));
    webView = (WebView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_commonweb_wb", "id"));
    initWebView();

  }

  private void initWebView() {
    // The layout algorithm is set three times; the last call, NARROW_COLUMNS, is the one that
    // takes effect.
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//wap
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
    webView.getSettings().setDomStorageEnabled(true);

    // The bridge name must match window.imagelistner in the scripts injected by openoImage;
    // renaming only one of them stops the back control from closing the dialog.
    webView.addJavascriptInterface(new JavascriptInterfaces(getActivity()), "imagelistner");

    webView.setWebViewClient(new NewWebViewClient());
    webView.setWebChromeClient(new WebChromeClient());

    webView.getSettings().setBlockNetworkImage(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(
          WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 关键点
    }
    String url = "https://api.sdk.example//xieyi.html";
    if (!TextUtils.isEmpty(url)) {
      webView.loadUrl(url);
    } else {
      Logs.e("commomwebview", "url is null");
    }


    // Replaces the plain WebChromeClient set earlier, so progress and file chooser handling come
    // from this client.
    webView.setWebChromeClient(new WebChromeClient() {


      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
      }

      @Override
      public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The loading image is hidden only when progress reaches 100; it stays visible if the page
        // never completes.
        if (newProgress == 100) {
          mLoading.setVisibility(View.GONE);
        }
      }

      // All four chooser entry points keep the page's callback, which onActivityResult answers,
      // and start the same system picker.
      public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captrue) {
        mUploadMessage = uploadFile;
        openFileChooseProcess();

      }

      public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        mUploadMessage = uploadFile;
        openFileChooseProcess();
      }

      public void openFileChooser(ValueCallback<Uri> uploadFile) {
        mUploadMessage = uploadFile;
        openFileChooseProcess();
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        openFileChooseProcess();
        // Returning true tells the WebView that the app is handling this file chooser request.
        return true;
      }
    });

    webView.setDownloadListener(new DownloadListener() {

      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
          long contentLength) {
        // The WebView does not download the file itself; the URL is passed to whichever app
        // handles ACTION_VIEW.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });

    // File URL access is switched off, so loaded pages cannot read local files.
    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    webView.getSettings().setAllowFileAccess(false);
    webView.getSettings().setAllowFileAccessFromFileURLs(false);
  }

  private void openFileChooseProcess() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("*/*");
    // Opens a system chooser for openable content of any MIME type, with request code 0.
    startActivityForResult(Intent.createChooser(i, "选择操作"), 0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != 0) {
      return;
    }
    // A cancelled pick still answers null, so the page's file input is released.
    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
    if (mFilePathCallback != null) {
      mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
      mFilePathCallback = null;
    } else if (mUploadMessage != null) {
      mUploadMessage.onReceiveValue(result);
      mUploadMessage = null;
    }
  }

  class NewWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Runs after every page load, so the close handlers are attached again after each
      // navigation.
      openoImage();
    }
  }

  private void openoImage() {
    try {
      // Each script takes the first element with its class and sets its onclick. Because each
      // script is a separate load, a page missing one class only makes that script fail inside the
      // WebView, and the other still runs.
      webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName"
          + "(\"bnt-back\")[0];btnback.onclick=function(){"
          + "window.imagelistner.closeActivity(); };})();");
      webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName"
          + "(\"goBack\")[0];btnback.onclick=function(){"
          + "window.imagelistner.closeActivity(); };})();");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public class JavascriptInterfaces {

    public JavascriptInterfaces(Context context) {

    }

    @JavascriptInterface
    public void closeActivity() {
      // Closes the whole dialog; this is the only path from page JavaScript back into Java.
      dismiss();
    }
  }

  public void setType(int type) {
    this.type = type;
  }
}
