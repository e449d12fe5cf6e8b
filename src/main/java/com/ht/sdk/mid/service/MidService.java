/*
 * Base of the mid-server clients. BASE_MID_DOMAIN is the root address every mid request starts
 * with; it begins as Config.Mid_Server (a server on this machine unless the system property
 * ht.mid.server says otherwise) and is static, so whoever changes it (AdSDKService does) changes
 * it for every client at once. Each request address is this root followed by the path of the
 * call, for example BASE_MID_DOMAIN + "/platform-api/init/config".
 */
package com.ht.sdk.mid.service;

import com.ht.sdk.mid.Config;

public class MidService {

    public static String BASE_MID_DOMAIN = Config.Mid_Server;

    /**
     * The full address of a mid-server path, read at call time so a changed root is honoured.
     */
    protected static String getUrl(String path) {
        return BASE_MID_DOMAIN + path;
    }
}
