/*
 * Stand-in for the MSA (MIIT) OAID SDK's IIdentifierListener: the real SDK cannot be had here; this
 * is the listener MdidSdkHelper.InitSdk answers, with whether ids are supported and their supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
