/*
 * Holds one role report: the user, the server and role, the role's level, currency, power and vip
 * values, and which kind of event is being reported. reportType takes one of the TYPE_* codes and
 * defaults to TYPE_ROLE_ENTER (3), so an object whose type is never set reports a role entering.
 * Accessors copy values in and out with no checks. totalCurrency, power and vip start as the
 * string "0", roleLevel starts at 0, and the other strings start as null.
 */
package com.ht.sdk.entity;

public class HtRoleInfo {

    /**
     * Event codes 1 to 5 stand, in order, for choose server, create role, enter, update and exit.
     * They are plain ints rather than an enum, so any int can end up in reportType.
     */
    public static final int TYPE_CHOOSE_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ROLE_ENTER = 3;
    public static final int TYPE_ROLE_UPDATE = 4;
    public static final int TYPE_ROLE_EXIT = 5;


    /**
     * 用户ID
     */
    private String userId;
    /**
     * gameId and adId, like userId, are carried only through their accessors and are left out of
     * toString.
     */
    private String gameId;
    private String adId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色等级
     */
    private int roleLevel;
    /**
     * 上报类型，取值见 TYPE_* 常量
     */
    private int reportType = TYPE_ROLE_ENTER;
    /**
     * 区服ID
     */
    private String serverID;
    /**
     * 区服名称
     */
    private String serverName;
    /**
     * roleCreateTime 创建角色的时间
     */
    private String roleCreateTime;
    /**
     * roleID 角色ID
     */
    private String roleID;
    /**
     * totalCurrency 玩家总资产
     */
    private String totalCurrency = "0";
    /**
     * power 玩家战力
     */
    private String power = "0";
    /**
     * vip 玩家vip等级
     */
    private String vip = "0";

    public String getAdId() {
        return adId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPower() {
        return power;
    }

    public int getReportType() {
        return reportType;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getTotalCurrency() {
        return totalCurrency;
    }

    public String getUserId() {
        return userId;
    }

    public String getVip() {
        return vip;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    /**
     * No range check is made, so a value outside 1..5 is stored as given.
     */
    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTotalCurrency(String totalCurrency) {
        this.totalCurrency = totalCurrency;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prints under the label RoleInfo and skips userId, gameId and adId. roleLevel is wrapped
        // in quotes although it is an int, while roleCreateTime and vip print without quotes, so a
        // null shows as a bare null.
        return "RoleInfo{" +
                "reportType=" + reportType +
                ", roleId='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", serverId='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", totalCurrency='" + totalCurrency + '\'' +
                ", power='" + power + '\'' +
                ", vip=" + vip +
                '}';
    }
}
