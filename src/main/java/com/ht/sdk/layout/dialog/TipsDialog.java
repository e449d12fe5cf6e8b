/*
 * Generic modal message dialog configured through setters before it is shown. initView reads the
 * title, content, confirm label, cancel visibility and the two listeners once. Each button runs
 * its listener and then dismisses. With cancel hidden, the close icon is hidden too and the dialog
 * cannot be cancelled. onStart applies wrap-content height from the base class.
 */
package com.ht.sdk.layout.dialog;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.util.RUtil;

/**
 * 提示框
 */
public class TipsDialog extends BaseDialogFragment {
	private ImageView imgClose;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	private TextView tvContent,tvTitle;
	private String mTitle;
	private CharSequence mContent = null;
	/**
	 * Default false: only the confirm button shows and the dialog blocks back-key cancelling.
	 */
	private boolean cancelVisibility = false;//取消按钮
	private OnClickListener mSureOnClickListener;
	private OnClickListener mCancelOnClickListener;
	private String mConfirmText = "确定";

	@Override
	public String getLayoutId() {
		return "ht_tips_dialog";
	}

	@Override
	public void initView(View contentView) {
		imgClose = (ImageView) contentView.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
		// The close icon dismisses without calling either listener.
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mCancelBtn = (Button) contentView.findViewById(RUtil.getRInfo(getActivity(), "ht_tips_cancel", "id"));
		if(cancelVisibility){
			mCancelBtn.setVisibility(View.VISIBLE);
		}else{
			mCancelBtn.setVisibility(View.GONE);
			imgClose.setVisibility(View.GONE);
			// setCancelable(false) blocks the back key and outside taps, so confirm becomes the
			// only way to close.
			this.setCancelable(false);//不可取消
		}
		mConfirmBtn = (Button) contentView.findViewById(RUtil.getRInfo(getActivity(), "ht_tips_sure", "id"));
		
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listener runs before dismiss, so it can still read dialog state; a null listener
				// just closes the dialog.
				if(mSureOnClickListener != null){
					mSureOnClickListener.onClick(v);
				}
				dismiss();
			}
		});
		mConfirmBtn.setText(mConfirmText);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCancelOnClickListener != null){
					mCancelOnClickListener.onClick(v);
				}
				dismiss();
			}
		});
		//内容
		tvContent = (TextView) contentView.findViewById(RUtil.getRInfo(getActivity(), "ht_tips_content", "id"));
		tvTitle=(TextView) contentView.findViewById(RUtil.getRInfo(getActivity(), "ht_tips_title", "id"));

		// LinkMovementMethod makes clickable spans inside the content respond to taps; with no
		// content, the layout's default text is kept.
		if (mContent != null && !TextUtils.isEmpty(mContent)) {
			tvContent.setText(mContent);
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// An empty or null title leaves the layout's own title text in place.
		if (!TextUtils.isEmpty(mTitle)){
			tvTitle.setText(mTitle);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setHeightWrap_content();
	}

	/**
	 * These setters only store values; initView reads them, so a call made after the dialog is
	 * shown has no effect on the current view.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(CharSequence content) {
		mContent = content;
	}
	
	public void setSureOnClickListener(OnClickListener listener) {
		this.mSureOnClickListener = listener;
	}


	public void setCancelOnClickListener(OnClickListener listener){
		this.mCancelOnClickListener = listener;
	}
	public void setCancelVibility(boolean cancelVibility){
		this.cancelVisibility = cancelVibility;
	}
	
	/**
	 * 确认按钮文字
	 * @param btnText
	 */
	public void setConfirmBtn(String btnText){
		mConfirmText = btnText;
	}
}
