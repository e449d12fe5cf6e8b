/*
 * Checked exception for network failures, built by wrapping a cause exception or from message
 * text.
 */
package com.ht.sdk.net.exception;

public class NetworkException extends Exception {
    private static final long serialVersionUID = -8409391872402225536L;

    public NetworkException(Exception e) {
        super(e);
    }

    public NetworkException(String msg) {
        super(msg);
    }

}
