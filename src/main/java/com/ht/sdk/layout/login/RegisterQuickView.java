/*
 * Builds the quick-registration panel. When it is created, it fills the account and password
 * fields with a random pair from the server. On a confirm tap it checks the agreement box, that
 * both fields are non-empty and that each is 3 to 18 characters, then sends one registration
 * request through LoginControl. On success it reports the credentials, and whether they were the
 * generated account, to the game listener, then asks the host callback to dismiss. The agreement
 * link, the privacy link and the visitor entry are forwarded to the same callback, and the fields
 * time and isReging hold the throttle and in-flight state shared by the click handler and the
 * network callbacks.
 */
package com.ht.sdk.layout.login;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.RandomAccountInfo;
import com.ht.sdk.net.model.RegisterInfo;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.CustomEditText;
import com.ht.sdk.view.LoadingDialog;

public class RegisterQuickView extends FrameLayout implements View.OnClickListener{
	private View mView;
	private Activity mActivity;
	private CustomEditText account_et;
	private EditText pwd_et;
	private ImageView refreshAccount;
	private Button confirmBtn;
	private CheckBox seePwd,checkBox;
	private TextView userAgreet,userPrivacy;
	private IClickCallback mIClickCallback;
	/**
	 * Set to true when the submitted account equals the last generated one, and passed to
	 * onRegistSuccess so the game can tell generated credentials from typed ones.
	 */
	private boolean isRandom = false;
	/**
	 * Last pair returned by refreshAccount; only the account is compared on submit, so an edited
	 * password still counts as random.
	 */
	private String mRandomAccount,mRandomPassword;
	private View mVisitorLogin;//试玩
	/**
	 * Time of the last accepted refresh request in milliseconds; the initial 0 lets the first call
	 * through.
	 */
	private long time = 0;
	//最小请求刷新帐号时间
	private static final int MIN_TIME = 2000;
	//防止连续注册标识
	private boolean isReging = false;
	public RegisterQuickView(Activity activity,IClickCallback clickCallback) {
		super(activity);
		mActivity = activity;
		// Resource ids are resolved by name at runtime through RUtil, and passing this as root
		// attaches the inflated layout to this FrameLayout.
		mView = inflate(activity, RUtil.getRInfo(mActivity, "ht_login_reigst_view", "layout"), this);
		mIClickCallback = clickCallback;
		initView();
	}
	
	/**
	 * Throttles refreshes: with MIN_TIME 2000, a call at 10500 ms after one accepted at 9000 ms is
	 * rejected because 1500 < 2000, and time is left unchanged, so the window always counts from
	 * the last accepted call.
	 */
	private void getRandomAccount(){
		long currentMillis = System.currentTimeMillis();
		if(currentMillis - time < MIN_TIME){
			Logs.i("随机账号注册请求过于频繁");
			ToastUtils.toastShow(mActivity, "请求过于频繁，1秒后重试");
			return;
		}
		time = currentMillis;
		LoadingDialog.showDialogForLoading(mActivity);
		LoginControl.getInstance().refreshAccount(new HttpCallBack<RandomAccountInfo>() {
			
			@Override
			public void success(RandomAccountInfo result) {//随机账号
				// Shows the generated pair and remembers it for the comparison made on confirm.
				account_et.setText(result.getUname());
				pwd_et.setText(result.getPwd());
				mRandomAccount = result.getUname();
				mRandomPassword = result.getPwd();
			}
			
			@Override
			public void fail(String error) {
				showToast(error);
			}
		});
	}
	
