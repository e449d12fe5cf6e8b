/*
 * Holds a server config: policy and user URLs, flag and status ints, a permission interval and a
 * permission page switch, plus two string maps of ad and platform params. The maps start empty and
 * the permission fields start with values, so an unfilled config still reads usable values.
 * Getters return the stored maps themselves, and setters keep the caller's maps, so both sides
 * share one instance.
 */
package com.ht.sdk.net.model;

import java.util.HashMap;
import java.util.Map;

public class MidServerConfig {
    private String policyUrl;
    private String userUrl;

    private int flag;
    private int status;
    //权限申请间隔处理（单位秒1800，默认30分钟）
    private int showPermissionPer = 1800;
    //自定义权限申请页（0不显示1显示）
    private int showPermissionView = 0;

    /**
     * Starts as an empty HashMap, so getAdverParams does not return null unless
     * setAdverParams(null) was called.
     */
    private HashMap<String, String> adverParams = new HashMap<>();
    private HashMap<String, String> platformParams = new HashMap<>();

    /**
     * Returns the live map; a put by the caller changes this config.
     */
    public HashMap<String, String> getAdverParams() {
        return adverParams;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Declared as Map while setPlatformParams takes a HashMap; it returns the same live instance
     * either way.
     */
    public Map<String, String> getPlatformParams() {
        return platformParams;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    /**
     * Returns 1800 unless changed; setShowPermissionPer accepts any int, including 0 or negatives.
     */
    public int getShowPermissionPer() {
        return showPermissionPer;
    }

    /**
     * Returns 0 unless setShowPermissionView was called.
     */
    public int getShowPermissionView() {
        return showPermissionView;
    }

    public int getStatus() {
        return status;
    }

    public String getUserUrl() {
        return userUrl;
    }

    /**
     * Stores the caller's map reference without copying; passing null replaces the empty default.
     */
    public void setAdverParams(HashMap<String, String> adverParams) {
        this.adverParams = adverParams;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Stores the given map as is, so changes made by the caller afterwards show through
     * getPlatformParams.
     */
    public void setPlatformParams(HashMap<String, String> platformParams) {
        this.platformParams = platformParams;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public void setShowPermissionPer(int showPermissionPer) {
        this.showPermissionPer = showPermissionPer;
    }

    public void setShowPermissionView(int showPermissionView) {
        this.showPermissionView = showPermissionView;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    @Override
    public String toString() {
        return "MidServerConfig{" +
                "policyUrl='" + policyUrl + '\'' +
                ", userUrl='" + userUrl + '\'' +
                ", flag=" + flag +
                ", status=" + status +
                ", showPermissionPer=" + showPermissionPer +
                ", showPermissionView=" + showPermissionView +
                ", adverParams=" + adverParams +
                ", platformParams=" + platformParams +
                '}';
    }
}
