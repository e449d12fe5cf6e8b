/*
 * Collects the old password and the new one twice, validates them locally, and asks LoginControl
 * to change the password for the logged-in username. On success it passes the username and the new
 * password to addNewAccount and returns to the previous view. On failure it only shows the server
 * message.
 */
package com.ht.sdk.layout.center;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

public class ChangePasswordView extends BaseView{
	private EditText oldpwd_et, newpwd_et, newpwd_again_et;
	private Button comfirm;
	
	public ChangePasswordView(Activity mActivity, IClickCenterBack mIClickCallback) {
		super(mActivity, mIClickCallback);
	}

	@Override
	protected String getLayout() {
		return "ht_center_change_view";
	}

	@Override
	protected void initView() {
		oldpwd_et = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_change_oldpwd_et", "id"));
		newpwd_et = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_changepwd_newpwd_et", "id"));
		newpwd_again_et = (EditText) mView.findViewById(RUtil.getRInfo( mActivity, "ht_changepwd_again_et", "id"));
		comfirm = mView.findViewById(RUtil.getRInfo(mActivity, "ht_changepwd_confirm", "id"));
		comfirm.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// All three values are trimmed before use, so " abc " is sent and compared as "abc".
		final String oldPwd = oldpwd_et.getText().toString().trim();
		final String newpwd = newpwd_et.getText().toString().trim();
		String newPwdAgain = newpwd_again_et.getText().toString().trim();
		
		if(v == comfirm){
			// The checks run in order: old password, new password, repeat, then match. The first
			// failure shows its toast and nothing is sent.
			if( TextUtils.isEmpty(oldPwd) ){
				showToast( "请输入旧密码");
				return;
			}
			if( TextUtils.isEmpty(newpwd) ){
				showToast("请输入新密码");
				return;
			}
			if( TextUtils.isEmpty(newPwdAgain)){
				showToast("请再次输入新密码");
				return;
			}
			
			if( !newpwd.equals(newPwdAgain)){
				showToast("您输入的新密码不一致");
				return;
			}
			
			// LoginInfo is fetched only after validation passes, just before the request.
			final LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
			
			LoadingDialog.showDialogForLoading(mActivity);
			LoginControl.getInstance().changePwd(loginInfo.getUname(), oldPwd, newpwd, new HttpCallBack<String>() {
				
				@Override
				public void success(String t) {
					// Shows the success text supplied by the server rather than a fixed message.
					Toast.makeText(mActivity, t, Toast.LENGTH_SHORT).show();
					
					// 更改到账号列表里去
					LoginControl.getInstance().addNewAccount(mActivity, loginInfo.getUname(), newpwd);
					
					goback();
				}
				
				@Override
				public void fail(String msg) {
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

}
