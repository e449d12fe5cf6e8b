/*
 * Stand-in for the Xiaomi game-center SDK's exit callback (the SDK spells it "Listner"): no real
 * SDK can be had here, so this declares only the one method XiaoMiSDK implements. The stand-in
 * MiCommplatform.miAppExit calls it with 10001, the code XiaoMiSDK takes as "exit confirmed".
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
