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
	private void initCustomDiaLoading(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(RUtil.getRInfo(context, "ht_dialog_loading", "layout"),
				null);
		TextView msgView = (TextView) view.findViewById(RUtil.getRInfo(context, "tv_loadview_msg", "id"));
		msgView.setText(msg);

		mCustomLoadingDialog = new Dialog(context, RUtil.getRInfo(context, "ht_mid_loading_style", "style"));
		mCustomLoadingDialog.setCancelable(true);
		mCustomLoadingDialog.setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomLoadingDialog.setContentView(view, lp);
		mCustomLoadingDialog.show();
	}

	/**
	 * Shows the default message; like the custom dialog, it closes on the back key but not on
	 * outside touches.
	 */
	public static Dialog showDialogForLoading(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(RUtil.getRInfo(context, "ht_dialog_loading", "layout"),
				null);
		TextView msgView = (TextView) view.findViewById(RUtil.getRInfo(context, "tv_loadview_msg", "id"));
		msgView.setText("加载中...");
		mLoadingDialog = new Dialog(context,
				RUtil.getRInfo(context, "ht_mid_loading_style", "style"));
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLoadingDialog.setContentView(view, lp);
		mLoadingDialog.show();
		return mLoadingDialog;
	}

	public static Dialog showDialogForLoading(Context context, String msg) {
		// Passes cancelable false, so the back key cannot close the dialog. Callers close it
		// through cancelDialogForLoading or the returned Dialog.
		return showDialogForLoading(context, msg, false);
	}

	public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(RUtil.getRInfo(context, "ht_dialog_loading", "layout"),
				null);
		TextView msgView = (TextView) view.findViewById(RUtil.getRInfo(context, "tv_loadview_msg", "id"));
		msgView.setText(msg);
		// RUtil looks up the layout, id and style by name and type, so resources with these names
		// must exist.
		mLoadingDialog = new Dialog(context, RUtil.getRInfo(context, "ht_mid_loading_style", "style"));
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.setCanceledOnTouchOutside(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLoadingDialog.setContentView(view, lp);
		mLoadingDialog.show();
		return mLoadingDialog;
	}
	
	public void cancelCustomDialogForLoading() {
		if (mCustomLoadingDialog != null)
			mCustomLoadingDialog.cancel();
	}
	
	public Dialog showCustomDialogForLoading(Context context) {
		initCustomDiaLoading(context, "加载中...");
		return mCustomLoadingDialog;
	}
	
	public Dialog showCustomDialogForLoading(Context context, String msg) {
		initCustomDiaLoading(context, msg);
		return mCustomLoadingDialog;
	}
}
