/*
 * MD5 digest of a text as 32 lower-case hex digits, used to sign requests (appKey + time, and
 * money + uid + siteId + serverId + time for orders) and to name marker files. The text is read
 * as UTF-8, so "abc" gives "900150983cd24fb0d6963f7d28e17f72". A null text is treated as empty.
 */
package com.ht.sdk.util.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    public static String getMD5String(String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this cannot happen in practice.
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
