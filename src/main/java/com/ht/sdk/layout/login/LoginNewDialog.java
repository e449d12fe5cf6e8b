/*
 * Hosts the login flow in a dialog fragment whose container shows one panel at a time: each switch
 * clears the container, sets the title, back button and logo, then adds a newly built panel that
 * shares one IClickCallback. On creation it may ask for storage permissions at most once a day,
 * blocks closing by touch or cancel, and turns a released back key into an exit prompt. The first
 * panel is the logout-confirm view when setIsConfirm(true) was called beforehand; otherwise it
 * depends on the game config's first-page value and on whether a previous account is cached.
 * Visitor login is run here and finishes through a quick-register dialog.
 */
package com.ht.sdk.layout.login;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.HtSdk;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.mid.local.LocalApi;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;
import com.ht.sdk.view.Snackbar;

/**
 * 登录界面  Dialog
 * 
 */
public class LoginNewDialog extends BaseDialogFragment{
	
	/**
	 * Lets onRequestPermissionsResult recognise this request and record when it was made.
	 */
	private static final int REQUEST_PERMISSION_CODE = 99;
	
	private TextView				titleTv;//标题控件 左上角
	private View					backTv; //返回按钮
    private View                    logoView;//logo view  手机登录时显示
	private LinearLayout       		mBaseChildView; //子View 容器

	private IClickCallback mIClickCallback;
	
	/**
	 * Read only once in initView, so setIsConfirm must be called before the view is created to
	 * have any effect.
	 */
	private boolean isLogoutConfirm = false;
	
