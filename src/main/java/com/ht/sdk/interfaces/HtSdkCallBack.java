/*
 * The single result callback the game hands to init. Every result arrives as a code: init 1001
 * on success (-1002 platform failure, -1004 init request failure); login 2001 with the user (a
 * negative code such as -2003 or -2004 with a null user); pay 3001 with the order id (-3002,
 * -3003, -3004 with a message); logout 4001 (otherwise a negative failure code).
 */
package com.ht.sdk.interfaces;

import com.ht.sdk.entity.HtUser;

public interface HtSdkCallBack {

    void onInitResult(int code);

    /**
     * user is set only with code 2001 and is null on every failure.
     */
    void onLoginResult(int code, HtUser user);

    void onLogoutResult(int code);

    /**
     * On success msg is the game's order id; on failure it is the reason.
     */
    void onPayResult(int code, String msg);
}
