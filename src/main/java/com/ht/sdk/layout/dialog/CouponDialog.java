/*
 * Lists, inside a dialog, the coupons the server says can be applied to the current payment.
 * initView binds the views, shows the configured coupon tip and starts a request keyed by the pay
 * amount. It then attaches a CouponAdapter backed by mDatas. Either callback refreshes the
 * adapter, hides the progress bar and sets the empty-state image, so the image can appear only
 * after loading ends with no items.
 */
package com.ht.sdk.layout.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可使用优惠券提示页面
 */
public class CouponDialog extends BaseDialogFragment implements View.OnClickListener {

	private ListView mListView;
	private CouponAdapter mAdapter;
	private ProgressBar mProgressbar;
	private ImageView mNothingImg;
	private TextView mTipsTv;
	/**
	 * Backing list shared by the request callback, which appends to it, and CouponAdapter, which
	 * reads it by position.
	 */
	private List<Coupon> mDatas = new ArrayList<>();
	private SystemService mSystemService;



	@Override
	public String getLayoutId() {
		return "ht_dialog_coupon";
	}

	@Override
	public void initView(View view) {
		mSystemService = new SystemService();
		mListView = (ListView) view.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_lv"));
		mProgressbar = (ProgressBar) view.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_pro"));
		mNothingImg = (ImageView) view.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_nothing"));
		mTipsTv = (TextView) view.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_tips"));

		GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
		// The tip replaces the layout default only when a game config exists and its coupon tip is
		// non-empty.
		if (gameConfig != null && gameConfig.getCouponTips() != null && !TextUtils.isEmpty(gameConfig.getCouponTips())) {
			mTipsTv.setText(gameConfig.getCouponTips());
		}

		HtPayInfo currentPayInfo = SdkCenter.getInstance().getCurrentPayInfo();
		// Falls back to 10 when there is no current payment; otherwise the amount comes from
		// HtPayInfo.getMoney().
		int payAmount = 10;
		if (currentPayInfo != null) {
			payAmount = currentPayInfo.getMoney();
		}


		mSystemService.getCanUseToPayCouponFormServer(payAmount, new HttpCallBack<List<Coupon>>() {

			@Override
			public void fail(String msg) {
				// On failure the list keeps its contents, which is empty on a first load, so
				// setting the empty view here shows the nothing image.
				mAdapter.notifyDataSetChanged();
				mProgressbar.setVisibility(View.GONE);
				mListView.setEmptyView(mNothingImg);
			}

			@Override
			public void success(List<Coupon> data) {
				// Results are appended rather than swapped in, and notifyDataSetChanged makes the
				// ListView re-read getCount and getView.
				mDatas.addAll(data);
				mAdapter.notifyDataSetChanged();
				mProgressbar.setVisibility(View.GONE);
				mListView.setEmptyView(mNothingImg);
			}
		});
		mAdapter = new CouponAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {

	}

	class CouponAdapter extends BaseAdapter {

		/**
		 * The inflater comes from the host activity when the adapter is constructed, so the
		 * fragment must be attached at that point.
		 */
		private LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public CouponAdapter() {
			if (mDatas == null) {
				mDatas = new ArrayList<Coupon>();
			}
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return mDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder h = null;
			// Rows are recycled. A row is inflated and its child views are cached in a Holder tag
			// only when ListView passes no reusable view.
			if (view == null) {
				view = mInflater.inflate(RUtil.getLayout(getActivity(), "ht_item_my_coupon"), null);
				h = new Holder();
				h.couponName = (TextView) view.findViewById(RUtil.ID(getActivity(), "ht_item_coupon_name"));
				h.usebtn = (Button) view.findViewById(RUtil.ID(getActivity(), "ht_item_coupon_use"));
				h.couponCondition = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_item_coupon_condition", "id"));
				h.couponType = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_item_coupon_type", "id"));
				h.couponValidity = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_item_coupon_validity", "id"));
				h.couponGameLimit = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_item_coupon_limits", "id"));
				view.setTag(h);
			} else {
				h = (Holder) view.getTag();
			}

			Coupon coupon = mDatas.get(i);
			// Concatenating with an empty string turns a null field into the text "null" instead
			// of throwing.
			h.couponName.setText("" + coupon.getCouponName());
			h.couponCondition.setText("" + coupon.getCondition());
			// Type 0 shows as full-reduction, type 1 as discount, and any other value as
			// no-threshold.
			if (coupon.getCouponType() == 0) {
				h.couponType.setText("满减优惠");
			} else if (coupon.getCouponType() == 1) {
				h.couponType.setText("折扣优惠");
			} else {
				h.couponType.setText("无门槛优惠");
			}
			h.couponValidity.setText("" + coupon.getValidityDate());
			h.couponGameLimit.setText("使用范围：" + coupon.getUseValue());
			// The use button only closes the dialog. A listener is set on every bind, so a
			// recycled row does not keep the one from its earlier position.
			h.usebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			return view;
		}

		class Holder {
			TextView couponName;
			Button usebtn;
			TextView couponType;
			TextView couponCondition;
			TextView couponValidity;
			TextView couponGameLimit;
		}
	}


}