	/**
	 * Each panel fills the width and takes its own height.
	 */
	@Override
	protected LinearLayout.LayoutParams getChildViewParams() {
		return new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public String getLayoutId() {
        // The layout must contain the title, back and container ids used in initView; the logo
        // view may be absent.
        return "ht_login_child";
	}

	@Override
	public void initView(View view) {
		//在android6.0以上先申请权限
		if(Build.VERSION.SDK_INT >= 23){
			//判断距离上次申请权限是否过了1天
			if (System.currentTimeMillis() - LocalApi.getLastApplyLoginPermissionTime(getActivity()) > 24 * 60 * 60 * 1000){
				// This floating hint stays up until onRequestPermissionsResult removes it.
				Snackbar.getInstance().startFloatView(getActivity(), "用于账号登录，记录保存的账号密码截图等");
				requestPermissions(
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
						REQUEST_PERMISSION_CODE);
			}
		}
        titleTv = (TextView)view.findViewById(RUtil.getRInfo(getActivity(), "ht_login_child_title", "id"));
        backTv = view.findViewById(RUtil.getRInfo(getActivity(),"ht_login_child_back", "id"));
        logoView = view.findViewById(RUtil.getRInfo(getActivity(), "login_child_logo", "id"));
        // The back button always returns to account login; mBaseChildView is read only on click,
        // so the lookup just below has assigned it by then.
        backTv.setOnClickListener(v->{
            mBaseChildView.removeAllViews();
            showAccountLoginView();
        });

		mBaseChildView = (LinearLayout)view.findViewById(RUtil.getRInfo(getActivity(), "ht_login_child_ll", "id"));
		
		// Each navigation method clears the container before adding a panel, so only the new panel
		// remains.
		mIClickCallback = new IClickCallback() {
			//注册
			@Override
			public void onClickRegister() {
				mBaseChildView.removeAllViews();
				showRegisterQuickView();
			}

			//忘记密码
			@Override
			public void onForgetPassword() {
				mBaseChildView.removeAllViews();
				showForgetPwdView();
			}

			//账号登录
			@Override
			public void onClickAcountLogin() {
				mBaseChildView.removeAllViews();
				showAccountLoginView();
			}

			//手机号登录
			@Override
			public void onClickPhoneLogin() {
				mBaseChildView.removeAllViews();
				showPhoneLoginView();
			}

			//点击服务协议或隐私协议
            @Override
            public void onClickAgreement(int type) {
                DialogManager.showUserAgreement(getActivity(),type);
            }

            //游客模式登录  体验账号登录
			@Override
			public void onTravleAccountLogin() {
                visitorLogin();
			}

			@Override
			public void dismiss() {
				LoginNewDialog.this.dismiss();
			}
		};

		// The exit prompt opens on key-up only, so one press triggers it once rather than on both
		// down and up; returning false leaves the key unconsumed.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
					HtSdk.getInstance().exit(getActivity(), new ExitListener() {
						@Override
						public void onCancel() {
							return;
						}

						@Override
						public void onSuccess() {
							// A confirmed exit finishes the activity and then ends the whole
							// process.
							getActivity().finish();
							System.exit(0);
						}
					});
				}
				return false;
			}
		});

		if(isLogoutConfirm){
			//登录前已经登出
			showLogoutConfirmView();
		}else{
			//进入登录界面
			GameConfig gameInfo = SdkCenter.getInstance().getGameConfig();
			HistoryAccount account = LoginControl.getInstance().getLastLoginAccount(getActivity());
			// With a cached name, first-page 1 opens phone login and any other value account
			// login; without one, 0 opens registration, 1 phone login and anything else account
			// login. For example, first-page 0 with a cached account shows account login.
			if(account!=null&& !TextUtils.isEmpty(account.getUname())) {
				//存在缓存中的上次登录账号信息
				if (gameInfo.getFirstPage() == 1) {
					showPhoneLoginView();
				}else{
					showAccountLoginView();
				}
			}else{
				//没有游戏缓存中
				if(gameInfo.getFirstPage() == 0){
					showRegisterQuickView();//账号注册界面
				}else  if (gameInfo.getFirstPage() == 1){
					showPhoneLoginView();
				}else{
					showAccountLoginView();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		Snackbar.getInstance().onDestroyFloatView(); //销毁悬浮框
		// The time is saved whatever the grant result, and that is what limits the prompt to once
		// a day.
		if (requestCode == REQUEST_PERMISSION_CODE){
			//记录管理权限的请求
			LocalApi.setLastApplyLoginPermissionTime(getActivity(), System.currentTimeMillis());
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onStart() {
		super.onStart();
		// setCancelable(false) also stops the back key from closing the dialog, leaving the key
		// listener in initView to handle it; a null dialog ends in the catch.
		try {
			//让 dialog 在外部触摸不会被关闭
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().setCancelable(false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**快速注册*/
	private void showRegisterQuickView() {
		if(logoView!=null){
			logoView.setVisibility(View.GONE);
		}
		// Screens reached from account login show the back button, which leads back to account
		// login.
		backTv.setVisibility(View.VISIBLE);
		titleTv.setText("账号注册");
		RegisterQuickView registQuickView = new RegisterQuickView(mContext,mIClickCallback);
		mBaseChildView.addView(registQuickView, getChildViewParams());
	}

	/** 忘记密码*/
	private void showForgetPwdView() {
		if(logoView!=null){
			logoView.setVisibility(View.GONE);
		}
		backTv.setVisibility(View.VISIBLE);
		titleTv.setText("忘记密码");
		ForgetPwdView pwdView = new ForgetPwdView(mContext, mIClickCallback);
		mBaseChildView.addView(pwdView, getChildViewParams());
	}

	/** 账号登录*/
	private void showAccountLoginView() {
		if(logoView!=null){
			logoView.setVisibility(View.GONE);
		}
		// INVISIBLE hides the back button but keeps its space; the confirm view uses GONE, which
		// frees the space.
		backTv.setVisibility(View.INVISIBLE);
		titleTv.setText("账号登录");
		LoginByAccountView byAccountView = new LoginByAccountView(mContext,mIClickCallback);
		mBaseChildView.addView(byAccountView, getChildViewParams());
    }

	/** 再次登录 确认登录*/
	private void showLogoutConfirmView() {
		if(logoView!=null){
			logoView.setVisibility(View.GONE);
		}
		backTv.setVisibility(View.GONE);
		titleTv.setText("继续登陆");
		LogoutConfirmView confirmView = new LogoutConfirmView(mContext,mIClickCallback);
		mBaseChildView.addView(confirmView, getChildViewParams());
	}

    /** 手机登录*/
    private void showPhoneLoginView() {
        backTv.setVisibility(View.INVISIBLE);
		// Without a logo view the text title is shown; with one the title is cleared and the logo
		// shown, and every other panel hides the logo again.
		if(logoView==null){
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText("手机登录");
		}else{
			titleTv.setText("");
			logoView.setVisibility(View.VISIBLE);
		}
        LoginByPhoneNunView phoneNunView = new LoginByPhoneNunView(mContext,mIClickCallback);
        mBaseChildView.addView(phoneNunView, getChildViewParams());
    }

    public void setIsConfirm(boolean isConfirm){
	    isLogoutConfirm = isConfirm;
    }

    /**
     * Saves the returned credentials only when both are non-empty, then shows a quick-register
     * dialog; the game hears of success and this dialog closes only when that dialog reports
     * success and a game listener is set.
     */
    private void visitorLogin(){
        LoadingDialog.showDialogForLoading(getActivity());
        LoginControl.getInstance().loginByVisitor( new HttpCallBack<LoginInfo>() {
            @Override
            public void success(LoginInfo result) {
                AdSDK.getInstance().registReport("visitor",result.getUname());
                String uname = result.getUname();
                String pwd = result.getPwd();
                Logs.i("login by visitor result:" + result );
                //如果uname和pwd不为空，才保存
                if(uname != null && pwd != null && !TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd)) {
                    LoginControl.getInstance().addNewAccount(mContext, result.getUname(), result.getPwd());
                }
                DialogManager.showQuickRegistView(mContext, uname,pwd, new SDKResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (SdkCenter.getInstance().getGameListener() != null) {
							result.setPwd(pwd);
                            SdkCenter.getInstance().getGameListener().onLoginSuccess(result);
                            AdSDK.getInstance().loginReport("loginbyvisitor");
                            LoginNewDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });

            }
			
            @Override
            public void fail(String message) {
				// On failure only the message is shown; the game listener is not called.
				Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
