/*
 * Null-safe string helpers: an emptiness test, and substitution of an empty string or "0" for
 * null.
 */
package com.velvivio.lbpet.base.utils;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
    public static  String nullToEmpty(String str){
        return (str == null) ? "": str;
    }
    public static String nullToZero(String str){
        return (str == null) ? "0": str;
    }
}
