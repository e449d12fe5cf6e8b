/*
 * Runs the game-facing SDK flow. init loads the remote game config and update info. login either
 * auto-logs in from a saved account or shows the login dialog, then checks the token with the
 * server. pay reports the order and opens the order dialog, and checkOrderPayResult polls the
 * server for the result. Every outcome passes through one onGameSdkListener built in the
 * constructor, which updates shared state (login flags, current login, role and pay info, device
 * uid) and forwards numeric result codes to the game's HtSdkCallBack. State lives in a lazily
 * created singleton plus static fields, and login and pay stop early until isInit is set.
 */
package com.ht.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.entity.PlatformConfig;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.FcmListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.layout.dialog.SwiAccountLoadingPop;
import com.ht.sdk.layout.dialog.UpdateDialog;
import com.ht.sdk.layout.dialog.deprecated.UserAccountDialog;
import com.ht.sdk.layout.floatview.FloatWindowManager;
import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.AdReportRecord;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.OrderInfo;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.util.UpdateUtil;
import com.ht.sdk.util.common.SystemUtil;
import com.ht.sdk.view.LoadingDialog;

public class SdkCenter {
    private static final String TAG = "SdkCenter";
    private static SdkCenter instance;
    /**
     * Set only by init; the listener's methods call it directly to deliver every result code to
     * the game.
     */
    private static HtSdkCallBack mSdkCallBack;

    //下单进行中标识(true 代表正在下单)
    public static boolean isGetOrderIng = false;

    /**
     * Filled in afterAgreePolicy with the site id and device identifiers, and handed out through
     * getRecordInfo.
     */
    private final AdReportRecord adRecordInfo = new AdReportRecord();
    /**
     * The Activity passed to init; callbacks use it for dialogs and toasts, even when a public
     * method received its own Activity.
     */
    static Activity mContext;
    /**
     * Set only after the server accepts the token and cleared on logout; logout uses it to decide
     * whether a server request is needed.
     */
    private static LoginInfo mCurrentLoginInfo;
    /**
     * Gates login and pay; it becomes true through onInitSuccess or when the update check finds
     * nothing to install.
     */
    private boolean isInit;
    /**
     * True only between a successful token check and a successful logout; it gates logout, role
     * reporting, userFcm and the float window on resume.
     */
    private boolean isLogin;


    /**
     * Stored by pay so that onPaySuccess can read the order id and pass the same object to the ad
     * report.
     */
    private HtPayInfo mCurrentPayInfo;
    private HtRoleInfo mCurrentRoleInfo;
    private final SystemService mHttpManager;
    /**
     * Stays null until the config request returns, and becomes an empty GameConfig on failure;
     * checkIsJuveniles checks it for null.
     */
    private GameConfig mGameConfig;

    public onGameSdkListener onGameSdkListener;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static SdkCenter getInstance() {
        if (instance == null) {
            instance = new SdkCenter();
         }
        return instance;
    }

