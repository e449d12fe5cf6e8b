/*
 * Answer of an exit prompt (the SDK's exit dialog or the channel's): onSuccess when the player
 * confirms leaving the game, onCancel when the player stays. Closing the game after onSuccess is
 * left to the caller.
 */
package com.ht.sdk.interfaces;

public interface ExitListener {

    void onCancel();

    void onSuccess();
}
