/*
 * Stand-in for the hot-patch redirect type that the Xiaomi game-center SDK carries (a repackaged
 * Robust runtime): no real SDK can be had here. The project only names it as the type of the
 * static changeQuickRedirect fields in RuntimeLogger and RuntimeLogUploadTask, which stay null, so
 * it declares nothing.
 */
package com.xiaomi.gamecenter.sdk.robust;

public interface ChangeQuickRedirect {
}
