/*
 * Stand-in for the Xiaomi game-center SDK's signed-in account: no real SDK can be had here. It
 * only carries the uid and session id that the stand-in MiCommplatform.miLogin makes for the
 * device and that XiaoMiSDK sends on to its own server.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return this.uid;
    }

    public String getSessionId() {
        return this.sessionId;
    }
}
