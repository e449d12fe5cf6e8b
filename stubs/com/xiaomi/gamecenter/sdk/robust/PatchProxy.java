/*
 * Stand-in for the Xiaomi game-center SDK's hot-patch proxy (a repackaged Robust runtime): no real
 * SDK can be had here, and no patch is ever loaded. proxy therefore always answers "not
 * supported", so every RuntimeLogger and RuntimeLogUploadTask method runs its own body.
 */
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] params, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return new PatchProxyResult();
    }
}
