/*
 * Stand-in for the result of the Xiaomi game-center SDK's hot-patch proxy (a repackaged Robust
 * runtime): no real SDK can be had here. isSupported stays false, so callers run their own bodies
 * and never read result.
 */
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
