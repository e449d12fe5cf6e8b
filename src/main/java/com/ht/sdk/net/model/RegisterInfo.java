/*
 * Registration result with seven String fields: user name, uid, session id, password, fcm, bind
 * phone and phone. Unlike LoginInfo, getFcm and getBindPhone here return null when unset, not "0",
 * so callers must check for null.
 */
package com.ht.sdk.net.model;

public class RegisterInfo {
    /**
     * Fields have no modifier, so same-package code can read or write them directly, bypassing the
     * setters.
     */
    String bindPhone;
    String fcm;
    String phone;
    String pwd;
    String sessionid;
    String uid;
    String uname;

    public String getBindPhone() {
        return bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        // The label printed is RegisterModel, not the class name; the password appears in the
        // output as stored.
        return "RegisterModel{" +
                "uname='" + uname + '\'' +
                ", uid='" + uid + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", pwd='" + pwd + '\'' +
                ", fcm='" + fcm + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
