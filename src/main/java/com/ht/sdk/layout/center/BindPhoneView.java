/*
 * Lets the logged-in user bind a phone number in two steps: the code button checks the number and
 * asks LoginControl for an SMS code, then the confirm button sends the username, uid, phone and
 * code to bindingPhone. Both buttons share one onClick, which reads the two fields and the current
 * LoginInfo from SdkCenter on every click. A successful bind writes the bind flag and the phone
 * back into that LoginInfo, which CenterView reads when deciding whether to offer binding or a
 * password change. It then returns to the previous view.
 */
package com.ht.sdk.layout.center;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

/**
 * 绑定手机界面
 */
public class BindPhoneView extends BaseView {
    private EditText et_phone, et_code;
    private CountDownTimerButton mCodeBtn;
    private Button mConfirmBtn;

    
    public BindPhoneView(Activity mActivity, IClickCenterBack mIClickCallback) {
        super(mActivity, mIClickCallback);
    }

    @Override
    protected String getLayout() {
        return "ht_center_bind_view";
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name through RUtil, so these ids must exist in the
        // ht_center_bind_view layout.
        mConfirmBtn = mView.findViewById(RUtil.getRInfo(mActivity, "ht_binding_confirm_btn", "id"));
        mConfirmBtn.setOnClickListener(this);
        mCodeBtn = mView.findViewById(RUtil.getRInfo(mActivity, "ht_binding_get_code_btn", "id"));
        mCodeBtn.setOnClickListener(this);

        et_phone = mView.findViewById(RUtil.getRInfo(mActivity, "ht_binding_phone_number_et", "id"));
        et_code = mView.findViewById(RUtil.getRInfo(mActivity, "ht_binding_phone_code_et", "id"));
    }

    
    @Override
    public void onClick(View v) {
        final String phone = et_phone.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        final LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();

        if (v == mConfirmBtn) {

            // Only the trimmed length is checked: "1380000000" (10 characters) is rejected, while
            // any 11 characters pass.
            if (phone.length() != 11) {
                showToast("请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast("请输入短信验证码");
                return;
            }

            LoadingDialog.showDialogForLoading(mActivity, "绑定中...");
            LoginControl.getInstance().bindingPhone(loginInfo.getUname(), loginInfo.getUid(), phone, code, new HttpCallBack<String>() {

                @Override
                public void success(String t) {
                    showToast(t);
                    // Setting the flag to "1" makes CenterView refuse a second bind and allow a
                    // password change.
                    SdkCenter.getInstance().getLoginInfo().setBindPhone("1");
                    SdkCenter.getInstance().getLoginInfo().setPhone(phone);
                    goback();
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });

        } else if (v == mCodeBtn) {
            if (phone.length() != 11) {
                showToast("请输入正确的手机号码");
                return;
            }

            LoginControl.getInstance().getPhoneCode(phone, loginInfo.getUname(), "2", new HttpCallBack<String>() {

                @Override
                public void success(String t) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button ready to retry.
                    mCodeBtn.startTimer();
                    showToast(t);
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        }
    }
}
