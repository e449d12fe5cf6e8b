/*
 * Navigation inside the login dialog. The login pages (account, phone, quick registration,
 * forgotten password, logout confirmation) call these methods, and LoginNewDialog answers by
 * putting the asked page into its container, showing an agreement, logging in as a visitor or
 * closing itself.
 */
package com.ht.sdk.layout.login;

public interface IClickCallback {

    void onClickRegister();

    void onForgetPassword();

    void onClickAcountLogin();

    void onClickPhoneLogin();

    /**
     * type 1 shows the user agreement, 2 the privacy policy.
     */
    void onClickAgreement(int type);

    /**
     * Logs in with a visitor (trial) account.
     */
    void onTravleAccountLogin();

    void dismiss();
}
