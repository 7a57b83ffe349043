/*
 * Delegates to the shared PinyinConverter instance's initials method; the result depends entirely
 * on that converter.
 */
package com.velvivio.zcj_common_libs.image;

import com.velvivio.zcj_common_libs.common.PinyinConverter;

/**
 * 汉字转拼音首字母
 */
public class StringUtils {

    // 例如 "金毛" -> "jm"，非汉字原样保留
    public static String convert(String text) {
        return PinyinConverter.getInstance().initials(text);
    }
}
