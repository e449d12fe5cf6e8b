/*
 * Stand-in for the MSA (MIIT) OAID SDK's IdSupplier: the real SDK cannot be had here; this gives the
 * three device ids that OAIDHelper reads.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
