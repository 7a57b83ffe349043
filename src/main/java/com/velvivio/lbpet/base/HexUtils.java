/*
 * Looks up each byte's high nibble and then its low nibble in a sixteen-character table, so the
 * bytes {0x0A, (byte) 0xF0} become "0AF0".
 */
package com.velvivio.lbpet.base;

/**
 * Hex text of raw bytes, two upper-case digits per byte.
 */
public class HexUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the shift below
            // gives index 15 instead of a negative index.
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }
}
