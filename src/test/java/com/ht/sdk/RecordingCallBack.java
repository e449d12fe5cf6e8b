package com.ht.sdk;

import com.ht.sdk.entity.HtUser;
import com.ht.sdk.interfaces.HtSdkCallBack;

import java.util.List;

/** The game's result callback, writing each result into a list: "init 1001", "login 2001", "logout 4001", "pay 3001 cp-1". */
public class RecordingCallBack implements HtSdkCallBack {
    private final List<String> results;

    public RecordingCallBack(List<String> results) {
        this.results = results;
    }

    public void onInitResult(int code) {
        results.add("init " + code);
    }

    public void onLoginResult(int code, HtUser user) {
        results.add("login " + code);
    }

    public void onLogoutResult(int code) {
        results.add("logout " + code);
    }

    public void onPayResult(int code, String msg) {
        results.add("pay " + code + " " + msg);
    }
}