    public SdkCenter() {
        mHttpManager = new SystemService();
        // Turns SDK events into result codes for the game: 1001/-1002 for init, 2001/-2002 for
        // login, 3001/-3002/-3003 for pay and 4001/-4002 for logout.
        this.onGameSdkListener = new onGameSdkListener() {
            @Override
            public void onInitSuccess() {
                Logs.i("官方SDK初始化成功！");
                isInit = true;
                mSdkCallBack.onInitResult(1001);
            }
            @Override
            public void onInitFail(String errMsg) {
                Logs.i("官方SDK初始化失败！！");
                mSdkCallBack.onInitResult(-1002);
            }

            /**
             * 后台校验成功
             * @param user
             */
            @Override
            public void onLoginCheckServerSuccess(HtUser user) {
                // The only place that reports login success (2001) to the game, and only after the
                // server check in checkTokenFormServer passes.
                mSdkCallBack.onLoginResult(2001,user);
            }
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                Logs.i("官方SDK登陆成功，返回uid:" + loginInfo.getUid() + ", uname:" + loginInfo.getUname());
                // Reports nothing to the game yet; it passes the credentials to the server token
                // check, which ends in onLoginCheckServerSuccess or onLoginFail.
                checkTokenFormServer(loginInfo.getUid(),loginInfo.getToken(),loginInfo.getUname(),loginInfo.getPwd());
            }
            @Override
            public void onLoginFail(String errMsg) {
                Logs.e("官方SDK登陆失败：" + errMsg);
                mSdkCallBack.onLoginResult(-2002,null);
            }

            @Override
            public void onLogoutSuccess() {
                Logs.i("官方SDK注销成功！");
                // Tears down in this order: ad report, float window, heartbeat, auto-login off,
                // then clearing the current login, role and pay info. Code 4001 goes out last, so
                // the game only sees the fully cleared state.
                isLogin=false;
                AdSDK.getInstance().logoutReport();
                //注销成功 浮窗消失
                FloatWindowManager.getInstance().onDestroyFloatView();
                //清除心跳
                HeartBeatHelper.getHerper().stop();

                // With auto-login off, the next login call shows the login dialog even though a
                // saved account exists.
                LoginControl.getInstance().setAutoLogin(mContext,false);

                mCurrentLoginInfo=null;
                mCurrentRoleInfo=null;
                mCurrentPayInfo=null;
                //置空参数
                SdkCenter.getInstance().getDeviceParam().setUid("0");

                mSdkCallBack.onLogoutResult(4001);

            }
            @Override
            public void onLogoutFail(String errMsg) {
                Logs.e("官方SDK注销失败：" + errMsg);
                mSdkCallBack.onLogoutResult(-4002);
            }

            @Override
            public void onPaySuccess() {
                Logs.i("官方SDK支付成功！");
                // Takes the order id from mCurrentPayInfo, which pay stored, so pay must have run
                // for this order.
                mSdkCallBack.onPayResult(3001,getCurrentPayInfo().getOrderID());
                AdSDK.getInstance().payReport(mCurrentPayInfo);
                // Clearing the flag lets the next pay call open a new order dialog.
                isGetOrderIng=false;
            }

            @Override
            public void onPayFail(String errMsg) {
                Logs.e("官方SDK支付失败：" + errMsg);
                isGetOrderIng=false;
                mSdkCallBack.onPayResult(-3002,errMsg);
            }

            @Override
            public void getOrderSuccess(HtPayInfo info) {
                Logs.i("官方SDK下单成功！");
                //调用广告分包的下单接口
                AdSDK.getInstance().getOrderReport(info.getOrderID(), info.getMoney());
            }

            @Override
            public void getOrderFail(String errMsg) {
                Logs.e("官方SDK下单失败：" + errMsg);
                mSdkCallBack.onPayResult(-3003,errMsg);
            }

            @Override
            public void onRegistSuccess(String uname, String pwd,boolean isQuickRegist) {
                Logs.i("官方SDK注册成功！");
                // A quick registration first shows the generated credentials. Login starts only
                // when that dialog reports success; its onFail does nothing, so no login follows.
                if(isQuickRegist){
                    //弹出注册成功弹窗
                    DialogManager.showQuickRegistView(mContext,uname, pwd, new SDKResultListener() {
                        @Override
                        public void onSuccess(Bundle data) {
                            afterRegistSuccessToLogin(uname, pwd);
                        }
                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                        }
                    });
                }else {
                    afterRegistSuccessToLogin(uname,pwd);
                }

                //注册成功 清除所有弹窗
                LoginControl.getInstance().clearAllDialog();
            }



        };
    }

     /**
      * Logs in with the new credentials and then goes through onLoginSuccess, so the token is
      * still checked by the server. The typed password is copied onto the response before the
      * account is saved to history, and on failure the game gets -2002.
      */
     private void afterRegistSuccessToLogin(String uname,String pwd){

         LoadingDialog.showDialogForLoading(mContext, "登录中...");

         LoginControl.getInstance().loginByAccount(uname, pwd, new HttpCallBack<LoginInfo>() {
             @Override
             public void success(LoginInfo loginInfo) {
                 loginInfo.setPwd(pwd);

                 getGameListener().onLoginSuccess(loginInfo);
                 AdSDK.getInstance().registReport("account",uname);
                 LoginControl.getInstance().addNewAccount(mContext,uname,pwd);
             }

             @Override
             public void fail(String e) {
                 Toast.makeText(mContext, e, Toast.LENGTH_SHORT).show();
                 getGameListener().onLoginFail("登陆请求失败~");
             }
         });
     }

    public onGameSdkListener getGameListener() {
        return onGameSdkListener;
    }


    /**
     * The callback and Activity must be stored first, because every later listener call and dialog
     * depends on them. A successful config request continues in afterAgreePolicy; a failed one
     * stores an empty GameConfig and reports -1002.
     */
    public void init(final Activity context, final HtSdkCallBack sdkListener) {
        mSdkCallBack=sdkListener;
        mContext = context;
        //设置请求域名
        BaseService.create().setDomain(Config.SERVER);
        BaseService.create().setHeardDoMain(Config.HEARD_SERVER);
        Logs.i(TAG,"BaseService-->>"+ BaseService.URL);


        //获取广告分包的渠道ID，有则替换平台的渠道ID
       try {
           // A channel id of "123" becomes site id 123. A non-numeric id makes parseInt throw,
           // which is caught and logged, and the platform's site id stays as it was.
           PlatformConfig platFormInfo = MidGameConfig.getInstance().getGameConfig();
           String advChannelId = AdSDK.getInstance().getchannelId(context);
           Logs.i(TAG, "广告分包的渠道ID：" + advChannelId);
           if (!TextUtils.isEmpty(advChannelId)) {
               platFormInfo.setSiteId(Integer.parseInt(advChannelId));
           }
       }catch (Exception e){
           Logs.e(TAG,"更换广告分包的渠道出错了！！！");
       }

        Logs.i(TAG, "平台当前的参数：" + MidGameConfig.getInstance().getGameConfig());

        //远程获取游戏配置参数
        mHttpManager.getGameConfigFromServer(new HttpCallBack<GameConfig>() {
            @Override
            public void success(GameConfig gameConfig) {
                mGameConfig=gameConfig;
                afterAgreePolicy(context);
            }

            @Override
            public void fail(String e) {
                mGameConfig=new GameConfig();
                getGameListener().onInitFail("初始化请求失败~");
            }
        });
    }


    /**
     * Returns the shared device object, so a setUid on it here is seen by every other reader.
     */
    public DeviceParameter getDeviceParam() {
        return  MidGameConfig.getInstance().getDevice();
    }

    /**
     * Copies the server's order id and ext into the caller's payInfo before reporting the order
     * and showing the pay dialog; on failure it shows a toast and reports -3003.
     */
    private void requestPayOrderInfo(final Activity ctx, final HtPayInfo payInfo) {
        LoadingDialog.showDialogForLoading(ctx, "正在获取订单....");

        //此处请求订单信息
        PayControl.getInstance().requestOrderByService(ctx, payInfo, new HttpCallBack<OrderInfo>() {
            @Override
            public void success(OrderInfo orderInfo) {
                payInfo.setOrderID(orderInfo.getOrderid());
                payInfo.setExt(orderInfo.getExt());
                Logs.i(TAG,"get order end payinfo:"+payInfo);
                getGameListener().getOrderSuccess(payInfo);
                PayControl.getInstance().createPayControllDialog(mContext, payInfo).show(ctx.getFragmentManager(), "paydialog");
            }

            @Override
            public void fail(String e) {
                Toast.makeText(mContext, "下单失败", Toast.LENGTH_SHORT).show();
                getGameListener().getOrderFail("下单失败");
            }
        });
    }


    /**
     * Fills the ad record and starts the ad SDK, then checks for an update. If an update is
     * required, only the UpdateDialog is shown and init is not reported here. Otherwise, and also
     * when the check request fails, init completes with onInitSuccess.
     */
    public void afterAgreePolicy(Activity context){
        //获取设备信息
        final DeviceParameter mDeviceParam = getDeviceParam();

        adRecordInfo.setAdId(CommonUtil.getSiteId(context));
        if (mDeviceParam != null) {
            adRecordInfo.setImei(mDeviceParam.getImei());
            adRecordInfo.setOaid(mDeviceParam.getOaid());
            adRecordInfo.setUuid(mDeviceParam.getUuid());
        }

        Logs.i(TAG,"deviceInfo:"+getDeviceParam());
        AdSDK.getInstance().afterPassPermissionInit(context);

        final String gameVersion = SystemUtil.getVersion(context);
        //获取更新信息
        mHttpManager.checkUpdate(gameVersion, new HttpCallBack<UpdateInfo>() {
            @Override
            public void success(UpdateInfo info) {
                //要检查是否要更新
                boolean checkIsUpdate = UpdateUtil.checkIsUpdate(mContext, info);
                if (checkIsUpdate) {
                    UpdateDialog updateDialog = new UpdateDialog(info);
                    updateDialog.show(mContext.getFragmentManager(), "updateDialog");
                } else {
                    isInit = true;
                    getGameListener().onInitSuccess();
                }
            }

            @Override
            public void fail(String errMsg) {
                getGameListener().onInitSuccess();
            }
        });
    }


    public GameConfig getGameConfig(){
        return  mGameConfig;
    }

    public PlatformConfig getPlatFormInfo() {
        return MidGameConfig.getInstance().getGameConfig();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isInit() {
        return isInit;
    }

    public AdReportRecord getRecordInfo() {
        return adRecordInfo;
    }

    public Context getContext() {
        return mContext;
    }

    public HtPayInfo getCurrentPayInfo() {
        return mCurrentPayInfo;
    }

    public LoginInfo getLoginInfo() {
        return mCurrentLoginInfo;
    }

    public HtRoleInfo getmCurrentRoleInfo() {
        return mCurrentRoleInfo;
    }

    /**
     * 用户登陆
     *
     * @param mContext
     */
    public void login(final Activity mContext) {
        // Reports -2002 through onLoginFail before any dialog appears.
        if (!isInit) {
            getGameListener().onLoginFail("未初始化");
            return;
        }
        //登陆前清除浮窗
        FloatWindowManager.getInstance().onDestroyFloatView();

        //获取上次登陆的账号
        final HistoryAccount lastLoginAccount = LoginControl.getInstance().getLastLoginAccount(mContext);
        Logs.i(TAG,"--sdklogin--lastLoginAccount uid:"+lastLoginAccount.getUid()+", uname:"+lastLoginAccount.getUname());
        Logs.i(TAG,"isautologin:"+LoginControl.getInstance().isAutoLogin(SdkCenter.mContext));
        // Auto-login needs a saved token, uid and name plus the auto-login flag.
        // checkTokenFormServer blanks the saved account and logout turns the flag off, so after
        // either of those the login dialog is shown.
        if(!TextUtils.isEmpty(lastLoginAccount.getToken())&&!TextUtils.isEmpty(lastLoginAccount.getUid())
                && !TextUtils.isEmpty(lastLoginAccount.getUname())
                && LoginControl.getInstance().isAutoLogin(SdkCenter.mContext)) {
            SwiAccountLoadingPop swiAccountPop = new SwiAccountLoadingPop(mContext, lastLoginAccount.getUname());

            swiAccountPop.setSwiAccountCallBack(lastLoginAccount.getUname() + "", new SDKResultListener() {
                @Override
                public void onSuccess(Bundle data) {
                    // Rebuilds LoginInfo from the saved account and feeds it into onLoginSuccess,
                    // so the saved token is still checked by the server.
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setUid(lastLoginAccount.getUid());
                    loginInfo.setUname(lastLoginAccount.getUname());
                    loginInfo.setPwd(lastLoginAccount.getPwd());
                    loginInfo.setToken(lastLoginAccount.getToken());
                    AdSDK.getInstance().loginReport("account");
                    getGameListener().onLoginSuccess(loginInfo);
                }
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    //显示登陆窗口
                    LoginControl.getInstance().createLoginDialog(SdkCenter.mContext,false).show(SdkCenter.mContext.getFragmentManager(), "logindialog");
                }
            });
            //延迟1秒显示自动登陆弹窗
            Handler mHandler=new Handler();
            // The no-argument Handler uses the calling thread's Looper, so login must run on a
            // thread that has one, such as the UI thread.
            mHandler.postDelayed(swiAccountPop::showPop,1000);
        } else {
            //直接显示登陆窗口
            LoginControl.getInstance().createLoginDialog(SdkCenter.mContext,false).show(SdkCenter.mContext.getFragmentManager(), "logindialog");
        }
    }


    /**
     * 用户登出
     */
    public void logout(Activity context) {
        Logs.i(TAG,"--begin to sdkLogout--");
        // Reports -4002 when the user is not logged in.
        if (!isLogin) {
            getGameListener().onLogoutFail("用户未登陆");
            return;
        }
        // A known account is logged out on the server first. Otherwise the same local teardown
        // runs right away.
        if (mCurrentLoginInfo != null) {
            //有登陆账号 请求注销接口
            LoadingDialog.showDialogForLoading(context, "正在注销...");

            LoginControl.getInstance().logout(mCurrentLoginInfo.getUname(), mCurrentLoginInfo.getUid(), new UserAccountDialog.LogoutCallback() {
                @Override
                public void success(String msg) {
                    getGameListener().onLogoutSuccess();
                }

                @Override
                public void fail(String errMsg) {
                    getGameListener().onLogoutFail("注销请求失败~");
                }
            });
        } else {
            getGameListener().onLogoutSuccess();
        }
    }



    /**
     * 退出游戏 此处是游戏内部调用 显示退出弹窗
     * @param activity 上下文
     * @param exitListener 退出页面回调
     * */
    public void exit(Activity activity, ExitListener exitListener) {
        // Only shows the exit dialog; the ExitListener is passed through to it.
        Logs.i(TAG,"--begin to sdkExit--");
        //显示退出弹窗页面
        DialogManager.showExitDialog(activity, exitListener);
    }


    /**
     * Retries once: the first failure turns flag from false to true and queries again after 5000
     * ms. A second failure turns it back to false and reports -3002, and a success also resets it,
     * so each order starts from false.
     */
    public void checkOrderPayResult(final String orderid) {
        //拿到订单号请求后台进行订单查询
        PayControl.getInstance().checkOrderPayResult(orderid, new HttpCallBack<String>() {
            @Override
            public void success(String s) {
                flag = false;
                getGameListener().onPaySuccess();
            }

            @Override
            public void fail(String e) {
                // 首次失败5秒后重新查询，再次失败才上报失败
                flag = !flag;
                if (flag) {
                    new Handler().postDelayed(() -> {
                        Logs.i(TAG,"再次查询支付结果~");
                        checkOrderPayResult(orderid);
                    }, 5 * 1000);
                } else {
                    getGameListener().onPayFail("订单查询失败~");
                    Toast.makeText(mContext, e, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared by every order query, and used to tell a first failed query from a repeated one.
     */
    boolean flag = false;

    public void checkTokenFormServer(String uid, String token,String uname,String pwd) {
        //只要是进入这个回调，即重置上次登陆记录。
        LoginControl.getInstance().setLastLoginAccount(mContext, "", "", "", "");

        LoadingDialog.showDialogForLoading(mContext, "验证登录...");
        LoginControl.getInstance().checkTokenFromServer(uid, token, new HttpCallBack<LoginInfo>() {
            @Override
            public void success(LoginInfo loginInfo) {
                Logs.i(TAG,"官方SDK登陆验证返回的uid:"+loginInfo.getUid());
                //后台验证用户合法性
                //设置为登陆状态
                loginInfo.setPwd(pwd);
                loginInfo.setUname(uname);
                // The typed name and password replace the response values before the login is
                // stored, so later logout and saved-account calls use them.
                mCurrentLoginInfo =loginInfo;
                //回调给游戏的用户信息
                HtUser mCurrentUser = new HtUser();
                mCurrentUser.setUserID(loginInfo.getUid());
                mCurrentUser.setUserToken(loginInfo.getToken());
                mCurrentUser.setUserName(loginInfo.getUname());

                //更新设备参数中的uid
                SdkCenter.getInstance().getDeviceParam().setUid(loginInfo.getUid());

                isLogin=true;

                LoginControl.getInstance().setAutoLogin(mContext,true);

                ToastUtils.customToast(mContext, loginInfo.getUname()+"");
                //显示浮窗
                FloatWindowManager.getInstance().showFloatWindows(mContext);

                Logs.i(TAG,"官方SDK最终登陆完毕之后的uid:"+loginInfo.getUid()+", uname:"+loginInfo.getUname());

                //保存上次登陆账号
                LoginControl.getInstance().setLastLoginAccount(mContext, loginInfo.getUname(), loginInfo.getPwd(), loginInfo.getUid(), loginInfo.getToken());

                //配置参数-是否调用防沉迷
                if (loginInfo.getLoginFcm() > 0) {
                    if (loginInfo.getFcm().equals("0")) {
                        //未经过实名制的账号弹出实名认证弹窗
                        DialogManager.showFcmDialog(mContext);
                    } else {
                        checkIsJuveniles(false);
                    }

                }
                //启动定时心跳的功能
                HeartBeatHelper.getHerper().start();

                //登陆最终成功之后回调登陆成功
                getGameListener().onLoginCheckServerSuccess(mCurrentUser);
            }

            @Override
            public void fail(String e) {
                Toast.makeText(mContext, e, Toast.LENGTH_SHORT).show();
                // The game gets -2002 and the login dialog opens again so the user can retry.
                getGameListener().onLoginFail("官方SDK登陆验证失败！");
                //返回登陆页面
                LoginControl.getInstance().createLoginDialog(mContext,false)
                        .show(mContext.getFragmentManager(), "logindialog");

            }
        });

    }

    /**
     * Reads the stored login, so it runs only after a successful login. With loginFcm 1, age 16
     * shows the minor tips, while age 20 with kfPageShow 1 shows the notice. A loginFcm of 2 gets
     * past the check in checkTokenFormServer but shows nothing here.
     */
    public void checkIsJuveniles(boolean isShowTips) {
        //防沉迷开启时：未成年弹出提示，否则按kfPageShow参数弹出防沉迷公告
        LoginInfo loginInfo = getLoginInfo();
        Logs.i("loginInfo.getLoginFcm():"+loginInfo.getLoginFcm()+"; loginInfo.getAge():"+loginInfo.getAge());
        if (loginInfo.getLoginFcm() == 1 && loginInfo.getAge()<18) {
            //未成年限制
            DialogManager.showMinorTipsDialog(mContext);
        } else if(loginInfo.getLoginFcm() == 1 && getGameConfig()!=null && getGameConfig().getKfPageShow() == 1){

            DialogManager.showFcmNoticeDialog(mContext);
        }
    }

    public void fouceLogout(String err) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        TextView title = new TextView(mContext);
        title.setText("账号异常警告");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        TextView content = new TextView(mContext);
        content.setText(err + "\n2秒后将自动退出账号！！");
        content.setPadding(10, 10, 10, 10);
        content.setGravity(Gravity.CENTER);
        content.setTextSize(18);

        // The dialog cannot be cancelled, and dismissing it calls logout, so it goes through the
        // normal logout flow and its result codes.
        builder.setCustomTitle(title)
                .setView(content)
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        logout(mContext);
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Dismisses the dialog after 2000 ms, which starts the logout, matching the two seconds
        // shown in the message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alertDialog.dismiss();
            }
        }, 2 * 1000);
    }

    /**
     * 提交角色信息
     */
    public void submitRoleInfo(final Activity mContext, HtRoleInfo roleInfo) {
        // The role is stored even when logged out, but it is only reported to the ad SDK while a
        // login is active.
        mCurrentRoleInfo = roleInfo;
        Logs.i(TAG,"--begin to sdkSubmitRole--"+"islogin:"+isLogin());
        if (isLogin()) {
            AdSDK.getInstance().onRoleinfo(mCurrentRoleInfo);
        }

    }

    public void pay(final Activity mContext, HtPayInfo payInfo) {
        if (!isInit()) {
            getGameListener().onPayFail("未初始化~");
            return;
        }

        // Stored before the real-name check, so a blocked payment still replaces the current pay
        // info.
        mCurrentPayInfo = payInfo;

        Logs.i(TAG,"--begin to pay--");

        //未实名认证用户不允许支付
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            // A non-zero payFcm blocks payment for accounts whose fcm is "0"; no pay result code
            // is sent in that case.
            if (loginInfo.getPayFcm() != 0) {
                if (loginInfo.getFcm().equals("0")) {
                    ToastUtils.toastShow(mContext, "未实名认证用户无法支付！");
                    return;
                }
            }
        }
        if(!isGetOrderIng) {
            isGetOrderIng=true;
            //调用广告下单上报接口记录orderid 和 金额
            AdSDK.getInstance().getOrderReport(payInfo.getOrderID(), payInfo.getMoney());
            //创建订单弹窗
            PayControl.getInstance().createPayControllDialog(SdkCenter.mContext, payInfo).show(mContext.getFragmentManager(), "paydialog");
        }else{
            ToastUtils.toastShow(SdkCenter.mContext,"正在下单，请勿重复操作！");
        }
    }

    @Deprecated
    public void openPublicDialog() {
        DialogManager.openPublicDialog(mContext);
    }

    /*实名认证：已实名则直接回调，否则弹出实名认证弹窗*/
    public void userFcm(final Activity mContext, FcmListener fcmListener) {
        // Returns without any callback when not logged in or when the listener is null.
        if (!isLogin || fcmListener == null) {
            //未登陆或参数为null，调用接口无效

            return;
        }
        final LoginInfo info = getLoginInfo();
        // An fcm of "1" answers at once with code 1; otherwise the real-name dialog opens and the
        // listener is not called here.
        if (info != null && info.getFcm().equals("1")) {
            //已经是实名认证了
           fcmListener.authentication(1,"你已经实名认证");
        } else {
            DialogManager.showFcmDialog(mContext);
        }
    }

    public void onPause(Activity context) {
        Logs.i(TAG,"sdk-->sdkOnPaus");
        AdSDK.getInstance().onPause(context);
    }

    public void onResume(Activity context) {
        Logs.i(TAG,"sdk-->sdkOnResume");
        if (isLogin()) {
            //显示浮窗
            FloatWindowManager.getInstance().showFloatWindows(context);
        }
        AdSDK.getInstance().onResume(context);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults){
        Logs.i(TAG,"sdk-->onRequestPermissionsResult");
        // Only the grant results are forwarded; the request code and permission names are dropped.
        AdSDK.getInstance().onRequestPermissionsResult(context, grantResults);
    }
}
