/*
 * Settings of the official SDK. SERVER is the root address of the SDK server and HEARD_SERVER
 * that of the heartbeat server; SdkCenter.init hands them to BaseService, which adds "/api". Both
 * are read from the system properties ht.sdk.server and ht.sdk.heard_server and default to a
 * server on this machine. WIDTH and HEIGHT size the SDK dialogs (BaseDialog, BaseDialogFragment)
 * and the saved quick-registration picture (Screenshot): a value in (0, 1] is a fraction of the
 * shorter screen side, a value above 1 is dp. WIDTH is 0.8, so dialogs are 80% of the shorter
 * side. HEIGHT is 0, which lets dialogs wrap their content (the picture then falls back to 80%).
 */
package com.ht.sdk.center;

public class Config {

    public static String SERVER = System.getProperty("ht.sdk.server", "http://127.0.0.1:8686");

    public static String HEARD_SERVER = System.getProperty("ht.sdk.heard_server", SERVER);

    public static float WIDTH = 0.8f;

    public static float HEIGHT = 0f;
}
