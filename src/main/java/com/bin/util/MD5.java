/*
 * Hashes a string with MD5 and spells the 16-byte digest as hex, two digits per byte with the high
 * half first.
 */
package com.bin.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes; e.g. "" gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String getMD5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking after the shift turns signed bytes into an index of 0..15; e.g. byte -1
                // shifts to -1 and masks to 15, giving 'f'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
