/*
 * Formats numeric text as prices and scores with BigDecimal; every method goes through number,
 * which maps anything unparseable to zero.
 */
package com.velvivio.zcj_common_libs.image;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格（分转元）与分数格式化。空值或非数字按 0 处理。
 */
public class PriceUtils {

    /**
     * Spaces are trimmed first; String.valueOf makes null the text null, which fails to parse just
     * like empty or non-numeric input, so all of these give 0.
     */
    private static BigDecimal number(Object value) {
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    // 分转元，保留两位小数：1250 -> 12.50
    public static String centsToYuan(String fen) {
        // Always two decimals with half-up rounding: 5 gives 0.05, and 0.5 gives 0.01.
        return number(fen).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String fenToYuan(String fen) {
        return centsToYuan(fen);
    }

    public static String changeF2Y(String fen) {
        return centsToYuan(fen);
    }

    // 分转元，去掉末尾的0：1250 -> 12.5，1200 -> 12
    public static String formatPrice(Object fen) {
        BigDecimal yuan = number(fen).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Zero is returned as a plain 0 whatever scale stripTrailingZeros leaves behind.
        return yuan.signum() == 0 ? "0" : yuan.toPlainString();
    }

    // 分数保留两位小数
    public static String format(Object score) {
        // For example, 3.456 gives 3.46 and 7 gives 7.00.
        return number(score).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatScore(Object score) {
        return format(score);
    }
}
