/*
 * Holds the result of the ad-init request. AdSDKService receives it as the data part of a
 * BaseModel and passes it to the caller's HttpCallBack on success. It is a plain mutable bean with
 * no validation, so a field the server omits stays at its default of 0 or null.
 */
package com.ht.sdk.reward.service;

import java.util.HashMap;

public class AdInitResponse {
    // 是否是广告用户
    private int isAdver;
    // 广告参数
    private HashMap<String, String> adverParams = new HashMap<>();
    private String platformUserId;
    private int uid;
    private String uname;
    private String token;

    public HashMap<String, String> getAdverParams() {
        return adverParams;
    }

    public int getIsAdver() {
        return isAdver;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setAdverParams(HashMap<String, String> adverParams) {
        this.adverParams = adverParams;
    }

    public void setIsAdver(int isAdver) {
        this.isAdver = isAdver;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        // Prints every field as it is, including the token and the whole parameter map.
        return "AdInitResponse{" +
                "isAdver=" + isAdver +
                ", adverParams=" + adverParams +
                ", platformUserId='" + platformUserId + '\'' +
                ", uid=" + uid +
                ", uname='" + uname + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
