/*
 * Holds the app key, site id and platform id settings through plain accessors with no validation.
 */
package com.ht.sdk.entity;

public class PlatformConfig {

    private String appKey;
    /**
     * siteId has no preset and starts at 0, appKey starts at null, and the platform id below
     * starts at 100 unless setPlatformId replaces it.
     */
    private int siteId;
    //渠道号
    private int platformId = 100;

    public String getAppKey() {
        return appKey;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    @Override
    public String toString() {
        return "PlatformConfig{" +
                ", appKey='" + appKey + '\'' +
                ", siteId=" + siteId +
                ", platformId=" + platformId +
                '}';
    }
}
