/*
 * Computes the MD5 digest of a string's bytes and renders it as 32 uppercase hex characters, two
 * for each of the 16 digest bytes.
 */
package com.valrelin.noseprint.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5Hex(final String data) {
        // getBytes uses the platform default charset. An empty string yields null, because digest
        // rejects input of zero length.
        final byte[] bytes = Md5Utils.digest(data.getBytes(), "MD5");
        if (bytes == null) {
            return null;
        }
        final int l = bytes.length;
        if (l <= 0) return null;
        final char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Each byte becomes two digits, high nibble first, and the masks remove sign
            // extension. For example, byte -89 (0xA7) gives 0xA0 >>> 4 = 10, which is 'A', and
            // then 0x07, which is '7'.
            out[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
            out[j++] = HEX_DIGITS[(0x0F & bytes[i])];
        }
        return new String(out);
    }

    private static byte[] digest(final byte[] data, final String algorithm) {
        if (data == null)
            return null;
        if (data.length <= 0)
            return null;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String DES_TRANSFORMATION = "DES/ECB/NoPadding";
    public static String DESEDE_TRANSFORMATION = "DESede/ECB/NoPadding";
    public static String AES_TRANSFORMATION = "AES/ECB/NoPadding";
}
