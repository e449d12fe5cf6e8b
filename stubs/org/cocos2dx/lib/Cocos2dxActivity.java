/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the real engine cannot be had here; there is
 * no GL view or GL thread, so runOnGLThread posts the task to the main Looper. Like the engine's queue
 * it never runs the task inside the call.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