	private void initView(){
		confirmBtn = (Button) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_confirm_btn", "id"));
		confirmBtn.setOnClickListener(this);
		pwd_et = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_pwd_et", "id"));
		account_et = (CustomEditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_account_et", "id"));
		userAgreet = (TextView) mView.findViewById(RUtil.getRInfo(mActivity, "ht_register_agreement_tv", "id"));
		userAgreet.setOnClickListener(this);
		userPrivacy = (TextView) mView.findViewById(RUtil.getRInfo(mActivity, "ht_register_privacy_tv", "id"));
		userPrivacy.setOnClickListener(this);
		refreshAccount = (ImageView) mView.findViewById(RUtil.getRInfo(mActivity,"ht_regist_reflsh_account", "id"));
		refreshAccount.setOnClickListener(this);
		seePwd = (CheckBox) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_see_password", "id"));
		checkBox = (CheckBox) mView.findViewById(RUtil.getRInfo(mActivity, "ht_register_agreement_cb", "id"));
		// The agreement starts unchecked, so confirm and visitor login both stop at the tips
		// dialog until the user ticks it.
		checkBox.setChecked(false);
		// Requests a random account as soon as the views are bound; this also stamps time, so a
		// refresh tap within two seconds of opening is throttled.
		getRandomAccount();
		HistoryAccount history = LoginControl.getInstance().getLastLoginAccount(mActivity);
		mVisitorLogin = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_visitor", "id"));
		mVisitorLogin.setOnClickListener(this);
		// The visitor entry is shown only when a previous login with a non-empty user name exists.
		if(history != null && history.getUname() != null && !TextUtils.isEmpty(history.getUname())){
			mVisitorLogin.setVisibility(View.VISIBLE);
		}else{
			mVisitorLogin.setVisibility(View.GONE);
		}
		seePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pwd_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					pwd_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
			// Both fields are read and trimmed on every click though only the confirm branch uses
			// them; the final locals are captured by the registration callback.
			final String account = account_et.getText().toString().trim();
			final String pwd = pwd_et.getText().toString().trim();
			if(v == userAgreet){
				// 1 is passed for the agreement link and 2 for the privacy link.
				mIClickCallback.onClickAgreement(1);
			}else if(v == userPrivacy){
				mIClickCallback.onClickAgreement(2);
			}else if(v == refreshAccount){
					getRandomAccount();
			}else if(v == confirmBtn){
				if(!checkBox.isChecked()){//协议未勾选
					DialogManager.showAccessUserAgreementTips(mActivity, "请先阅读并同意《用户协议》和《隐私协议》", false);
					return;
				}else{
					if(TextUtils.isEmpty(account)){
						Toast.makeText(mActivity, "账号不能为空", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(pwd)){
						Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// Only the length of the trimmed text is tested, 3 to 18 inclusive: a
						// 2-character account is rejected and a 3-character one passes.
						if((account.length() > 18 || account.length() < 3) 
								){
							Toast.makeText(mActivity, "账号必须是3~18位数字、字母或下划线", Toast.LENGTH_SHORT).show();
						}else if( (pwd.length() > 18 || pwd.length() < 3)){
							Toast.makeText(mActivity, "密码必须是3~18位数字加字母组合", Toast.LENGTH_SHORT).show();
						}else{//帐号密码符合规则进行注册
							// isReging blocks a second request while one is pending; both success
							// and fail clear it.
							if(isReging){
								showToast("正在注册中，请勿重复点击");
								return;
							}
							isRandom = account.equals(mRandomAccount);
							isReging = true;
							LoadingDialog.showDialogForLoading(mActivity,"正在注册...");
							LoginControl.getInstance().quickRegist(account,
									pwd, new HttpCallBack<RegisterInfo>() {
										
										@Override
										public void success(RegisterInfo result) {
											isReging = false;
											showToast("注册成功");
											// Reports the trimmed credentials that were actually
											// sent, plus the random flag, before closing the
											// panel.
											SdkCenter.getInstance().getGameListener().onRegistSuccess(account, pwd, isRandom);
											mIClickCallback.dismiss();
										}
										
										@Override
										public void fail(String error) {
											showToast(error);
											isReging = false;
										}
									});
						}
					}
			}
			} else if (mVisitorLogin == v){
				// Visitor login needs the same agreement tick as registration.
				if(!checkBox.isChecked()){//协议未勾选
					DialogManager.showAccessUserAgreementTips(mActivity, "请先阅读并同意《用户协议》和《隐私协议》", false);
					return;
				}else{
					mIClickCallback.onTravleAccountLogin();
				}
			}
	}
	
	/**
	 * Toast helper that does nothing when the activity is null; used from the network callbacks.
	 */
	public void showToast(String msg){
		if(mActivity != null){
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
