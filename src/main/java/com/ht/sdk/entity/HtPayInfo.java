/*
 * One purchase as the game describes it when it calls pay: the amount in fen (money, an int, so
 * 600 is 6 yuan), the game's own order id (orderID), free extra text handed back untouched (ext),
 * the role and server that buy, and the product. The SDK fills in orderID and ext itself when its
 * server creates the order. toString is written to the log and prints every field.
 */
package com.ht.sdk.entity;

public class HtPayInfo {

    /**
     * Amount in fen; divided by 100 wherever it is shown in yuan.
     */
    private int money;
    private String orderID;
    private String ext;
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "HtPayInfo{" +
                "money=" + money +
                ", orderID='" + orderID + '\'' +
                ", ext='" + ext + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
