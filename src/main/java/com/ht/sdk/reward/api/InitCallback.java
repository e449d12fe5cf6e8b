/*
 * Result of initialising the ad SDK: success, or a failure code with a message.
 */
package com.ht.sdk.reward.api;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
