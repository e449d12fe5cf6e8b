/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: the real engine cannot be had
 * here and there is no JS engine, so evalString runs nothing. It logs each line of the script with
 * android.util.Log and keeps the whole script in a static list, oldest first, which tests and the
 * start command read through getEvaluatedScripts and reset through clearEvaluatedScripts.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJsBridge-stub";
    private static final List<String> SCRIPTS = new ArrayList<>();

    public static int evalString(String js) {
        for (String line : String.valueOf(js).split("\n")) {
            Log.i(TAG, line);
        }
        synchronized (SCRIPTS) {
            SCRIPTS.add(js);
        }
        return 0;
    }

    /**
     * A copy of the scripts given to evalString so far, oldest first.
     */
    public static List<String> getEvaluatedScripts() {
        synchronized (SCRIPTS) {
            return new ArrayList<>(SCRIPTS);
        }
    }

    public static void clearEvaluatedScripts() {
        synchronized (SCRIPTS) {
            SCRIPTS.clear();
        }
    }
}
