/*
 * Hashes a string with MessageDigest and hex-encodes each byte.
 */
package com.alvadex.space.utlis;

import java.security.MessageDigest;

/**
 * MD5 of UTF-8 text as 32 lowercase hex digits.
 */
public class MD5Util {

    public static String string2MD5(String in) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(in.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Masking turns a signed byte into 0 to 255, e.g. byte -1 becomes 255 and prints
                // as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, returns an empty string rather than throwing.
            return "";
        }
    }
}
