/*
 * Holds the result of a login: a platform user id, a numeric uid, a user name and a token, all set
 * and read through plain accessors.
 */
package com.ht.sdk.entity;

public class LoginReturn {

    private String platformUserId;
    /**
     * A primitive long, so an unset uid reads as 0 rather than null.
     */
    private long uid;
    private String uname;
    private String token;

    public String getPlatformUserId() {
        return platformUserId;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        // Prints the token in full along with the ids.
        return "LoginReturn{" +
                "platformUserId='" + platformUserId + '\'' +
                ", uid=" + uid +
                ", uname='" + uname + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
