/*
 * Stand-in for the Xiaomi game-center SDK's purchase description: no real SDK can be had here. It
 * holds the order id, the game's user info and the amount that XiaoMiSDK sets before miUniPay;
 * getCpOrderId lets tests read the order passed (see MiCommplatform.lastBuyInfo).
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private int amount;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCpOrderId() {
        return this.cpOrderId;
    }
}
