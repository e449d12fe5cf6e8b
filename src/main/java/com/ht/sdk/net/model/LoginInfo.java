/*
 * Holds a login result: token, user name and uid, phone and bound phone, password, an fcm string,
 * age, a new-registration flag and two int fields loginFcm and payFcm. Accessors are plain except
 * getBindPhone and getFcm, which return "0" instead of null, so callers of those two never get
 * null back.
 */
package com.ht.sdk.net.model;

public class LoginInfo {
    /**
     * Set to 0 explicitly, the same value a plain int field would get anyway.
     */
    private int age = 0;

    private String bindPhone;

    private String fcm;

    /**
     * Read through isNewRegist and written through setNewRegist, the bean names for a boolean
     * whose field already starts with is; false until set.
     */
    private boolean isNewRegist;

    private int loginFcm;

    private int payFcm;

    private String phone;

    private String pwd;

    private String token;

    private String uid;

    private String uname;

    public int getAge() {
        return age;
    }

    public String getBindPhone() {
        // Returns "0" when bindPhone was never set or was set to null; any other value passes
        // through unchanged.
        if (bindPhone == null) {
            return "0";
        }
        return bindPhone;
    }

    public String getFcm() {
        // Same null fallback as getBindPhone: null becomes "0".
        if (fcm == null) {
            return "0";
        }
        return fcm;
    }

    public int getLoginFcm() {
        return loginFcm;
    }

    public int getPayFcm() {
        return payFcm;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    /**
     * False unless setNewRegist(true) was called.
     */
    public boolean isNewRegist() {
        return isNewRegist;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public void setLoginFcm(int loginFcm) {
        this.loginFcm = loginFcm;
    }

    public void setNewRegist(boolean newRegist) {
        isNewRegist = newRegist;
    }

    public void setPayFcm(int payFcm) {
        this.payFcm = payFcm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        // Reads the raw fields, so bindPhone and fcm show null here where the getters would return
        // "0"; pwd and token are included in the text.
        return "LoginInfo{" +
                "token='" + token + '\'' +
                ", uname='" + uname + '\'' +
                ", uid='" + uid + '\'' +
                ", fcm='" + fcm + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", phone='" + phone + '\'' +
                ", pwd='" + pwd + '\'' +
                ", isNewRegist=" + isNewRegist +
                ", loginFcm=" + loginFcm +
                ", payFcm=" + payFcm +
                ", age=" + age +
                '}';
    }
}
