/*
 * Shows a non-cancelable message dialog with a title, link-capable content, a confirm button and
 * an optional cancel button. The setters only store values, and initView reads them once when the
 * view is built, so callers must set them before the dialog is shown. Each button runs its
 * optional listener and then dismisses the dialog.
 */
package com.ht.sdk.layout.dialog;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.util.RUtil;

public class ConfirmMessageDialog extends BaseDialogFragment {

	private TextView messageTv;
	private Button cancelBtn;
	private Button confirmBtn;
	private String mTitle;// 标题
	private CharSequence mContent = null;// 内容
	/**
	 * The cancel button is GONE unless setCancelVibility(true) was called before initView.
	 */
	private boolean cancelVisibility = false;// 取消按钮是否显示
	private String mConfirmText = "确定";// 确定按钮
	private TextView titleTv;

	private View.OnClickListener mSureOnClickListener;
	private View.OnClickListener mCancelOnClickListener;

	@Override
	public String getLayoutId() {
		return "ht_confirm_msg_dialog";
	}

	@Override
	public void initView(View rootView) {
		// Back presses and outside touches do not close the dialog, so one of the two buttons is
		// the only way out.
		setCancelable(false);

		cancelBtn = (Button) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_confirm_msg_cancel", "id"));
		if (cancelVisibility) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}

		confirmBtn = (Button) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_confirm_msg_sure", "id"));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSureOnClickListener != null) {
					mSureOnClickListener.onClick(v);
				}
				// Dismissal happens after the listener returns, and also when no listener was set.
				dismiss();
			}
		});
		confirmBtn.setText(mConfirmText);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelOnClickListener != null) {
					mCancelOnClickListener.onClick(v);
				}
				dismiss();
			}
		});

		messageTv = (TextView) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_confirm_msg_content", "id"));
		titleTv = (TextView) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_confirm_msg_title", "id"));
		if (mContent != null && !TextUtils.isEmpty(mContent)) {
			messageTv.setText(mContent);
			// LinkMovementMethod makes clickable spans inside the content respond to taps; plain
			// strings are unaffected.
			messageTv.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// A null or empty title leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(mTitle)) {
			titleTv.setText(mTitle);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setHeightWrap_content();
	}

	public void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
		this.mCancelOnClickListener = cancelOnClickListener;
	}

	public void setCancelVibility(boolean isShow) {
		this.cancelVisibility = isShow;
	}

	public void setConfirmBtn(String textTitle) {
		this.mConfirmText = textTitle;
	}

	public void setContent(CharSequence message) {
		this.mContent = message;
	}

	public void setSureOnClickListener(View.OnClickListener sureOnClickListener) {
		this.mSureOnClickListener = sureOnClickListener;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

}
