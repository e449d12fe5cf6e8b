/*
 * Settings of the middleware. Mid_Server is the root address of the mid server: MidService
 * starts from it and AdSDKService copies it there again when it is not empty. It is read from the
 * system property ht.mid.server and defaults to a server on this machine. BUGLY_ID is the Bugly
 * app id MidApplication hands to CrashReport, read from the system property ht.bugly.id (empty
 * when unset).
 */
package com.ht.sdk.mid;

public class Config {

    public static String BUGLY_ID = System.getProperty("ht.bugly.id", "");

    public static String Mid_Server = System.getProperty("ht.mid.server", "http://127.0.0.1:8686");
}
