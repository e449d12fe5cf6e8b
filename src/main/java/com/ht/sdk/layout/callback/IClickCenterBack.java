/*
 * Navigation inside the user-centre dialog. The pages of the centre (CenterView and the pages it
 * opens) call these methods, and CenterControllDialog answers by putting the asked page into its
 * container, or by opening customer service or logging out.
 */
package com.ht.sdk.layout.callback;

public interface IClickCenterBack {

    void toGoCoupon();

    /**
     * Back to the main page of the centre.
     */
    void toGoBack();

    void toCustomerView();

    void toChangePwdView();

    void toLogoutView();

    void toBindPhoneView();

    void toFcmView();
}
