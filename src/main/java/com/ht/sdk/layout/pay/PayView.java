/*
 * Shows a payment sheet for one purchase and lets the player pick WeChat or Alipay and a coupon.
 * It then runs a two-step server flow before handing off to a web payment screen. initView fills
 * in prices, hotline and tips from the pay info, the chosen coupon and the global game config.
 * onClick tracks the selected method and sends confirm to payBywx or payByzfb, which check that
 * the wallet app is installed and request an order; startToPay then fetches a pay URL and launches
 * WebPayActivity. Every server failure is reported to the game listener and closes the view.
 */
package com.ht.sdk.layout.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.activity.WebPayActivity;
import com.ht.sdk.center.PayControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.FinalPayInfo;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.OrderInfo;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.view.LoadingDialog;

public class PayView extends BaseView {
    private HtPayInfo payInfo;
    private LinearLayout layout_zfb;
    private LinearLayout layout_wx;
    private ImageView zfbPayImg;
    private ImageView wxPayImg;
    private TextView tv_pay_money;
    private TextView tv_pay_old_money;
    private TextView tv_pay_desc;
    private TextView tv_coupon_num;
    private Coupon mCoupon;
    private LinearLayout mCouponLy;
    private TextView tv_coupon_pricy;
    /**
     * Count of available coupons; it is used only to choose the text of the coupon row label.
     */
    private int totalNum;
    private TextView tvPhone;

    private TextView wx_pay_tips;
    private TextView zfb_pay_tips;
    private Button confirmBtn;
    private LinearLayout ht_pay_hotline_layout;

    /**
     * Channel codes sent to the server when asking for the pay URL; startToPay also compares
     * against PAY_ZFB to choose the payType extra for WebPayActivity.
     */
    private String PAY_ZFB = "ALIPAY-APP";
    private String PAY_WX = "WXPAY-APP";

    /**
     * The coupon, pay info and coupon count are stored before initBasePayView because initView
     * reads payInfo, mCoupon and totalNum.
     */
    public PayView(Activity activity , Coupon coupon , int couponNum , HtPayInfo payInfo, IClickPayBack iClickPayBack) {
        super(activity);
        this.mCoupon = coupon;
        this.payInfo = payInfo;
        this.totalNum = couponNum;
        initBasePayView(activity, iClickPayBack);
    }

    @Override
    protected String getLayout() {
        return "ht_pay_view";
    }

