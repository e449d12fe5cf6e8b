/*
 * Holds the SDK's server address settings and the fixed request paths that callers append to them.
 * setDomain stores the root in URL and derives BaseUrl from it by adding "/api", and
 * setHeardDoMain does the same for HeartUrl. All three fields are static, so every instance sees
 * the latest values, including instances of subclasses such as SystemService. The path constants
 * only form full addresses once setDomain has run; QUICK_LOGIN_BY_PHONE, the one full address kept
 * here, is built by setDomain too ("X/api/").
 */
package com.ht.sdk.net.service;

public class BaseService {

    public static BaseService bs;

    /**
     * Builds one shared instance on the first call and returns that same object on every later
     * call. It is always a plain BaseService, never a subclass.
     */
    public static BaseService create() {
        if (bs == null) {
            bs = new BaseService();
        }
        return bs;
    }


    /**
     * The root address given to setDomain. It stays null until setDomain is called.
     */
    public static String URL;


    public static final String SDK_INIT_URL = "/common/sdk/init";//sdk初始化获取配置信息

    public static final String RANDOM_ACCOUNT_URL = "/member/fastreg";//一键注册

    public static final String LOING_VISITOR = "/member/tourist";//游客登录

    public static final String LOGIN_URL = "/member/login";//登录

    public static final String VERIFY_LOGIN_TOKEN = "/member/token";//验证token

    public static final String LOGOUT_URL = "/member/unlogin";//退出登录


    public static final String SUBMIT_ROLE_URL = "/member/getUserInfo";//游戏角色数据上报

    public static final String REG_URL = "/member/reg";//注册

    public static final String BIND_PHONE_URL = "/member/bind_phone_code";//绑定手机号

    public static final String GET_PAY_ULR = "/paycenter/pay/prepay"; //下单

    public static final String GET_PHONE_CODE = "/member/code";//获取验证码

    public static final String CHANGE_PWD = "/member/password";//修改密码

    public static final String RETSET_PWD_URL = "/member/reset";//忘记密码

    public static String QUICK_LOGIN_BY_PHONE;//快速登录 (a full address, built by setDomain)

    public static final String UPDATE_URL = "/member/checkVersion";//检查更新

    public static final String CUSTOMER_URL = "/member/customer";//检查客服信息

    public static final String CUSTOMER_URL_NEW = "/common/get/gameCustomerLinkUrl";//检查游戏客服链接地址

    public static final String SEND_REPORT_RECORD = "/ad/report";//上报记录

    public static final String CHECK_AD_REPORT = "/paycenter/pay/report";//检查广告关联信息

    public static final String CHECK_HEARTBEAT_URL = "/member/heartbeat";//发送心跳

    public static final String GET_ORDER_URL = "/member/addOrder";//获取订单号

    public static final String CHECK_ORDER_PAY_RESULT = "/paycenter/pay/payQuery";//查询订单支付状态

    public static final String CHECK_ORDER_REPORT = "/paycenter/pay/report";//订单成功上报

    public static final String GET_GAME_COUPON_LIST_URL = "/coupon/game/available";//获取可用优惠券

    public static final String ACTIVATE_GAME_URL = "/member/device";//发送设备激活信息

    public static final String FCM_URL = "/member/setFcm";//设置防沉迷

    public static final String GET_ACCOUNT_COUPON_LIST_URL = "/coupon/list/have"; //获取账号优惠券列表

    public static final String USER_AGREEMENTURL = "/member/agreement";//用户协议接口

    public static final String SDK_NEWS = "/sdk/news";//sdk公告

    public static String HeartUrl;//心跳包地址

    public static String BaseUrl;


    /**
     * Example: setDomain("X") leaves URL as "X" and BaseUrl as "X/api", so the init request then
     * goes to "X/api/common/sdk/init".
     */
    public void setDomain(String url) {
        URL = url;
        BaseUrl = URL + "/api";
        QUICK_LOGIN_BY_PHONE = BaseUrl + "/";
    }

    /**
     * Only HeartUrl changes here, while URL and BaseUrl keep their values; for example, "H"
     * becomes "H/api".
     */
    public void setHeardDoMain(String heartUrl) {
        HeartUrl = heartUrl + "/api";
    }

}
