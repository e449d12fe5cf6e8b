/*
 * Shows a modal notice that comes in two forms, chosen by the constructor flag: a juvenile-player
 * notice with one confirm button, or a real-name prompt whose policy text has two phrases coloured
 * in the main colour. initView builds the view once from that flag. Every button click dismisses
 * the dialog and then calls the optional listener. onStart turns off back-key and outside-touch
 * cancelling, so the dialog closes only through its own controls.
 */
package com.ht.sdk.layout.dialog;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.util.RUtil;

/****
 * 未实名TIPs
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FcmTipsDialog extends BaseDialogFragment implements OnClickListener {
	// Fixed at construction; initView reads it once to pick the button labels, which controls are
	// visible, and the message.
	private boolean isCheckIsJuveniles;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	private TextView mTipsTv;
	private OnTipBtnOnClickListener mListener;

	public static final int TIPS_TYPE_FOUCE_FCM = 1;// 强制实名
	public static final int TIPS_TYPE_FCM = 2;// 未实名
	public static final int TIPS_TYPE_SINGLE = 3;

	public FcmTipsDialog(boolean isCheckIsJuveniles) {
		this.isCheckIsJuveniles = isCheckIsJuveniles;
	}

	public FcmTipsDialog(boolean isCheckIsJuveniles, OnTipBtnOnClickListener listener) {
		this.isCheckIsJuveniles = isCheckIsJuveniles;
		this.mListener = listener;
	}

	@Override
	public String getLayoutId() {
		return "ht_dialog_common_tips";
	}

	@Override
	public void initView(View contentView) {
		close_img = (ImageView) contentView.findViewById(RUtil.ID(getActivity(), "ht_close_img"));
		close_img.setOnClickListener(this);

		mCancelBtn = (Button) contentView.findViewById(RUtil.ID(getActivity(), "ht_common_tip_left_btn"));
		mCancelBtn.setOnClickListener(this);

		mConfirmBtn = (Button) contentView.findViewById(RUtil.ID(getActivity(), "ht_common_tip_right_btn"));
		mConfirmBtn.setOnClickListener(this);
		mTipsTv = (TextView) contentView.findViewById(RUtil.ID(getActivity(), "ht_common_tip_tv"));

		// Default labels are set first and replaced for the juvenile case, which also hides the
		// cancel button and close icon so confirming is the only way out.
		mCancelBtn.setText("退出账号");
		mConfirmBtn.setText("继续认证");
		if (isCheckIsJuveniles) {
			mConfirmBtn.setText("确定");
			mCancelBtn.setVisibility(View.GONE);
			close_img.setVisibility(View.GONE);
		}

		if (isCheckIsJuveniles) {
			mTipsTv.setText(RUtil.getString(mContext, "ht_juveniles_tips"));
		} else {

			String content = "致玩家：\n" + "\t\t根据"
					+ "《国家新闻出版署关于防止未成年人沉迷网络游戏的通知》"
					+ ":所有游戏用户均须使用有效身份信息方可进行注册登录游戏。\n" + "\t\t为相应国家政策号召，营造良好的游戏环境，请您完善实名信息在进行游戏，由此带来的不便请您谅解！";
			// Span offsets are measured from the same literal fragments used to build content, so
			// editing the text means editing these fragments in step. For example, the prefix is 4
			// + 1 + 2 + 2 = 9 chars, and the bracketed notice title is 26, giving a first span of
			// 9 to 35.
			int first_color_mark_start = "致玩家：\n\t\t根据".length();
			int first_color_mark_end = first_color_mark_start + "《国家新闻出版署关于防止未成年人沉迷网络游戏的通知》".length();

			int second_color_mark_start = first_color_mark_end
					+ ":所有游戏用户均须使用有效身份信息方可进行注册登录游戏。\n\t\t为相应国家政策号召，营造良好的游戏环境，".length();
			// Measured back from the end, so the second span covers only the request to complete
			// real-name information, without the trailing apology.
			int second_color_mark_end = content.length() - "，由此带来的不便请您谅解！".length();

			SpannableStringBuilder mStringBuilder = new SpannableStringBuilder(content);
			mStringBuilder.setSpan(new ForegroundColorSpan(mContext.getColor(RUtil.getColor(mContext, "ht_main_color"))),
					first_color_mark_start, first_color_mark_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mStringBuilder.setSpan(
					new ForegroundColorSpan(mContext.getColor(RUtil.getColor(mContext, "ht_main_color"))),
					second_color_mark_start, second_color_mark_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTipsTv.setText(mStringBuilder);
		}

	}

	@Override
	public void onClick(View v) {
		// The close icon and the cancel button both report onCancel; in each branch the dialog is
		// dismissed before the listener runs.
		if (v == close_img || v == mCancelBtn) {
			dismiss();
			if (mListener != null) {
				mListener.onCancel();
			}
		} else if (v == mConfirmBtn) {
			dismiss();
			if (mListener != null) {
				mListener.onConfirm();
			}
		}
	}

	// Both callbacks default to no-ops, so a caller overrides only the one it cares about.
	public abstract static class OnTipBtnOnClickListener {
		public void onCancel() {}

		public void onConfirm() {}
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() returns null when the fragment is not shown as a dialog; the catch covers
		// that case.
		try {
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().setCancelable(false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