    @Override
    protected void initView() {
        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        layout_zfb = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_zfb"));
        layout_zfb.setOnClickListener(this);
        mCouponLy = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_coupon_ly"));
        // A non-zero isCoupon hides the coupon row; when there is no config at all, the row stays
        // visible.
        if(null != gameConfig && 0 != gameConfig.getIsCoupon()){//不使用代金券
            mCouponLy.setVisibility(View.GONE);
        }
        mCouponLy.setOnClickListener(this);
        confirmBtn = (Button) mView.findViewById(RUtil.ID(mActivity, "ht_pay_confirm"));
        confirmBtn.setOnClickListener(this);


        // These two check images hold the payment choice: whichever one is VISIBLE marks the
        // selected method.
        wxPayImg = (ImageView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_wx_img"));//微信选中状态
        zfbPayImg = (ImageView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_zfb_img"));//支付宝选中状态

        layout_wx = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_wx"));
        layout_wx.setOnClickListener(this);

        ht_pay_hotline_layout = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_hotline_layout"));

        // 画数据显示
        tv_pay_money = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_price"));
        tv_pay_old_money = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_old_price"));
        tv_pay_desc = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_productdesc"));
        tvPhone = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_customer_phone"));
        tv_coupon_pricy = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_coupon_price"));

        // The struck-through original price is filled in here, but the coupon branches below hide
        // it unless a coupon actually lowers the amount.
        if (tv_pay_old_money != null) {
            tv_pay_old_money.setText("￥" + payInfo.getMoney());
            tv_pay_old_money.setPaintFlags(tv_pay_old_money.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        }
        tv_coupon_num = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_coupon_num"));

        // The hotline row uses INVISIBLE rather than GONE, so it keeps its space in the layout
        // when no contact is configured.
        if(gameConfig != null && StringUtil.isNotBlank(gameConfig.getPayContacts())){
            ht_pay_hotline_layout.setVisibility(View.VISIBLE);
            tvPhone.setText(""+gameConfig.getPayContacts());
        }else{
            ht_pay_hotline_layout.setVisibility(View.INVISIBLE);
        }
        Logs.i("payinfo:" + payInfo);


        if(payInfo == null){
            dismiss();//操作非法关闭
        }
        Logs.i("当前使用的优惠券：" + mCoupon);
        // With a coupon, the shown price is the coupon's pay amount, floored at 0, and the old
        // price is hidden when that amount equals the original money. Without a coupon, the price
        // is money/100 times the config discount; for example, money 600 with discount 1 shows
        // 6.0.
        if(mCoupon != null){
            int price = mCoupon.getPayMoney();//使用代金券后面额
            tv_coupon_pricy.setText(""+mCoupon.getReduceMoney());
            if(mCoupon.getPayMoney() == payInfo.getMoney() && null != tv_pay_old_money){
                tv_pay_old_money.setVisibility(View.INVISIBLE);
            }
            if(price < 0){
                price = 0;
            }
            tv_pay_money.setText(""+price);
        }else{
            tv_pay_money.setText(""+payInfo.getMoney() * gameConfig.getPayDiscount() / 100f);
            tv_coupon_pricy.setText("0");
            if(null != tv_pay_old_money){
                tv_pay_old_money.setVisibility(View.INVISIBLE);
            }
        }

        // A count of zero or less shows a prompt to pick a coupon instead of showing a count of
        // available coupons.
        if(this.totalNum <= 0){
            tv_coupon_num.setText("点击选择代金券>");
        }else{
            tv_coupon_num.setText(totalNum + "张可用>");
        }


        if (payInfo != null) {
            tv_pay_desc.setText("" + payInfo.getProductName());
        }

        // WeChat starts selected by default; confirm later reads this visibility to decide which
        // payment path to take.
        wxPayImg.setVisibility(View.VISIBLE);
        zfbPayImg.setVisibility(View.GONE);

        wx_pay_tips = (TextView) mView.findViewById(RUtil.ID(mActivity,"ht_wx_pay_tips"));
        // The tip labels are changed only when the config has text, so otherwise they keep the
        // visibility set in the layout.
        if( gameConfig!=null && StringUtil.isNotNull(gameConfig.getWxPayShow())){
            wx_pay_tips.setVisibility(View.VISIBLE);
            wx_pay_tips.setText("" + gameConfig.getWxPayShow());
        }

        zfb_pay_tips = (TextView) mView.findViewById(RUtil.ID(mActivity,"ht_zfb_pay_tips"));
        if(gameConfig != null && StringUtil.isNotNull(gameConfig.getAliPayShow())){
            zfb_pay_tips.setVisibility(View.VISIBLE);
            zfb_pay_tips.setText(""+gameConfig.getAliPayShow());
        }
    }

    @Override
    public void onClick(View v) {
        // The method rows only swap the two check images; nothing is sent to the server until the
        // confirm button is pressed.
        if (v == layout_wx) {
            wxPayImg.setVisibility(View.VISIBLE);
            zfbPayImg.setVisibility(View.GONE);

        } else if (v == layout_zfb) {
            zfbPayImg.setVisibility(View.VISIBLE);
            wxPayImg.setVisibility(View.GONE);

        } else if (v == confirmBtn) {
            if (wxPayImg.getVisibility() == View.VISIBLE) {
                payBywx();
            }else{//支付宝
                payByzfb();
            }
        }else if(v == mCouponLy){
            // The coupon list is given the original amount from payInfo, not the discounted price
            // shown on screen.
            if(null != mIClickPayBack){
                mIClickPayBack.toShowCouponView(payInfo.getMoney());
            }
        }
    }

    private void payBywx() {
        // If the app is not installed, a dialog offering a download is shown in place of the order
        // request.
        if(!CommonUtil.isAppInstalled(mActivity,"com.tencent.mm")){
            showNoAppTips(1);
            return;
        }
        // A coupon member id of 0 is sent when no coupon is chosen.
        requestPayOrderInfo(PAY_WX , mCoupon != null ? mCoupon.getCouponMenberId():0 , payInfo);
    }

    private void payByzfb() {
        if(!CommonUtil.isAppInstalled(mActivity,"com.eg.android.AlipayGphone")){
            showNoAppTips(2);
            return;
        }
        requestPayOrderInfo(PAY_ZFB , mCoupon != null ? mCoupon.getCouponMenberId():0, payInfo);
    }

    /**
     * 去服务器请求订单，请求成功后去调取第三方支付
     */
    private void requestPayOrderInfo(final String payType , int menerId , final HtPayInfo payInfo){
        // The order id and ext returned by the server are written into the shared payInfo, which
        // startToPay then reads for the order id. On failure, the game listener gets getOrderFail
        // and the view closes.
        LoadingDialog.showDialogForLoading(mActivity , "正在获取订单....");
        PayControl.getInstance().requestOrderByService(mActivity, payInfo, menerId, new HttpCallBack<OrderInfo>() {
            @Override
            public void success(OrderInfo result) {
                payInfo.setOrderID(result.getOrderid());
                payInfo.setExt(result.getExt());
                Logs.i("get order end payinfo:" + payInfo);
                startToPay(payType , payInfo);
            }

            @Override
            public void fail(String error) {
                Toast.makeText(mActivity , "下单失败" , Toast.LENGTH_SHORT).show();
                SdkCenter.getInstance().getGameListener().getOrderFail("下单失败！");
                dismiss();
            }
        });
    }

    /**
     * payType 1 means WeChat and 2 means Alipay, matching the calls in payBywx and payByzfb;
     * setCancelable(false) means the dialog closes only through its buttons.
     */
    private void showNoAppTips(int payType){
        String message = "未检测到微信客户端，请安装后重试";
        String url = "https://weixin.qq.com/";
        if(payType == 2){
            message = "未检测到支付宝客户端，请安装后重试";
            url = "https://d.alipay.com/";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);
        builder.setTitle("警告");
        final String finalUrl = url;
        // The install button opens the download page through ACTION_VIEW; this pay view stays open
        // behind it.
        builder.setPositiveButton("立即安装", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                mActivity.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Second server step, which turns the order id into a pay URL. On success, WebPayActivity gets
     * payType ("alipay" or "wx"), payUrl, the server's order id and, when a coupon is chosen,
     * couponMenberId, and then this view closes. On failure, the server's error is shown in a
     * toast, onPayFail is reported and the view closes.
     */
    private void startToPay(final String payType , HtPayInfo payInfo){
        LoadingDialog.showDialogForLoading(mActivity , "支付中，请勿关闭页面....");
        PayControl.getInstance().requestPayUrlFormServer(payType , ""+payInfo.getOrderID() , new HttpCallBack<FinalPayInfo>() {
            @Override
            public void success(FinalPayInfo result) {
                Logs.i("payByzfb-->result:" + result);
                Intent intent = new Intent(mActivity, WebPayActivity.class);
                if(payType.equals(PAY_ZFB)){
                    intent.putExtra("payType","alipay");
                }else{
                    intent.putExtra("payType","wx");
                }
                intent.putExtra("payUrl", result.getPay_url());
                intent.putExtra("orderId", result.getOrderid());
                if(null != mCoupon){
                    intent.putExtra("couponMenberId",mCoupon.getCouponMenberId());
                }
                mActivity.startActivity(intent);
                dismiss();
            }

            @Override
            public void fail(String error) {
                Toast.makeText(mActivity , error , Toast.LENGTH_SHORT).show();
                SdkCenter.getInstance().getGameListener().onPayFail("支付失败");
                dismiss();
            }
        });
    }
}
