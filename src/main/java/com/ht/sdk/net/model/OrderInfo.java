/*
 * Holds an order id plus ext and hotline strings, each set and read through plain accessors with
 * no checks.
 */
package com.ht.sdk.net.model;

public class OrderInfo {
    private String orderid;

    private String ext;

    private String hotline;

    public String getExt() {
        return ext;
    }

    public String getHotline() {
        return hotline;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @Override
    public String toString() {
        // Prints all three fields single-quoted; fields never set print as null.
        return "OrderInfo{" +
                "orderid='" + orderid + '\'' +
                ", ext='" + ext + '\'' +
                ", hotline='" + hotline + '\'' +
                '}';
    }
}
