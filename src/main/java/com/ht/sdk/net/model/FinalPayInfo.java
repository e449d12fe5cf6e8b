/*
 * Holds an order id and a payment URL, both strings set through plain setters.
 */
package com.ht.sdk.net.model;

public class FinalPayInfo {
    private String orderid;

    private String pay_url;

    public String getOrderid() {
        return orderid;
    }

    /**
     * Accessor names follow the field exactly, getPay_url and setPay_url.
     */
    public String getPay_url() {
        return pay_url;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    @Override
    public String toString() {
        return "FinalPayInfo{" +
                "orderid='" + orderid + '\'' +
                ", pay_url='" + pay_url + '\'' +
                '}';
    }
}
