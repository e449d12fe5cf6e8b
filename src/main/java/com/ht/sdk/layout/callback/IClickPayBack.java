/*
 * Navigation inside the pay dialog. PayView and MyCouponsView call these methods, and
 * PayControllDialog answers by closing, by switching between the pay page and the coupon list,
 * or by keeping the number of usable coupons for the next pay page.
 */
package com.ht.sdk.layout.callback;

import com.ht.sdk.net.model.Coupon;

public interface IClickPayBack {

    void closePay();

    /**
     * Back to the pay page, with no coupon chosen.
     */
    void toGoBack();

    /**
     * Back to the pay page with the coupon the user picked.
     */
    void useCoupon(Coupon coupon);

    /**
     * Opens the coupon list for an order of money (in fen).
     */
    void toShowCouponView(int money);

    /**
     * Reports how many coupons can be used for the order.
     */
    void returnTotalNum(int num);
}
