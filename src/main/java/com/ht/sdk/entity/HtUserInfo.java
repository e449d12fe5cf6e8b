/*
 * The old form of the logged-in user, returned by the deprecated MidGameApi.getUserInfo: the same
 * user id, user name and token as HtUser, copied into a new object on each call. Games should use
 * HtUser from getUser or from the login callback instead.
 */
package com.ht.sdk.entity;

@Deprecated
public class HtUserInfo {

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
        return "HtUserInfo{" +
                "userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
