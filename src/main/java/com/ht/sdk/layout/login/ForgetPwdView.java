/*
 * Provides a password-reset form that asks for an account, a bound phone number, an SMS code and a
 * new password entered twice. One click handler serves both buttons: the get-code button and the
 * confirm button. Each click reads the account, phone and code fields first, validates them, then
 * calls the LoginControl singleton with an HttpCallBack. A successful code request starts the
 * button's countdown. A successful reset tells the IClickCallback to go back to account login.
 */
package com.ht.sdk.layout.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

public class ForgetPwdView extends FrameLayout implements View.OnClickListener {

    private EditText userAccountEt;
    private EditText userPhoneEt;
    private EditText userCodeEt;
    private EditText pwd_et;
    private EditText pwd_again_et;

    private Button confirmBtn;
    private CountDownTimerButton getCodeBtn;

    private View mView;
    private Activity mActivity;
    private IClickCallback mIClickCallback;

    public ForgetPwdView(Activity context, IClickCallback clickCallback) {
        super(context);
        mActivity = context;
        // Because this view is passed as the root, the layout is attached to this FrameLayout and
        // the returned view is this FrameLayout itself, so findViewById in initView searches the
        // inflated children.
        mView = inflate(context, RUtil.getRInfo(mActivity, "ht_login_forget_view", "layout"), this);
        mIClickCallback = clickCallback;
        initView(mView);
    }

    /**
     * Every id is resolved by resource name through RUtil rather than through R constants. Only
     * the two buttons get click listeners; the five EditTexts are only read when a button is
     * clicked.
     */
    private void initView(View view) {
        userAccountEt = view.findViewById(RUtil.getRInfo(mActivity, "ht_forget_pwd_account_et", "id"));
        userPhoneEt = view.findViewById(RUtil.getRInfo(mActivity, "ht_forget_pwd_number_et", "id"));
        userCodeEt = view.findViewById(RUtil.getRInfo(mActivity, "ht_forget_pwd_code_et", "id"));
        pwd_et = view.findViewById(RUtil.getRInfo(mActivity, "ht_resetpwd_pwd_et", "id"));
        pwd_again_et = view.findViewById(RUtil.getRInfo(mActivity, "ht_resetpwd_again_et", "id"));

        getCodeBtn = view.findViewById(RUtil.getRInfo(mActivity, "ht_forget_pwd_get_code_btn", "id"));
        getCodeBtn.setOnClickListener(this);

        confirmBtn = view.findViewById(RUtil.getRInfo(mActivity, "ht_forget_pwd_reset_btn", "id"));
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These three values are read before the branch so both flows use the same trimmed input;
        // for example " 13800000000 " becomes 11 characters and passes the length check.
        String phoneNumber = userPhoneEt.getText().toString().trim();
        String user_code = userCodeEt.getText().toString().trim();
        String accont = userAccountEt.getText().toString().trim();
        if (v == getCodeBtn) {
            if (TextUtils.isEmpty(accont)){
                Toast.makeText(mActivity, "请输入要找回的账号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is checked: any 11 characters left after trimming pass, while 10 or
            // 12 fail.
            if (phoneNumber.length() != 11) {
                Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }

            LoadingDialog.showDialogForLoading(mActivity, "请求中...");
            // The literal "1" is passed unchanged as the third argument; the account follows the
            // phone number in this call.
            LoginControl.getInstance().getPhoneCode(phoneNumber,accont,"1", new HttpCallBack<String>() {
                @Override
                public void fail(String message) {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(String result) {
                    // The countdown starts only after a successful response, so a failed request
                    // leaves the button ready for another try.
                    getCodeBtn.startTimer();
                    Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // Checks run in a fixed order and the first failure shows its own toast and returns, so
        // the user sees one message per click.
        if (v == confirmBtn) {
            String pwd = pwd_et.getText().toString().trim();
            String pwd_again = pwd_again_et.getText().toString().trim();

            if (TextUtils.isEmpty(accont)){
                Toast.makeText(mActivity, "请输入要找回的账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (phoneNumber.length() != 11) {
                Toast.makeText(mActivity, "请输入你绑定的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(user_code)) {
                Toast.makeText(mActivity, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd_again)) {
                Toast.makeText(mActivity, "请再次输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both passwords were trimmed, so "abc " and "abc" count as equal and the trimmed
            // value is what gets sent.
            if (!pwd.equals(pwd_again)) {
                Toast.makeText(mActivity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            LoadingDialog.showDialogForLoading(mActivity, "验证中...");
            // The argument order differs from getPhoneCode: here the account comes before the
            // phone, followed by the password and then the SMS code.
            LoginControl.getInstance().resetPwd(accont, phoneNumber, pwd, user_code, new HttpCallBack<String>() {
                @Override
                public void fail(String message) {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(String result) {
                    Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                    // After a successful reset the host is told to switch back to the account
                    // login screen.
                    mIClickCallback.onClickAcountLogin();
                }
            });

        }

    }
}
