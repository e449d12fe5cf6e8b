/*
 * Receives the device ids found by an OAID lookup: OAID, VAID and AAID, each an empty string when
 * the lookup could not get it.
 */
package com.ht.sdk.oaid;

public interface OaidListener {
    void OnIdsAvalid(String oaid, String vaid, String aaid);
}
