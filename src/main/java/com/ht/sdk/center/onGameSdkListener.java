/*
 * Receives the results of the official SDK's own flows: init, login (the SDK login itself and the
 * server's check of its token), registration, logout, order creation and payment. SdkCenter keeps
 * one implementation that turns these results into the game's HtSdkCallBack codes; the login,
 * registration and pay screens report through SdkCenter.getGameListener(). Each fail method gets
 * a message meant for the log.
 */
package com.ht.sdk.center;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.net.model.LoginInfo;

public interface onGameSdkListener {

    void onInitSuccess();

    void onInitFail(String errMsg);

    /**
     * The SDK login succeeded; the token still has to be checked with the server.
     */
    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFail(String errMsg);

    /**
     * The server accepted the token of the login; user is what the game receives.
     */
    void onLoginCheckServerSuccess(HtUser user);

    /**
     * A new account was registered. isQuickRegist is true for the one-tap registration, whose
     * generated name and password are shown to the user before logging in.
     */
    void onRegistSuccess(String uname, String pwd, boolean isQuickRegist);

    void onLogoutSuccess();

    void onLogoutFail(String errMsg);

    /**
     * The server created the order; info carries the order id it returned.
     */
    void getOrderSuccess(HtPayInfo info);

    void getOrderFail(String errMsg);

    void onPaySuccess();

    void onPayFail(String errMsg);
}
