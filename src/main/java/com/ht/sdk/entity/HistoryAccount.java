/*
 * One account saved on this device: its user name and password, and for the last login also the
 * uid and token. LoginControl fills it from SharedPreferences (the last login and the list of
 * earlier accounts) and the login screens offer it again. toString leaves out the password and
 * the token, because the object is written to the log.
 */
package com.ht.sdk.entity;

public class HistoryAccount {

    private String uname;
    private String pwd;
    private String token;
    private String uid;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "HistoryAccount{uname='" + uname + "', uid='" + uid + "'}";
    }
}
