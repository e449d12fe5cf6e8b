/*
 * Shows the user's usable coupons in a list, with a tip text from the game config and a small
 * popup that explains coupons. initView starts the coupon request through SystemService and then
 * creates CouponAdapter over the shared mDatas list. The request callback appends the results to
 * that list and refreshes the adapter. The progress bar stays visible until the request succeeds
 * or fails, and only then is the nothing image set as the list's empty view, so it never appears
 * while loading. The view's own onClick does nothing; the tips icon has its own listener.
 */
package com.ht.sdk.layout.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.RUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponsView extends BaseView{

    private ListView mListView;
    private ProgressBar mProgressbar;
    private ImageView mNothingImg;
    /**
     * Backing list for CouponAdapter. It is created here, filled only by the request callback, and
     * read by position in getView.
     */
    private List<Coupon> mDatas = new ArrayList<>();
    private TextView mTipsTv;
    private CouponAdapter mAdapter;
    private SystemService mSystemService;
    private View ht_coupon_tips;

    public CouponsView(Activity mActivity, IClickCenterBack mIClickCallback) {
        super(mActivity, mIClickCallback);
    }

    @Override
    protected String getLayout() {
        return "ht_center_coupon_view";
    }

    @Override
    protected void initView() {
        mSystemService = new SystemService();
        mListView = mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_lv"));
        mProgressbar = mView.findViewById(RUtil.ID(mActivity,"ht_coupon_center_pro"));
        mNothingImg = mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_nothing"));
        mTipsTv = mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_tips"));
        ht_coupon_tips = mView.findViewById(RUtil.ID(mActivity, "ht_coupon_tips"));
        if (ht_coupon_tips != null) {
            ht_coupon_tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCouponTipsPoupWindow(ht_coupon_tips);
                }
            });
        }

        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        // When the config or its tip is missing or empty, the layout's default tip text stays.
        if (gameConfig != null &&gameConfig.getCouponTips()!=null && !TextUtils.isEmpty(gameConfig.getCouponTips())) {
            mTipsTv.setText(gameConfig.getCouponTips());
        }

        mSystemService.getCanUseCouponListFormServer(new HttpCallBack<List<Coupon>>() {
            @Override
            public void success(List<Coupon> couponList) {
                // Results are appended rather than replacing existing entries, and then the
                // adapter is told to redraw.
                mDatas.addAll(couponList);
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                mListView.setEmptyView(mNothingImg);
            }

            @Override
            public void fail(String msg) {
                // On failure the list stays as it was, so the refresh together with the empty view
                // shows the nothing image.
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                mListView.setEmptyView(mNothingImg);
            }
        });
        mAdapter = new CouponAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void showCouponTipsPoupWindow(View view) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View contentView = inflater.inflate(RUtil.getLayout(mActivity, "ht_coupon_tips_layout"), null,false);

        // The width comes from DisplayUtil.dip2px(200) and the height wraps the content. The last
        // argument makes the window focusable.
        final PopupWindow window = new PopupWindow(contentView, DisplayUtil.dip2px(mActivity, 200), ViewGroup.LayoutParams.WRAP_CONTENT,true);

        // A transparent ColorDrawable gives the popup a background without painting anything over
        // the layout's own look.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setTouchable(true);

        // The offsets are raw values, not converted like the width: 25 to the right and 150 up
        // from the anchor's bottom-left corner.
        window.showAsDropDown(view, 25, -150);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapts mDatas to list rows, recycling row views through a Holder kept in each row's tag.
     */
    class CouponAdapter extends BaseAdapter{
        private LayoutInflater mInflater;

        public CouponAdapter(){
            mInflater = (LayoutInflater)  mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(mDatas == null){
                mDatas =  new ArrayList<>();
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
            Holder holder = null;
            // A row is inflated, and its five text views looked up, only when the list passes no
            // recycled view. Otherwise the cached Holder is reused.
            if(view==null){
                view = mInflater.inflate(RUtil.getLayout(mActivity, "ht_item_center_coupon"), null);
                holder = new Holder();
                holder.couponName = (TextView) view.findViewById(RUtil.ID(mActivity, "ht_item_coupon_name"));
                holder.couponCondition = (TextView) view.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_condition", "id"));
                holder.couponType = (TextView) view.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_type", "id"));
                holder.couponValidity = (TextView) view.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_validity", "id"));
                holder.couponGameLimit = (TextView) view.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_limits", "id"));

                view.setTag(holder);

            }else{
                holder = (Holder) view.getTag();
            }

            final Coupon coupon = mDatas.get(i);

            // The value is prefixed with a yen sign and a space, so 10 shows as "￥ 10". Condition
            // and validity are joined with "" so any value type becomes text.
            holder.couponName.setText("￥ "+coupon.getCouponValue());
            holder.couponCondition.setText(""+coupon.getCondition());
            // Types 0 and 1 get their own labels. Every other value, such as 2 or -1, falls to the
            // no-threshold label.
            if(coupon.getCouponType() == 0){
                holder.couponType.setText("满减优惠");
            } else if(coupon.getCouponType() == 1){
                holder.couponType.setText("折扣优惠");
            } else {
                holder.couponType.setText("无门槛优惠");
            }
            holder.couponValidity.setText(""+coupon.getValidityDate());
            holder.couponGameLimit.setText("使用范围："+coupon.getUseValue());

            return view;
        }

        class Holder {
            TextView couponName;
            TextView couponCondition;
            TextView couponType;
            TextView couponValidity;
            TextView couponGameLimit;
        }
    }
}
