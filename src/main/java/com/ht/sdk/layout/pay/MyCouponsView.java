/*
 * Lists the coupons the server returns as usable for an order of the given amount, shown inside
 * the pay dialog. initView binds the views, takes the tips text from the game config, starts the
 * coupon request and attaches a CouponAdapter backed by mDatas. When the request returns, the
 * coupons are appended, their count is sent back through IClickPayBack.returnTotalNum and the list
 * is redrawn, with an image shown when it is empty. Tapping a row's use button hands that Coupon
 * to IClickPayBack.useCoupon, which PayControllDialog answers by rebuilding the pay view with it.
 */
package com.ht.sdk.layout.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsView extends BaseView{
	private ListView mListView;
	/**
	 * Written by the network callback and read by the adapter; created at declaration so the
	 * adapter never sees null.
	 */
	private List<Coupon> mDatas = new ArrayList<Coupon>();
	private CouponAdapter mAdapter;
	/**
	 * Order amount sent to the server to pick the coupons that can apply.
	 */
	private int money;
	private SystemService mSystemService;
	private ImageView mNothingImg;
	private ProgressBar mProgressbar;
	private TextView mTipsTv;
	private View ht_coupon_tips;
	public MyCouponsView(Activity activity,int moneys,IClickPayBack clickPayBack) {
		super(activity);
		money = moneys;
		initBasePayView(activity, clickPayBack);
	}
	
	@Override
	protected String getLayout() {
		return "ht_center_coupon_view";
	}
	
	@Override
	protected void initView() {
		mSystemService = new SystemService();
		mListView = (ListView) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_lv"));
		mProgressbar = (ProgressBar) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_pro"));
		mNothingImg = (ImageView) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_nothing"));
		mTipsTv = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_tips"));
		GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
		// The layout's own tips text stays unless the config supplies a non-empty one.
		if(gameConfig != null && gameConfig.getCouponTips() != null && !TextUtils.isEmpty(gameConfig.getCouponTips())){
			mTipsTv.setText(gameConfig.getCouponTips());
		}
		ht_coupon_tips = mView.findViewById(RUtil.ID(mActivity, "ht_coupon_tips"));
		// The tips trigger may be absent from the layout, so it is null-checked.
		if(ht_coupon_tips != null){
			ht_coupon_tips.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCouponTipsPoupWindow(ht_coupon_tips);
				}
			});
		}
		Logs.i("获取代金券金额："+money);
		// The callbacks touch mAdapter, which is assigned just below, so they depend on arriving
		// after initView has finished.
		mSystemService.getCanUseToPayCouponFormServer(money, new HttpCallBack<List<Coupon>>() {

			@Override
			public void success(List<Coupon> result) {
				// Appends rather than replaces; the resulting size is what PayControllDialog keeps
				// as the usable coupon count.
				mDatas.addAll(result);
				mIClickPayBack.returnTotalNum(mDatas.size());
				mAdapter.notifyDataSetChanged();
				mProgressbar.setVisibility(View.GONE);
				// The empty view is attached only once loading ends, so the nothing image stays
				// hidden while the progress bar is showing.
				mListView.setEmptyView(mNothingImg);
			}

			@Override
			public void fail(String error) {
				// On failure no count is reported and the list keeps its contents, so with no data
				// the nothing image appears.
				mAdapter.notifyDataSetChanged();
				mProgressbar.setVisibility(View.GONE);
				mListView.setEmptyView(mNothingImg);
			}
		});
		mAdapter = new CouponAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The popup is 200 dp wide, wraps its height and is focusable because of the last constructor
	 * argument; it is dropped from the anchor offset 30 px right and 150 px up.
	 */
	private void showCouponTipsPoupWindow(View view){
		View contentView = LayoutInflater.from(mActivity).inflate(RUtil.getLayout(mActivity, "ht_coupon_tips_layout"), null, false);
		PopupWindow popw = new PopupWindow(contentView,DisplayUtil.dip2px(mActivity, 200),LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popw.setTouchable(true);
		popw.showAsDropDown(view, 30, -150);
	}
	class CouponAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public CouponAdapter() {
			mInflater = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
			if (mDatas == null) {
				mDatas = new ArrayList<Coupon>();
			}
		}
		
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles rows: a new row inflates the item layout and caches its child views in a
			// Holder stored as the tag, and a reused row takes that Holder back.
			View tempView = convertView;
			Holder holder;
			if(tempView == null){
				tempView = mInflater.inflate(RUtil.getLayout(mActivity, "ht_item_my_coupon"), null);
				holder = new Holder();
				holder.couponName = (TextView) tempView.findViewById(RUtil.ID(mActivity, "ht_item_coupon_name"));
				holder.useBtn = (Button) tempView.findViewById(RUtil.ID(mActivity, "ht_item_coupon_use"));
				holder.couponCondition = (TextView) tempView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_condition","id"));
				holder.couponType = (TextView) tempView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_type","id"));
				holder.couponValidity = (TextView) tempView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_validity","id"));
				holder.couponGameLimit = (TextView) tempView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_limits","id"));
				tempView.setTag(holder);
			}else{
				holder = (Holder) tempView.getTag();
			}
			final Coupon coupon = mDatas.get(position);
			Logs.i("选择的优惠券："+coupon);
            holder.couponName.setText("￥ "+coupon.getCouponValue());
            // Appending "" turns the value into text, so a number is displayed rather than looked
            // up as a string resource id.
            holder.couponCondition.setText(coupon.getCondition()+"");
            // A new listener is set on each bind so a recycled button always reports the coupon
            // now at this position.
            holder.useBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIClickPayBack.useCoupon(coupon);
				}
			});
            // Type 0 is labelled as a spend-threshold reduction, 1 as a discount, and any other
            // value as a coupon with no threshold.
            if (coupon.getCouponType() == 0) {
            	holder.couponType.setText("满减优惠");
            }else if (coupon.getCouponType() == 1) {
            	holder.couponType.setText("折扣优惠");
            }else {
            	holder.couponType.setText("无门槛优惠");
            }
            holder.couponValidity.setText(coupon.getValidityDate()+"");
            holder.couponGameLimit.setText("使用范围："+coupon.getUseValue());
			return tempView;
		}
		
		class Holder{
			TextView couponName;
			Button useBtn;
			TextView couponCondition;
			TextView couponType;
			TextView couponValidity;
			TextView couponGameLimit;
		}
	}
}
