/*
 * Builds the phone-number login panel. It inflates a layout looked up by name, routes every button
 * to one click handler, and fills the phone field from the device parameters when a number is
 * known. Requesting a code and logging in both need the agreement checkbox (when the layout has
 * one) to be ticked and an 11-character phone number, and login also needs a non-empty code. A
 * successful login notifies the game listener, sends registration and login reports, saves the
 * account and asks the host to close through IClickCallback, which also handles navigation and the
 * agreement pages.
 */
package com.ht.sdk.layout.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

/**
 * 手机登录界面
 * 
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener{

	/**
	 * Root returned by inflate; because this view is passed as the parent, the layout is attached
	 * here and all lookups go through it.
	 */
	private View 		mView;
	private Activity	mActivity;
	
    private EditText             	et_phone; 		//手机号码编辑框
	private EditText               	et_code;		//手机验证码编辑框
	private CountDownTimerButton 	bt_get_code; 	//延迟时间按钮
    private Button      		   	bt_login; 		//手机号登陆按钮
	private View             		mLoginByAccount; //登录页

	private View 	   			mRegistAccount; //注册

    private View   mVisitorLogin;  //游客登录

    private TextView userAgreet;//用户服务协议
    private TextView userPrivacy;//隐私协议
    private CheckBox checkBox;//是否勾选协议

    private IClickCallback          mIClickCallback;

	public LoginByPhoneNunView(Activity activity, IClickCallback callback) {
		super(activity);
		mActivity = activity;
        // Resource ids are resolved by name at runtime through RUtil, so these names must match
        // the layout and id names packaged with the host app.
        mView = inflate(activity, RUtil.getRInfo(mActivity, "ht_login_by_phone", "layout"), this);
		mIClickCallback = callback;
		initView();
	}

	/**
	 * Only the agreement links and checkbox are null-checked, so a layout may leave them out;
	 * every other view is used unchecked and must exist in the layout.
	 */
	private void initView() {
		et_phone = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_phone_number_et", "id")); // 手机号码编辑框
		et_code = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_phone_code_et", "id")); // 手机验证码编辑框
		bt_get_code = (CountDownTimerButton) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_get_code_btn", "id")); // 延迟时间按钮
		bt_get_code.setOnClickListener(this);
		// Must run after et_phone is found, because setPhoneText writes into it.
		setPhoneText();

		bt_login = (Button)mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_confirm", "id")); // 手机快捷登陆按钮
		bt_login.setOnClickListener(this);

		mLoginByAccount = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_account", "id")); // 账号登录
		mLoginByAccount.setOnClickListener(this);

		mRegistAccount = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_regist", "id"));
		mRegistAccount.setOnClickListener(this);

        mVisitorLogin = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_visitor", "id"));
		mVisitorLogin.setOnClickListener(this);

        userAgreet = (TextView)mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_agreement_tv", "id"));
        if(userAgreet!=null){
            userAgreet.setOnClickListener(this);
        }

        userPrivacy = (TextView)mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_privacy_tv", "id"));
        if(userPrivacy!=null){
            userPrivacy.setOnClickListener(this);
        }

        checkBox = (CheckBox) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_agreement_cb", "id"));
        if(checkBox!=null){
            // Starts unticked each time a panel is built, so the user has to tick it again
            // whenever this panel is recreated.
            checkBox.setChecked(false);
        }
	}

    /**
     * The length test counts characters only: "13800000000" (11) goes on to the request, while a
     * 10-character entry stops with a toast before any loading dialog appears.
     */
    private void loginByPhone(){
		String phoneNum = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();

		if (phoneNum.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast("请输入手机验证码");
            return;
		}
		
		LoadingDialog.showDialogForLoading(mActivity, "正在登录...", false);
		LoginControl.getInstance().loginByPhone(phoneNum,code, new HttpCallBack<LoginInfo>() {
			@Override
			public void success(LoginInfo result) {
                Logs.i("login dialog --->result:"+result.toString());
				SdkCenter.getInstance().getGameListener().onLoginSuccess(result);
                Logs.i("login by phone result:" + result);

				// New registrations get an extra report tagged "phone", sent before the login
				// report that every success sends.
				if(result.isNewRegist()){
					//手机号码快速注册
					AdSDK.getInstance().registReport("phone", result.getUname());
				}
				AdSDK.getInstance().loginReport("loginbyphone");

                // Stores the user name and password returned by the server, not the typed phone
                // number.
                LoginControl.getInstance().addNewAccount(mActivity, result.getUname(),result.getPwd());

				// Closing comes last, after the listener and the reports have run.
				mIClickCallback.dismiss();
			}
			
			@Override
			public void fail(String message) {
                // The user sees the server message, while the game listener always receives a
                // fixed failure text.
                showToast(message);
				SdkCenter.getInstance().getGameListener().onLoginFail("登录请求失败~");
			}
		});
	}
    
    /**
     * Leaves the field unchanged when there are no device parameters or the stored number is
     * empty.
     */
    private void setPhoneText(){
		DeviceParameter param = SdkCenter.getInstance().getDeviceParam();
		if( param != null ){
			String phoneNum = param.getPhonenum();
			if( !TextUtils.isEmpty(phoneNum) ){
                et_phone.setText(phoneNum);
			}
		}
	}

	@Override
	public void onClick(View view) {
	    // Dispatches by comparing the clicked view with the stored fields; the agreement links
	    // pass 1 for the user agreement and 2 for the privacy agreement.
	    if(view == userAgreet){
            //用户协议
            mIClickCallback.onClickAgreement(1);
        }else if(view == userPrivacy){
            //隐私协议
            mIClickCallback.onClickAgreement(2);
        }else if(bt_get_code == view){
            //获取验证码
            if(checkBox!=null&&!checkBox.isChecked()){
                // The agreement check runs before the phone check, so an unticked box is reported
                // even when the number is also wrong.
                DialogManager.showAccessUserAgreementTips(mActivity,"请先阅读并同意《用户协议》和《隐私协议》",false);
                return;
            }
            String userPhone = et_phone.getText().toString().trim();
            if (userPhone.length() != 11) {
                showToast("请输入正确的手机号码");
                return;
            }
            LoadingDialog.showDialogForLoading(mActivity, "请求中...");
            // The countdown starts only on success, so after a failed request the button can be
            // pressed again at once; the success text is shown as a toast.
            LoginControl.getInstance().getPhoneCode(userPhone, "", "1", new HttpCallBack<String> () {
                @Override
                public void success(String result) {
                    bt_get_code.startTimer();
                    showToast(result);
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        }else if(bt_login == view){
            //手机号码登录
            if(checkBox!=null&&!checkBox.isChecked()){
                DialogManager.showAccessUserAgreementTips(mActivity,"请先阅读并同意《用户协议》和《隐私协议》",false);
                return;
            }
            loginByPhone();
        }else if(mLoginByAccount == view){
            //去登录
            mIClickCallback.onClickAcountLogin();
        }else if(mRegistAccount == view){
            //去注册
            mIClickCallback.onClickRegister();
        }else if(mVisitorLogin == view){
            //游客登录
            if(checkBox!=null&&!checkBox.isChecked()){
                // Visitor login has the same agreement check but no input checks; the request
                // itself is made by the host dialog.
                DialogManager.showAccessUserAgreementTips(mActivity,"请先阅读并同意《用户协议》和《隐私协议》",false);
                return;
            }
            mIClickCallback.onTravleAccountLogin();
        }
	}
	
	public void showToast(String s){
		if(mActivity!=null){
			Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
		}
	
	}

}
