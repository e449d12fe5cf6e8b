/*
 * Stand-in for the Xiaomi game-center SDK's login callback: no real SDK can be had here, so this
 * declares only the one method XiaoMiSDK implements. Code 0 means signed in (with the account),
 * -12 cancelled and -18006 still in progress, as XiaoMiSDK reads them.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
