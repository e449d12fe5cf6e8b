/*
 * Result of a real-name verification (防沉迷, "fcm"). Its single method makes it usable as a
 * lambda. code is 1 when the user is verified, 0 when the verification failed and -1 when the
 * user cancelled; message is the text that goes with it.
 */
package com.ht.sdk.interfaces;

public interface FcmListener {

    void authentication(int code, String message);
}
