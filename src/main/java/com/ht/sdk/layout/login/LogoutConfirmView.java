/*
 * Shows the last logged-in account with its saved password so the user can log in again or move to
 * the normal account login panel. A checkbox switches the password between masked and visible.
 * Confirming checks that both fields are non-empty and 3 to 18 characters long, then logs in
 * through LoginControl; on success it closes the host, hands the result to the game listener,
 * sends a login report and saves the account, and on failure it shows the message and notifies the
 * listener.
 */
package com.ht.sdk.layout.login;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.CustomEditText;
import com.ht.sdk.view.LoadingDialog;

/**
 * 确认登录 界面（显示上次登录的账号信息，确认重新登录时使用的界面）
 */
public class LogoutConfirmView extends FrameLayout implements View.OnClickListener {
	private View mView;
	private Activity mActivity;
	private IClickCallback mIClickCallback;
	
	private Button confirmBtn;//确定登录    按钮
    private Button logoutBtn;//退出登录    按钮

    private EditText pwd_et; //密码编辑框
    private CustomEditText account_et; //用户名编辑框

    private CheckBox seePwd;//查看密码

	public LogoutConfirmView(Activity activity,IClickCallback callback) {
		super(activity);
		mActivity = activity;
		// Inflated into this view, so every id looked up below must exist in that layout.
		mView = inflate(activity, RUtil.getRInfo(mActivity, "ht_login_logout_view", "layout"), this);
		mIClickCallback = callback;
		initView();
	}
	
	private void initView(){
		confirmBtn = (Button) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_confirm_btn", "id"));
		confirmBtn.setOnClickListener(this);
		
		logoutBtn = (Button) mView.findViewById(RUtil.getRInfo(mActivity, "ht_logint_logout_btn", "id"));
		logoutBtn.setOnClickListener(this);
		
		pwd_et = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_logout_confirm_pwd_et", "id"));
		account_et = (CustomEditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_logout_confirm_account_et", "id"));
		seePwd = (CheckBox) mView.findViewById(RUtil.getRInfo(mActivity,"ht_logout_confirm_see_password","id"));

		// The fields stay empty when no account is stored or its name is empty; the password is
		// filled only together with the name.
		HistoryAccount ha = LoginControl.getInstance().getLastLoginAccount(mActivity);
        if(ha!=null&&!TextUtils.isEmpty(ha.getUname())){
            account_et.setText(ha.getUname());
            pwd_et.setText(ha.getPwd());
        }
        // Swapping the input type between visible-password and password text shows or masks the
        // text already typed.
        seePwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
	}

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, including the logout button, which ignores them.
        String account = account_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        if(view == logoutBtn){
            mIClickCallback.onClickAcountLogin();
        }else if(view == confirmBtn){
            if(TextUtils.isEmpty(account)){
                Toast.makeText(mActivity,"账号不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(pwd)){
                Toast.makeText(mActivity,"密码不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            // Lengths are counted after trimming: "ab" (2) or a 19-character name is refused,
            // while "abc" (3) passes.
            if (account.length() > 18 || account.length() < 3) {
                Toast.makeText(mActivity, "账号必须是3~18位数字、字母或下划线", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pwd.length() > 18 || pwd.length() < 3) {
                Toast.makeText(mActivity, "密码必须是3~18位数字加字母组合", Toast.LENGTH_SHORT).show();
                return;
            }
            LoadingDialog.showDialogForLoading(mActivity, "正在登录...", false);
            LoginControl.getInstance().loginByAccount(account,pwd, new HttpCallBack<LoginInfo>() {
                @Override
                public void success(LoginInfo result) {
                    Logs.i("login dialog --->result:"+result.toString());
                    // Without a game listener nothing happens on success: the dialog stays open
                    // and the account is not saved.
                    if (SdkCenter.getInstance().getGameListener() != null) {
                        mIClickCallback.dismiss();
                        // The result carries the typed password when it reaches the game.
                        result.setPwd(pwd);
                        SdkCenter.getInstance().getGameListener().onLoginSuccess(result);
                        AdSDK.getInstance().loginReport("loginbyaccount");
                        //保存该账号
                        LoginControl.getInstance().addNewAccount(mActivity, account,pwd);
                    }
                }

                @Override
                public void fail(String message) {
                    // Prefixing an empty string turns a null message into the text "null" rather
                    // than passing null on.
                    ToastUtils.toastShow(mActivity,""+message);
                    if (SdkCenter.getInstance().getGameListener() != null) {
                        SdkCenter.getInstance().getGameListener().onLoginFail("登录请求失败~");
                    }
                }
            });
        }
    }
	
	public void showToast(String s){
		if(mActivity!=null){
			Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
		}
	
	}

}
