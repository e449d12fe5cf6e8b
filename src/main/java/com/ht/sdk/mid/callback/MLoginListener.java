/*
 * Receives the mid server's answer to a login check (Platform.checkLoginToken2Server) after the
 * game's listener has been told. It has one method, so channel adapters pass a lambda.
 */
package com.ht.sdk.mid.callback;

import com.ht.sdk.entity.LoginReturn;

public interface MLoginListener {

    void onSuccess(LoginReturn loginReturn);
}
