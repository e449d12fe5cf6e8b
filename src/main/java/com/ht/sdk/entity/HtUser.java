/*
 * The logged-in user as the game sees it: user id, user name and session token. The SDK builds
 * one after every successful login, keeps it in MidGameConfig and passes it to
 * HtSdkCallBack.onLoginResult. toString leaves out the token, because the object is written to
 * the log.
 */
package com.ht.sdk.entity;

public class HtUser {

    private String userID;
    private String userName;
    private String userToken;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        return "HtUser{" +
                "userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
