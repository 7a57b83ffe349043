package com.velvivio.lbpet.component.bluetooth.util;

public final class StringUtils {

    /**
     * 判断字符串是否为空
     * @param str 需要判空字符串
     * @return 是否为空
     */
    public static boolean isBlank(String str) {
       // Null, empty and whitespace-only strings all count as blank.
       return str == null || str.trim().isEmpty();
    }
}
