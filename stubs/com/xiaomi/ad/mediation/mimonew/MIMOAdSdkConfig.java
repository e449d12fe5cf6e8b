/*
 * Stand-in for the Xiaomi MiMo ad-mediation SDK's MIMOAdSdkConfig: the real SDK cannot be had here;
 * this is the config object XmAdHelper builds and hands to MiMoNewSdk.init. The stand-in has no debug
 * or staging server, so the builder accepts those flags and drops them.
 */
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {

    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setStaging(boolean staging) {
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}
