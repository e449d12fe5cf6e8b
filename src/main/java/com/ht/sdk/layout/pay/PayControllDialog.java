/*
 * Runs the payment flow in one dialog by keeping a single child in mBaseChildView: either a
 * PayView to confirm the order or a MyCouponsView to pick a coupon. Both children call back
 * through one IClickPayBack, which clears the container and builds the other view. That callback
 * carries the picked coupon or the order amount across and stores the last coupon count.
 * setPayInfo needs to run before initView, which builds the first PayView from payInfo.
 */
package com.ht.sdk.layout.pay;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

public class PayControllDialog extends BaseDialogFragment{
	private LinearLayout mBaseChildView;
	private LoginInfo mLoginInfo;
	private View backTv;
	private TextView titleTv;
	private IClickPayBack mIClickPayBack;
	private HtPayInfo payInfo;
	/**
	 * Last count reported by MyCouponsView; 0 until a coupon list has loaded, and passed into each
	 * new PayView.
	 */
	private int currentCanUseCouponNum = 0;
	@Override
	protected void commonInitView(View root) {
		
		// Closing through this button reports a pay failure to the game before dismissing.
		close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
		if (close_img != null) {
			
			close_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SdkCenter.getInstance().getGameListener().onPayFail("支付页面关闭！");
					dismiss();
				}
			});
		}
	}
	
	@Override
	public String getLayoutId() {
		return "ht_pay_controll_dialog";
	}

	@Override
	public void initView(View view) {
		mLoginInfo = SdkCenter.getInstance().getLoginInfo();
		mBaseChildView = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_ll", "id"));
		backTv = view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_back", "id"));
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back leaves the coupon list and rebuilds the pay view with no coupon.
				mBaseChildView.removeAllViews();
				showPayView(null);
			}
		});
		titleTv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_title_tv", "id"));
		// Every switch clears the container first, so exactly one child view is shown at a time.
		mIClickPayBack = new IClickPayBack() {
			
			@Override
			public void closePay() {
				dismiss();
			}

			@Override
			public void toGoBack() {
				mBaseChildView.removeAllViews();
				showPayView(null);
			}

			@Override
			public void useCoupon(Coupon tempCoupon) {
				Logs.i("返回的优惠券："+tempCoupon);
				mBaseChildView.removeAllViews();
				// A new PayView is built around the picked coupon; the earlier PayView is
				// discarded with removeAllViews.
				showPayView(tempCoupon);
			}

			@Override
			public void toShowCouponView(int money) {
				mBaseChildView.removeAllViews();
				showCouponView(money);
			}

			@Override
			public void returnTotalNum(int num) {
				currentCanUseCouponNum = num;
			}
			
		};
		showPayView(null);
	}
	
	/**
	 * 显示优惠劵选择布局
	 */
	private void showCouponView(int money){
		// Back is visible only on the coupon list and hidden again by showPayView.
		backTv.setVisibility(View.VISIBLE);
		titleTv.setText("可用优惠券");
		MyCouponsView myCouponsView = new MyCouponsView(mContext,money,mIClickPayBack);
		mBaseChildView.addView(myCouponsView,getChildViewParams());
	}
	
	/**
	 * 显示支付界面
	 */
	private void showPayView(Coupon tempCoupon){
		backTv.setVisibility(View.GONE);
		titleTv.setText("确认付款");
		PayView payView = new PayView(mContext,tempCoupon,currentCanUseCouponNum,payInfo,mIClickPayBack);
		mBaseChildView.addView(payView,getChildViewParams());
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Clearing the static flag allows a new order request once the dialog is gone, however it
		// was closed.
		SdkCenter.isGetOrderIng = false;
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setHeightWrap_content();
		// The back key and outside taps cannot close the dialog, so it ends through the close
		// button or the pay callbacks.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void setPayInfo(HtPayInfo payInfo) {
		this.payInfo = payInfo;
	}
}
