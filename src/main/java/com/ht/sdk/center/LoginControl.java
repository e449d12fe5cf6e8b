/*
 * Wraps the SDK's account operations. Each server call builds a parameter map and sends it through
 * OKHttpUtils to a BaseService endpoint, with a POST everywhere except the GET in refreshAccount.
 * The ResultCallback is then turned into success or fail on the caller's callback, carrying either
 * the response data or a fixed message. Login state is kept on the device in two SharedPreferences
 * files: SP_FILE holds the last login and the auto-login flag, and HISTORY_ACCOUNT_FILE holds up
 * to five name-to-password pairs. One instance of each dialog is cached in static fields until
 * clearAllDialog drops them.
 */
package com.ht.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.layout.dialog.deprecated.ForGetPwdDialog;
import com.ht.sdk.layout.dialog.deprecated.RegistDialog;
import com.ht.sdk.layout.dialog.deprecated.UserAccountDialog;
import com.ht.sdk.layout.login.LoginNewDialog;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.NewsInfo;
import com.ht.sdk.net.model.RandomAccountInfo;
import com.ht.sdk.net.model.RegisterInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.common.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class LoginControl {
	private static final String TAG = LoginControl.class.getSimpleName();

	//历史账号文件名
	public static final String HISTORY_ACCOUNT_FILE = "ht_history_account.xml";
	//自动登录XML键名
	public static final String AUTO_LOGIN = "ht_auto_login";
	//本地保存配置
	public static final String SP_FILE = "htsdk.xml";
	//本地保存上次登录账号键名
	public static final String LAST_LOGIN_ACCOUNT = "ht_account";
	/**
	 * The four LAST_LOGIN keys are read together by getLastLoginAccount; setLastLoginAccount
	 * writes only the non-null ones.
	 */
	public static final String LAST_LOGIN_PWD = "ht_password";
	public static final String LAST_LOGIN_TOKEN = "ht_token";
	public static final String LAST_LOGIN_UID = "ht_uid";

	private static LoginControl instance;

	/**
	 * Static dialog caches: the create methods reuse an existing instance, and clearAllDialog
	 * dismisses and nulls them so the next create builds a new one.
	 */
	private static LoginNewDialog mLoginDialog = null;
	private static ForGetPwdDialog mForgetPasswordDialog = null;
	private static RegistDialog mRegistDialog = null;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static LoginControl getInstance() {
		if (instance == null) {
			instance = new LoginControl();
		}
		return instance;
	}

	public LoginNewDialog createLoginDialog(Context context,boolean isConfirm) {
		if (mLoginDialog == null) {
			mLoginDialog = new LoginNewDialog();
		}
		// A reused dialog still receives the new isConfirm value on every call.
		mLoginDialog.setIsConfirm(isConfirm);
		return mLoginDialog;
	}

	@Deprecated
	public ForGetPwdDialog createForgetPwdDialog(Context context) {
		// Same caching as createLoginDialog, with no per-call setting.
		if (mForgetPasswordDialog == null) {
			mForgetPasswordDialog = new ForGetPwdDialog();
		}
		return mForgetPasswordDialog;
	}

	@Deprecated
	public RegistDialog createRegistDialog(Context context) {
		if (mRegistDialog == null) {
			mRegistDialog = new RegistDialog();
		}
		return mRegistDialog;
	}

	/**
	 * Dismisses each cached dialog and clears its reference; dialogs never created are skipped.
	 */
	public void clearAllDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		if (mRegistDialog != null) {
			mRegistDialog.dismiss();
			mRegistDialog = null;
		}
		if (mForgetPasswordDialog != null) {
			mForgetPasswordDialog.dismiss();
			mForgetPasswordDialog = null;
		}
	}

	/**
	 * 修改登录密码
	 * 
	 * @param uname
	 * @param pwd
	 * @param newpwd
	 * @param callBack
	 */
	public void changePwd(String uname, String pwd, String newpwd, final HttpCallBack<String> callBack) {
		// The server returns no data here, so success reports a fixed message; fail passes the
		// message from httpFail unchanged.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pwd", pwd);
		params.put("newpwd", newpwd);
		params.put("uname", uname);
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.CHANGE_PWD, new ResultCallback<BaseModel>() {
			@Override
			public void httpSuccess(BaseModel result) {
				Logs.i("LoginControll", "changePwd-->result:" + result);
				callBack.success("修改密码成功");
			}

			@Override
			public void httpFail(int code, String msg) {
				callBack.fail(msg);
			}
		});
	}

	/**
	 * 游戏帐号密码注册
	 * 
	 * @param uname
	 * @param pwd
	 * @param callBack
	 */
	public void quickRegist(String uname, String pwd, final HttpCallBack<RegisterInfo> callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", uname);
		params.put("pwd", pwd);
		// Fixed reg_type value sent with every account-and-password registration.
		params.put("reg_type", "1");
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.REG_URL, new ResultCallback<BaseModel<RegisterInfo>>() {
			@Override
			public void httpSuccess(BaseModel<RegisterInfo> result) {
				Logs.i("LoginControll", "quickRegist-->success:" + result);
				// Forwards the RegisterInfo held in the response data.
				callBack.success(result.getData());
			}
			@Override
			public void httpFail(int code, String msg) {
				callBack.fail(msg);
			}
		});
	}

	/**
	 * 帐号密码登录
	 * 
	 * @param username
	 * @param password
	 * @param callback
	 */
	public void loginByAccount(String username, String password, final HttpCallBack<LoginInfo> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", username);
		params.put("pwd", password);
		// Only the user name is logged here, not the password.
		Logs.i("LoginControll", "param:uname=" + username);
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.LOGIN_URL,
				new ResultCallback<BaseModel<LoginInfo>>() {
					@Override
					public void httpSuccess(BaseModel<LoginInfo> result) {
						Logs.i("LoginControll", "loginByAccount-->success:" + result);
						callback.success(result.getData());
					}
					@Override
					public void httpFail(int code, String msg) {
						Logs.i("LoginControll", "result:" + msg);
						callback.fail(msg);
					}
				});
	}

	/**
	 * 游客登录
	 * @param loginReturnHttpCallBack
	 */
	public void loginByVisitor(final HttpCallBack<LoginInfo> loginReturnHttpCallBack) {
		// Empty map: the visitor login request sends no parameters of its own.
		Map<String, Object> param = new HashMap<>();
		OKHttpUtils.getInstance().doPost(param, BaseService.BaseUrl + BaseService.LOING_VISITOR, new ResultCallback<BaseModel<LoginInfo>>() {
			@Override
			public void httpSuccess(BaseModel<LoginInfo> result) {
				Logs.i("LoginControll", "loginByVisitor-->success:" + result);
				loginReturnHttpCallBack.success(result.getData());
			}
			@Override
			public void httpFail(int code, String msg) {
				Logs.i("LoginControll", "result:" + msg);
				loginReturnHttpCallBack.fail(msg);
			}
		});
	}

	public void loginQuickByPhone(String phone, final HttpCallBack<LoginInfo> loginReturnHttpCallBack) {
		Map<String, Object> param = new HashMap<>();
		param.put("phone", phone);
		// Unlike the other calls, the URL is QUICK_LOGIN_BY_PHONE on its own, without BaseUrl in
		// front.
		OKHttpUtils.getInstance().doPost(param, BaseService.QUICK_LOGIN_BY_PHONE,
				new ResultCallback<BaseModel<LoginInfo>>() {
					@Override
					public void httpSuccess(BaseModel<LoginInfo> result) {
						Logs.i("LoginControll", "loginByVisitor-->success:" + result);
						loginReturnHttpCallBack.success(result.getData());
					}
					@Override
					public void httpFail(int code, String msg) {
						Logs.i("LoginControll", "result:" + msg);
						loginReturnHttpCallBack.fail(msg);
					}
				});
	}


	public void getPhoneCode(String phone, String uname, String type, final HttpCallBack<String> callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("uname", uname);
		// type is passed through unchanged; the caller chooses its value.
		params.put("type", type);
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.GET_PHONE_CODE,
				new ResultCallback<BaseModel>() {
					@Override
					public void httpSuccess(BaseModel result) {
						Logs.i("LoginControll", "getPhoneCode-->result:" + result);
						callBack.success("验证码已发送，请注意查收");
					}

					@Override
					public void httpFail(int code, String msg) {
						callBack.fail(msg);
					}
				});
	}

	public void loginByPhone(String phone, String code, final HttpCallBack<LoginInfo> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("code", code);
		// Posts to the same LOGIN_URL as loginByAccount, but sends phone, code and reg_type 3
		// instead of uname and pwd.
		params.put("reg_type", "3");
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.LOGIN_URL,
				new ResultCallback<BaseModel<LoginInfo>>() {
					@Override
					public void httpSuccess(BaseModel<LoginInfo> result) {
						Logs.i("LoginControll", "loginByPhone-success:" + result);
						callback.success(result.getData());
					}
					@Override
					public void httpFail(int code, String msg) {
						Logs.i("LoginControll", "result:" + msg);
						callback.fail(msg);
					}
				});
	}

	/**
	 * 快速注销
	 */
	public void logout(String uname, String uid, final UserAccountDialog.LogoutCallback logoutCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", uname);
		params.put("uid", uid);
		// Reports through the dialog's LogoutCallback rather than HttpCallBack; success carries a
		// fixed message.
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.LOGOUT_URL,
				new ResultCallback<BaseModel>() {
					@Override
					public void httpSuccess(BaseModel result) {
						Logs.i("LoginControll", "result:" + result);
						logoutCallback.success("注销成功");
					}

					@Override
					public void httpFail(int code, String msg) {
						Logs.i("LoginControll", "result:" + msg);
						logoutCallback.fail(msg);
					}
				});
	}


	/**
	 * 刷新注册的账号密码
	 */
	public void refreshAccount(final HttpCallBack<RandomAccountInfo> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The only GET in this class: doAsyncGet with an empty map, returning a RandomAccountInfo
		// from the response data.
		OKHttpUtils.getInstance().doAsyncGet(BaseService.BaseUrl + BaseService.RANDOM_ACCOUNT_URL, params,
				new ResultCallback<BaseModel<RandomAccountInfo>>() {
					@Override
					public void httpSuccess(BaseModel<RandomAccountInfo> result) {
						Logs.i("LoginControll", "refreshAccount-->success:" + result);
						callback.success(result.getData());
					}
					@Override
					public void httpFail(int code, String msg) {
						Logs.i("LoginControll", "result--->:" + msg);
						callback.fail(msg);
					}
				});
	}

	/**
	 * 实名认证（防沉迷）
	 * 
	 * @param uname
	 * @param uid
	 * @param truename
	 * @param id_number
	 * @param callBack
	 */
	public void userFcm(String uname, String uid, String truename, String id_number, final HttpCallBack<Integer> callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The server key for the ID number is idcard, not id_number; success hands back the
		// Integer in the response data unchanged.
		params.put("idcard", id_number);
		params.put("truename", truename);
		params.put("uname", uname);
		params.put("uid", uid);
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.FCM_URL,
				new ResultCallback<BaseModel<Integer>>() {
					@Override
					public void httpSuccess(BaseModel<Integer> result) {
						Logs.i("LoginControll", "userFcm-->result:" + result);
						callBack.success(result.getData());
					}

					@Override
					public void httpFail(int code, String msg) {
						callBack.fail(msg);
					}
				});

	}


	/**
	 * 忘记密码
	 * 
	 * @param password        新密码
	 * @param phone           手机号码
	 * @param uname           账号
	 * @param code            验证码
	 */
	public void resetPwd(final String uname, String phone, String password, String code, final HttpCallBack<String> callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The new password goes under pwd, sent with the phone number, account name and
		// verification code.
		params.put("pwd", password);
		params.put("phone", phone);
		params.put("uname", uname);
		params.put("code", code);
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.RETSET_PWD_URL,
				new ResultCallback<BaseModel>() {
					@Override
					public void httpSuccess(BaseModel result) {
						Logs.i("LoginControll", "result-->getcode:" + result);
						callBack.success("重置密码成功");
					}

					@Override
					public void httpFail(int code, String msg) {
						callBack.fail(msg);
					}
				});

	}

	public void checkPhoneCode(String phone, String uname, String code, HttpCallBack<String> back) {
		back.success("验证码验证成功");
	}

	/**
	 * 检查手机验证码并绑定手机号
	 * 
	 * @param uname
	 * @param uid
	 * @param phone
	 * @param code
	 * @param callBack
	 */
	public void bindingPhone(final String uname, String uid, String phone, String code, final HttpCallBack<String> callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("uname", uname);
		params.put("uid", uid);
		params.put("code", code);
		// Success carries a fixed message; the response body is only logged.
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.BIND_PHONE_URL,
				new ResultCallback<BaseModel>() {
					@Override
					public void httpSuccess(BaseModel result) {
						Logs.i("LoginControll", "result-->getcode:" + result);
						callBack.success("绑定手机成功");
					}

					@Override
					public void httpFail(int code, String msg) {
						callBack.fail(msg);
					}
				});

	}

	/**
	 * 设置自动登录
	 * 
	 * @param context
	 * @param isAutoLogin
	 */
	public void setAutoLogin(Context context, boolean isAutoLogin) {
		// Stored as a boolean in SP_FILE under AUTO_LOGIN.
		SPUtils.put(context, SP_FILE, AUTO_LOGIN, isAutoLogin);
	}
	/**
	 * 判断是否自动登录
	 * 
	 * @param context
	 * @return
	 */

	public boolean isAutoLogin(Context context) {
		// Reads false when the flag was never saved.
		return (boolean) SPUtils.get(context, SP_FILE, AUTO_LOGIN, false);
	}

	/**
	 * 设置上次登录账号到本地
	 * 
	 * @param context
	 * @param userName
	 * @param password
	 * @param uid
	 * @param token
	 */
	public void setLastLoginAccount(Context context, String userName, String password, String uid, String token) {
		// Each value is written only when non-null, so a null keeps the earlier one: saving a
		// token login with a null password keeps the previously saved password.
		if (password != null) {
			SPUtils.put(context, SP_FILE,LAST_LOGIN_PWD, password);
		}
		if (userName != null) {
			SPUtils.put(context, SP_FILE, LAST_LOGIN_ACCOUNT, userName);
		}
		if (token != null){
			SPUtils.put(context,SP_FILE,LAST_LOGIN_TOKEN,token);
		}
		if (uid != null){
			SPUtils.put(context,SP_FILE,LAST_LOGIN_UID,uid);
		}
	}


	/**
	 * 获取上次登录帐号
	 * @param  activity
	 * @return 上次登录的帐号和密码
	 */
	public HistoryAccount getLastLoginAccount(Activity activity) {
		HistoryAccount account = new HistoryAccount();
		// Missing keys read as empty strings, which TextUtils.isEmpty below treats as absent.
		String lastLoginAccount = (String) SPUtils.get(activity, SP_FILE, LAST_LOGIN_ACCOUNT, "");
		String lastLoginPwd = (String) SPUtils.get(activity, SP_FILE, LAST_LOGIN_PWD, "");
		String uid = (String) SPUtils.get(activity,SP_FILE,LAST_LOGIN_UID,"");
		String token = (String) SPUtils.get(activity,SP_FILE,LAST_LOGIN_TOKEN,"");

		List<HistoryAccount> list = getAllHistoryAccount(activity);
		// The saved record wins if it has both name and password, or both token and uid. Example:
		// name a, empty password, token t and uid 9 fail the first pair but pass the second, so
		// all four fields are copied, the empty password included.
		if ((!TextUtils.isEmpty(lastLoginAccount) && (!TextUtils.isEmpty(lastLoginPwd))|| (!TextUtils.isEmpty(token) && (!TextUtils.isEmpty(uid))))) {
			account.setUname(lastLoginAccount);
			account.setPwd(lastLoginPwd);
			account.setToken(token);
			account.setUid(uid);
		} else if (list != null && list.size() > 0) {
			account = list.get(list.size() - 1);
			Logs.i(TAG, "u:" + account.getUname() + ", ");
		}
		return account;
	}

	/**
	 * 获取所有历史账号
	 * @param  activity
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<HistoryAccount> getAllHistoryAccount(Activity activity) {
		List<HistoryAccount> list = new ArrayList<HistoryAccount>();
		try {
			SharedPreferences accounts = activity.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
			// Each key is a user name and each value its password, the layout addNewAccount
			// writes.
			Map<String, String> map = (Map<String, String>) accounts.getAll();
			Set<Entry<String, String>> set = map.entrySet();
			Entry entry;
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				entry = (Entry) iterator.next();
				HistoryAccount account = new HistoryAccount();
				account.setUname((String) entry.getKey());
				account.setPwd((String) entry.getValue());
				list.add(account);
			}
		} catch (Exception e) {
			// Any error, such as a non-String value failing the cast, ends the scan; entries read
			// before it are still returned.
			Logs.e(TAG, "get history account error");
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 添加已登录的帐号和密码到历史记录中，最多记录5个，上次登录的账号不会被移除
	 * 
	 * @param username
	 * @param pwd
	 */
	public void addNewAccount(Context context, String username, String pwd) {
		//密码为空时不记录
		if (pwd == null || TextUtils.isEmpty(pwd)) {
			return;
		}
		SharedPreferences pre = context.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
		// An existing entry for this name is simply overwritten and cannot grow the file, so
		// eviction runs only for new names.
		String old = pre.getString(username, "");
		SharedPreferences.Editor ed = pre.edit();
		if (TextUtils.isEmpty(old)) {

			Map<String,?> map = pre.getAll();
			Iterator<? extends Entry<String, ?>> it = map.entrySet().iterator();
			// it.remove shrinks map, so the loop stops once four entries remain and the new one
			// brings the total back to five. Example: with five stored and the last-login account
			// iterated first, that account is kept and the second entry is removed, leaving four.
			while (it.hasNext()&&map.size()>= 5) {
				Entry<String,?> e = it.next();
				String lastName = (String) SPUtils.get(context, SP_FILE, LAST_LOGIN_ACCOUNT, "");
				// The account saved as the last login is never evicted.
				if(!e.getKey().equals(lastName)){
					it.remove();
					ed.remove(e.getKey());
				}
			}
		}
		// The removals queued on ed and the new entry are written together by one synchronous
		// commit.
		ed.putString(username, pwd);
		ed.commit();
	}
	
	public void getNoticInfo(final HttpCallBack<List<NewsInfo>> callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// No parameters; success passes the list of NewsInfo from the response data.
		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.SDK_NEWS,
				new ResultCallback<BaseModel<List<NewsInfo>>>() {
					@Override
					public void httpSuccess(BaseModel<List<NewsInfo>> result) {
						Logs.i("LoginControll", "result:" + result);
						callBack.success(result.getData());
					}

					@Override
					public void httpFail(int code, String msg) {
						callBack.fail(msg);
					}
				});
	}

	public void checkHeartBeat(String uid, String token, final HttpCallBack<LoginInfo> callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// uid+"" makes a String; a null uid becomes the text null.
		params.put("uid",uid+"");
		params.put("token",token);
		// Posted to HeartUrl rather than BaseUrl.
		OKHttpUtils.getInstance().doPost(params, BaseService.HeartUrl + BaseService.CHECK_HEARTBEAT_URL,
				new ResultCallback<BaseModel<LoginInfo>>() {
					@Override
					public void httpSuccess(BaseModel<LoginInfo> result) {
						Logs.i("LoginControll", "checkHeartBeat-result:" + result);
						// Code 1002 can arrive in a successful response, so it is checked here and
						// turned into fail, which HeartBeatHelper answers with a forced logout.
						if (result.getCode() == 1002) {
							//账号已被踢
							callBack.fail(result.getMsg());
							return;
						}
						callBack.success(result.getData());
					}

					@Override
					public void httpFail(int resultCode, String msg) {
						Logs.i("LoginControll", "checkHeartBeat-code:" + resultCode + ";msg:"+msg);
						// Only 1002 reaches the caller; any other failure code produces no
						// callback at all.
						if (resultCode == 1002) {
							//账号已被踢
							callBack.fail(msg);
							return;
						}
					}
				});
	}

	/**
	 * 移除本地账号
	 * @param context
	 * @param uname
	 * @return true-移除成功
	 */
	public boolean removeHistoryAccount(Context context,String uname) {
		try {
			SharedPreferences sp = context.getSharedPreferences(LoginControl.HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.remove(uname);
			ed.commit();
			// true means no exception occurred; it is also returned when uname was not stored.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks a saved uid and token against VERIFY_LOGIN_TOKEN on BaseUrl; unlike checkHeartBeat,
	 * every failure is passed on to fail.
	 */
	public void checkTokenFromServer(String uid, String token, final HttpCallBack<LoginInfo> callBack){
		Map<String,Object> params = new HashMap<>();
		params.put("uid",uid+"");
		params.put("token",token);

		OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.VERIFY_LOGIN_TOKEN,
				new ResultCallback<BaseModel<LoginInfo>>() {
					@Override
					public void httpSuccess(BaseModel<LoginInfo> result) {
						Logs.i("LoginControll", "checktoken-->result:" + result);
						callBack.success(result.getData());
					}

					@Override
					public void httpFail(int resultCode, String msg) {
						callBack.fail(msg);
					}
				});
	}
}
