/*
 * Stand-in for the Xiaomi game-center SDK's payment callback: no real SDK can be had here, so this
 * declares only the one method XiaoMiSDK implements. Code 0 means paid, -18004 cancelled and
 * -18006 still in progress, as XiaoMiSDK reads them; any other code is a failure.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
