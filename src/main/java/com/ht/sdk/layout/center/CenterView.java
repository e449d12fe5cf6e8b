/*
 * Builds the account center menu and routes each row tap to the matching IClickCenterBack method.
 * initView fills the version label and the optional tip text, caches the current LoginInfo, and
 * hides the coupon row when the game config says so. onClick then compares the tapped view against
 * the stored rows. The password change, phone binding and real-name rows are gated by string flags
 * in the cached LoginInfo, and account deletion only shows a message dialog instead of navigating.
 */
package com.ht.sdk.layout.center;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.SystemUtil;

public class CenterView extends BaseView {
    private TextView versionTv;
    private TextView center_tips_tv;
    private LinearLayout changepwdLy;
    private LinearLayout bindphoneLy;
    private LinearLayout serviceLy;
    private LinearLayout couponLy;
    private LinearLayout fmcLy;
    private LinearLayout logoutLy;
    private LinearLayout delLy;
    /**
     * Read once in initView; onClick checks its bind and fcm flags at tap time.
     */
    private LoginInfo mLoginInfo;


    public CenterView(Activity mActivity, IClickCenterBack mIClickCallback) {
        super(mActivity, mIClickCallback);
    }

    @Override
    protected String getLayout() {
        return "ht_center_view";
    }

    @Override
    protected void initView() {
        versionTv = mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_version_tv", "id"));
        center_tips_tv = mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_tips_tv", "id"));
        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        // Only the tips view is null-checked. When the config or its tip text is missing, the
        // layout's own text stays.
        if (center_tips_tv != null) {
            if (gameConfig != null && !TextUtils.isEmpty(gameConfig.getIndexPageTips())) {
                center_tips_tv.setText("" + gameConfig.getIndexPageTips());
            }
        }

        mLoginInfo = SdkCenter.getInstance().getLoginInfo();

        versionTv.setText(SystemUtil.getVersion(mActivity));
        changepwdLy = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_password_ly", "id"));
        changepwdLy.setOnClickListener(this);
        bindphoneLy = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_bind_ly", "id"));
        bindphoneLy.setOnClickListener(this);
        serviceLy = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_customer_ly", "id"));
        serviceLy.setOnClickListener(this);
        fmcLy = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_fcm_ly", "id"));
        fmcLy.setOnClickListener(this);
        delLy = mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_ac_del", "id"));
        delLy.setOnClickListener(this);

        couponLy = mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_coupon_ly", "id"));
        couponLy.setOnClickListener(this);
        // The row is hidden for any non-zero getIsCoupon, so 1 hides it and 0 keeps it. With no
        // config it stays visible.
        if (SdkCenter.getInstance().getGameConfig() != null && SdkCenter.getInstance().getGameConfig().getIsCoupon() != 0) {
            couponLy.setVisibility(View.GONE);
        }

        logoutLy = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_center_logout_ly", "id"));
        logoutLy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == changepwdLy) {
            // A password change needs the bind flag to be "1". A null flag also passes, while "0"
            // shows a toast and stops.
            if (mLoginInfo.getBindPhone() != null && !mLoginInfo.getBindPhone().equals("1")) {
                Toast.makeText(mActivity, "修改密码，请先绑定手机", Toast.LENGTH_SHORT).show();
                return;
            }
            mIClickCallback.toChangePwdView();
        } else if (v == bindphoneLy) {
            // This is the mirror rule: only an exact "1" blocks a new bind, so null or any other
            // value opens the bind view.
            if (mLoginInfo.getBindPhone() != null && mLoginInfo.getBindPhone().equals("1")) {
                Toast.makeText(mActivity, "你已经绑定了手机", Toast.LENGTH_SHORT).show();
                return;
            }
            mIClickCallback.toBindPhoneView();
        } else if (v == serviceLy) {
            mIClickCallback.toCustomerView();
        } else if (v == logoutLy) {
            mIClickCallback.toLogoutView();
        } else if (v == fmcLy) {
            // A flag of "1" means real-name verification is already done, so the view is not
            // opened again.
            if (mLoginInfo.getFcm().equals("1")) {
                Toast.makeText(mActivity, "你已经完成了实名认证", Toast.LENGTH_SHORT).show();
                return;
            }
            mIClickCallback.toFcmView();
        } else if (v == couponLy) {
            mIClickCallback.toGoCoupon();
        } else if(v == delLy){
            // No navigation happens here; the dialog text directs the user to customer service for
            // account deletion.
            DialogManager.showMessage(mActivity, "为保障您的账号安全，注销账号需点击“客服”联系人工客服处理，账号核查和注销处理将会在15个工作日内完成。", false);
        }
    }
}
