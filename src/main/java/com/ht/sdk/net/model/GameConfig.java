/*
 * Per-game settings: anti-addiction tip texts, public-account name and picture, a discount, coupon
 * switch and tips, payment URLs and which payment methods show, a heartbeat time, the page after
 * login, logout, welcome and customer-service float button texts, plus a list of Customer
 * contacts. Some fields start with values so an unfilled config still reads them: payDiscount
 * starts at 100, firstPage at 0, indexPageTips at a non-null string and gameCustomerList at an
 * empty list. Accessors only read and write, with no validation or copying.
 */
package com.ht.sdk.net.model;

import java.util.ArrayList;
import java.util.List;

public class GameConfig {
    //	防沉迷提示文字
    private String fcmBeforeTips;
    //	防沉迷下次按钮文字
    private String fcmBtnTips;
    //微信公众号
    private String wxgzhPic;

    //打折
    private int payDiscount = 100;

    //    优惠券提示
    private String couponTips;

    //    打赏群
    private String payContacts;
    //客服联系方式
    private List<Customer> gameCustomerList = new ArrayList<>();

    //    防沉迷下次关闭页面文字提示
    private String fcmEndTips;
    //    防沉迷关闭后礼品提示
    private String fcmEndCopy;


    //    是否开启优惠券使用	0不开启 1：开启服务端配置
    private int isCoupon;
    //    支付地址
    private String payUrl;
    //    支付状态验证地址
    private String payStatusUrl;
    //    是否有可显示的支付方式：阿里支付是1
    private String aliPayShow;
    //    微信
    private String wxPayShow;

    /**
     * Plain int, 0 until setHeartTime is called; no range check is applied.
     */
    private int heartTime;

    //打完登录后跳转页，默认为首页。即值为："0"，公告为值"1"
    private int firstPage = 0;
    //微信公众号昵称
    private String wxgzhName;
    //    登出配置和图片
    private String logoutTips;
    /**
     * Paired with logoutTips, set separately; either can be null while the other is set.
     */
    private String logoutPic;
    //    欢迎页提示语
    private String indexPageTips = "";
    //    防沉迷页提示语
    private String fcmPageTips;
//    防沉迷页提示语 游戏下备注
    private String fcmPageRemark;

    //客服悬浮按钮配置
    private int kfPageShow;
    /**
     * kfPageTitle through kfPageLink are null until set, while kfPageShow reads 0 until set, so a
     * caller must handle null texts even when the button is switched on.
     */
    private String kfPageTitle ;
    private String kfPageButton;
    private String kfPagePic ;
    private String kfPageDescribe ;
    private String kfPageLink ;

