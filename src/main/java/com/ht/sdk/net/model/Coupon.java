/*
 * Plain data class for one coupon: id, name, owner, type, a condition string, face value, validity
 * text, use condition, status, game id and two money amounts. Every field is set and read only
 * through accessors with no checks, so any value rules come from whoever fills it. Before a setter
 * runs, int fields read 0 and string fields read null.
 */
package com.ht.sdk.net.model;

public class Coupon {
    /**
     * Coupon identifier; being an int, an id that was never set reads as 0.
     */
    private int couponId;

    //优惠券名称
    private String couponName;
    //优惠券所有者
    private int couponMenberId;
    //优惠卷所属	竞技,非竞技
    private int couponType;
    //"优惠限制条件 1:元宝兑换 2:游戏"
    private String condition;
    //"面额"
    private int couponValue;
    //"有效期"
    private String validityDate;
    //"使用条件"
    private String useValue;
    //"优惠卷状态  1:生效  2:失效"
    private int status;
    //"游戏id"
    private int gameId;
    //"满减金额"
    private int reduceMoney;
    //"付款金额"
    private int payMoney;

    /**
     * condition is a String even though its codes are numbers, so checks against those codes must
     * compare text such as "1", not ints.
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Returns 0 when setCouponId was never called.
     */
    public int getCouponId() {
        return couponId;
    }

    public int getCouponMenberId() {
        return couponMenberId;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public int getGameId() {
        return gameId;
    }

    public int getPayMoney() {
        return payMoney;
    }

    /**
     * Returned as set; nothing here relates reduceMoney to payMoney or couponValue.
     */
    public int getReduceMoney() {
        return reduceMoney;
    }

    /**
     * A plain int with no check, so values other than the two listed ones can be stored and
     * returned.
     */
    public int getStatus() {
        return status;
    }

    /**
     * useValue is free text, separate from the int reduceMoney and payMoney amounts, so no
     * arithmetic is done on it here.
     */
    public String getUseValue() {
        return useValue;
    }

    /**
     * Validity comes back as a String exactly as set; nothing here parses it or compares it to the
     * current time.
     */
    public String getValidityDate() {
        return validityDate;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCouponMenberId(int couponMenberId) {
        this.couponMenberId = couponMenberId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public void setReduceMoney(int reduceMoney) {
        this.reduceMoney = reduceMoney;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    /**
     * Prints every field in declaration order; strings are single-quoted, ints are printed bare.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "couponId=" + couponId +
                ", couponName='" + couponName + '\'' +
                ", couponMenberId=" + couponMenberId +
                ", couponType=" + couponType +
                ", condition='" + condition + '\'' +
                ", couponValue=" + couponValue +
                ", validityDate='" + validityDate + '\'' +
                ", useValue='" + useValue + '\'' +
                ", status=" + status +
                ", gameId=" + gameId +
                ", reduceMoney=" + reduceMoney +
                ", payMoney=" + payMoney +
                '}';
    }
}
