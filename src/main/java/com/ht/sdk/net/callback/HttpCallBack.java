/*
 * Outcome of one server request, as the services hand it on: success gets the data part of the
 * reply (already unwrapped from BaseModel, and possibly null), fail gets the text of the failure
 * (the server's msg, or the local error text). Both run on the main thread.
 */
package com.ht.sdk.net.callback;

public interface HttpCallBack<T> {

    void success(T data);

    void fail(String msg);
}
