/*
 * Shows full-screen loading dialogs built from the ht_dialog_loading layout, setting the message
 * text before show. The static methods share one static dialog reference, so
 * cancelDialogForLoading cancels only the most recently shown static dialog. Each instance keeps
 * its own custom dialog, managed by showCustomDialogForLoading and cancelCustomDialogForLoading.
 */
package com.ht.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.sdk.util.RUtil;

public class LoadingDialog {
	/**
	 * Every static show call overwrites this, so an earlier dialog still on screen can no longer
	 * be cancelled through this class.
	 */
	private static Dialog mLoadingDialog;
	private Dialog mCustomLoadingDialog;

	public static void cancelDialogForLoading() {
		if (mLoadingDialog != null)
			mLoadingDialog.cancel();
	}

	/**
	 * The back key cancels this dialog, but touches outside it do not.
	 */
	private void initCustomDiaLoading(Context paramContext, String msg) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
		View localView = localLayoutInflater.inflate(RUtil.getRInfo(paramContext, "ht_dialog_loading", "layout"),
				null);
		TextView localTextView = (TextView) localView.findViewById(RUtil.getRInfo(paramContext, "tv_loadview_msg", "id"));
		localTextView.setText(msg);

		mCustomLoadingDialog = new Dialog(paramContext, RUtil.getRInfo(paramContext, "ht_mid_loading_style", "style"));
		mCustomLoadingDialog.setCancelable(true);
		mCustomLoadingDialog.setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomLoadingDialog.setContentView(localView, lp);
		mCustomLoadingDialog.show();
	}

	/**
	 * Shows the default message; like the custom dialog, it closes on the back key but not on
	 * outside touches.
	 */
	public static Dialog showDialogForLoading(Context paramContext) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
		View localView = localLayoutInflater.inflate(RUtil.getRInfo(paramContext, "ht_dialog_loading", "layout"),
				null);
		TextView localTextView = (TextView) localView.findViewById(RUtil.getRInfo(paramContext, "tv_loadview_msg", "id"));
		localTextView.setText("加载中...");
		mLoadingDialog = new Dialog(paramContext,
				RUtil.getRInfo(paramContext, "ht_mid_loading_style", "style"));
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLoadingDialog.setContentView(localView, lp);
		mLoadingDialog.show();
		return mLoadingDialog;
	}

	public static Dialog showDialogForLoading(Context paramContext, String paramString) {
		// Passes cancelable false, so the back key cannot close the dialog. Callers close it
		// through cancelDialogForLoading or the returned Dialog.
		return showDialogForLoading(paramContext, paramString, false);
	}

	public static Dialog showDialogForLoading(Context paramContext, String paramString, boolean paramBoolean) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
		View localView = localLayoutInflater.inflate(RUtil.getRInfo(paramContext, "ht_dialog_loading", "layout"),
				null);
		TextView localTextView = (TextView) localView.findViewById(RUtil.getRInfo(paramContext, "tv_loadview_msg", "id"));
		localTextView.setText(paramString);
		// RUtil looks up the layout, id and style by name and type, so resources with these names
		// must exist.
		mLoadingDialog = new Dialog(paramContext, RUtil.getRInfo(paramContext, "ht_mid_loading_style", "style"));
		mLoadingDialog.setCancelable(paramBoolean);
		mLoadingDialog.setCanceledOnTouchOutside(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLoadingDialog.setContentView(localView, lp);
		mLoadingDialog.show();
		return mLoadingDialog;
	}
	
	public void cancelCustomDialogForLoading() {
		if (mCustomLoadingDialog != null)
			mCustomLoadingDialog.cancel();
	}
	
	public Dialog showCustomDialogForLoading(Context paramContext) {
		initCustomDiaLoading(paramContext, "加载中...");
		return mCustomLoadingDialog;
	}
	
	public Dialog showCustomDialogForLoading(Context paramContext, String msg) {
		initCustomDiaLoading(paramContext, msg);
		return mCustomLoadingDialog;
	}
}
