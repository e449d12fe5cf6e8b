/*
 * Describes an app update: new version string, download URL, update type, app name and a size
 * string already formatted with its unit. The three static constants give names to the updateType
 * values, and the static getters only return those constants. Instance fields are filled through
 * setters and returned unchanged.
 */
package com.ht.sdk.net.model;

import java.io.Serializable;

public class UpdateInfo implements Serializable {


    private String newVersion;
    private String newVersionUrl;

    /**
     * Compare getUpdateType against these; updateType itself is a plain int, 0 until set, which
     * equals UPDATE_NO.
     */
    public static final int UPDATE_NO = 0;
    public static final int UPDATE_UNFORCE = 1;
    public static final int UPDATE_FORCE = 2;
    /**
     * 更新标识：0 不升级；1 非强制升级；2强制升级
     */
    private int updateType;

    private String appName;

    /**
     * Static, so callable without an instance; returns the constant just as reading UPDATE_FORCE
     * would.
     */
    public static int getUpdateForce() {
        return UPDATE_FORCE;
    }

    public static int getUpdateNo() {
        return UPDATE_NO;
    }

    public static int getUpdateUnforce() {
        return UPDATE_UNFORCE;
    }

    public String getAppName() {
        return appName;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    /**
     * softSize is declared near the end of the class; it is returned as set, with no parsing of
     * the number or unit.
     */
    public String getSoftSize() {
        return softSize;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setNewVersionUrl(String newVersionUrl) {
        this.newVersionUrl = newVersionUrl;
    }

    public void setSoftSize(String softSize) {
        this.softSize = softSize;
    }

    /**
     * No check against the three constants, so any int can be stored.
     */
    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * 大小，已经格式化单位
     */
    private String softSize;

    @Override
    public String toString() {
        // Prints the five instance fields; the static constants are not included.
        return "UpdateInfo{" +
                "newVersion='" + newVersion + '\'' +
                ", newVersionUrl='" + newVersionUrl + '\'' +
                ", updateType=" + updateType +
                ", appName='" + appName + '\'' +
                ", softSize='" + softSize + '\'' +
                '}';
    }
}
