/*
 * Stand-in for com.xh.xhcore.common.util.XHEncryptUtil from the maker's core library (xhcore), which
 * is not available here. Only the member the code calls: an MD5 digest as hex, used for cache file
 * names.
 */
package com.xh.xhcore.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XHEncryptUtil {

    /**
     * The MD5 of the string's UTF-8 bytes as upper-case hex; "" for null.
     */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