    /**
     * Returned as text, so a check for the shown flag compares strings, not ints.
     */
    public String getAliPayShow() {
        return aliPayShow;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public String getFcmBeforeTips() {
        return fcmBeforeTips;
    }

    public String getFcmBtnTips() {
        return fcmBtnTips;
    }

    public String getFcmEndCopy() {
        return fcmEndCopy;
    }

    public String getFcmEndTips() {
        return fcmEndTips;
    }

    public String getFcmPageRemark() {
        return fcmPageRemark;
    }

    public String getFcmPageTips() {
        return fcmPageTips;
    }

    /**
     * An int, so callers compare it to 0 or 1 as numbers; 0 is returned when never set.
     */
    public int getFirstPage() {
        return firstPage;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller adding to it changes this config; it
     * starts as an empty ArrayList but can become null through setGameCustomerList(null).
     */
    public List<Customer> getGameCustomerList() {
        return gameCustomerList;
    }

    public int getHeartTime() {
        return heartTime;
    }

    /**
     * Not null unless setIndexPageTips(null) was called, because the field starts as a string
     * literal.
     */
    public String getIndexPageTips() {
        return indexPageTips;
    }

    /**
     * Reads 0 until set, so a config that never receives this value has the coupon feature off.
     */
    public int getIsCoupon() {
        return isCoupon;
    }

    public String getKfPageButton() {
        return kfPageButton;
    }

    public String getKfPageDescribe() {
        return kfPageDescribe;
    }

    public String getKfPageLink() {
        return kfPageLink;
    }

    public String getKfPagePic() {
        return kfPagePic;
    }

    public int getKfPageShow() {
        return kfPageShow;
    }

    public String getKfPageTitle() {
        return kfPageTitle;
    }

    public String getLogoutPic() {
        return logoutPic;
    }

    public String getLogoutTips() {
        return logoutTips;
    }

    public String getPayContacts() {
        return payContacts;
    }

    /**
     * Returns 100 when setPayDiscount was never called, taken from the field's initial value.
     */
    public int getPayDiscount() {
        return payDiscount;
    }

    public String getPayStatusUrl() {
        return payStatusUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * Same String form as aliPayShow, so the same text comparison applies.
     */
    public String getWxPayShow() {
        return wxPayShow;
    }

    public String getWxgzhName() {
        return wxgzhName;
    }

    public String getWxgzhPic() {
        return wxgzhPic;
    }


    public void setAliPayShow(String aliPayShow) {
        this.aliPayShow = aliPayShow;
    }

    public void setCouponTips(String couponTips) {
        this.couponTips = couponTips;
    }

    public void setFcmBeforeTips(String fcmBeforeTips) {
        this.fcmBeforeTips = fcmBeforeTips;
    }

    public void setFcmBtnTips(String fcmBtnTips) {
        this.fcmBtnTips = fcmBtnTips;
    }

    public void setFcmEndCopy(String fcmEndCopy) {
        this.fcmEndCopy = fcmEndCopy;
    }

    public void setFcmEndTips(String fcmEndTips) {
        this.fcmEndTips = fcmEndTips;
    }

    public void setFcmPageRemark(String fcmPageRemark) {
        this.fcmPageRemark = fcmPageRemark;
    }

    public void setFcmPageTips(String fcmPageTips) {
        this.fcmPageTips = fcmPageTips;
    }

    /**
     * No check that the value is 0 or 1; any int is stored.
     */
    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through here,
     * and null is stored as given.
     */
    public void setGameCustomerList(List<Customer> customerList) {
        this.gameCustomerList = customerList;
    }

    public void setHeartTime(int heartTime) {
        this.heartTime = heartTime;
    }

    public void setIndexPageTips(String indexPageTips) {
        this.indexPageTips = indexPageTips;
    }

    public void setIsCoupon(int isCoupon) {
        this.isCoupon = isCoupon;
    }

    public void setKfPageButton(String kfPageButton) {
        this.kfPageButton = kfPageButton;
    }

    public void setKfPageDescribe(String kfPageDescribe) {
        this.kfPageDescribe = kfPageDescribe;
    }

    public void setKfPageLink(String kfPageLink) {
        this.kfPageLink = kfPageLink;
    }

    public void setKfPagePic(String kfPagePic) {
        this.kfPagePic = kfPagePic;
    }

    public void setKfPageShow(int kfPageShow) {
        this.kfPageShow = kfPageShow;
    }

    public void setKfPageTitle(String kfPageTitle) {
        this.kfPageTitle = kfPageTitle;
    }

    public void setLogoutPic(String logoutPic) {
        this.logoutPic = logoutPic;
    }

    public void setLogoutTips(String logoutTips) {
        this.logoutTips = logoutTips;
    }

    public void setPayContacts(String payContacts) {
        this.payContacts = payContacts;
    }

    /**
     * No range check; any int replaces the starting value of 100.
     */
    public void setPayDiscount(int payDiscount) {
        this.payDiscount = payDiscount;
    }

    public void setPayStatusUrl(String payStatusUrl) {
        this.payStatusUrl = payStatusUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setWxPayShow(String wxPayShow) {
        this.wxPayShow = wxPayShow;
    }

    public void setWxgzhName(String wxgzhName) {
        this.wxgzhName = wxgzhName;
    }

    public void setWxgzhPic(String wxgzhPic) {
        this.wxgzhPic = wxgzhPic;
    }

    @Override
    public String toString() {
        // Prints every field; payDiscount is wrapped in quotes like the strings while other ints
        // are bare, and gameCustomerList is printed through the list's own toString, which calls
        // each Customer's toString.
        return "GameConfig{" +
                "fcmBeforeTips='" + fcmBeforeTips + '\'' +
                ", fcmBtnTips='" + fcmBtnTips + '\'' +
                ", wxgzhPic='" + wxgzhPic + '\'' +
                ", payDiscount='" + payDiscount + '\'' +
                ", couponTips='" + couponTips + '\'' +
                ", payContacts='" + payContacts + '\'' +
                ", gameCustomerList=" + gameCustomerList +
                ", fcmEndTips='" + fcmEndTips + '\'' +
                ", fcmEndCopy='" + fcmEndCopy + '\'' +
                ", isCoupon=" + isCoupon +
                ", payUrl='" + payUrl + '\'' +
                ", payStatusUrl='" + payStatusUrl + '\'' +
                ", aliPayShow='" + aliPayShow + '\'' +
                ", wxPayShow='" + wxPayShow + '\'' +
                ", heartTime=" + heartTime +
                ", firstPage=" + firstPage +
                ", wxgzhName='" + wxgzhName + '\'' +
                ", logoutTips='" + logoutTips + '\'' +
                ", logoutPic='" + logoutPic + '\'' +
                ", indexPageTips='" + indexPageTips + '\'' +
                ", fcmPageTips='" + fcmPageTips + '\'' +
                ", fcmPageRemark='" + fcmPageRemark + '\'' +
                ", kfPageShow=" + kfPageShow +
                ", kfPageTitle='" + kfPageTitle + '\'' +
                ", kfPageButton='" + kfPageButton + '\'' +
                ", kfPagePic='" + kfPagePic + '\'' +
                ", kfPageDescribe='" + kfPageDescribe + '\'' +
                ", kfPageLink='" + kfPageLink + '\'' +
                '}';
    }
}
