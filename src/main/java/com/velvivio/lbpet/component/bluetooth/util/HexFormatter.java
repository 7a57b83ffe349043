/*
 * Formats bytes as uppercase two-digit hex, with an optional delimiter between them, and returns
 * an empty string for null or empty input.
 */
package com.velvivio.lbpet.component.bluetooth.util;

import java.util.Formatter;

/**
 * Hex格式化工具
 */
public final class HexFormatter {
    public static String formatHex(byte[] hexBytes, String delimiter) {
        if (hexBytes == null || hexBytes.length == 0) {
            return "";
        }

        StringBuilder formattedHex = new StringBuilder();
        Formatter formatter = new Formatter(formattedHex);
        formatter.format("%02X", hexBytes[0]);

        for (int i = 1; i < hexBytes.length; i++) {
            // A delimiter that is null, empty or only whitespace is skipped, so {1, 2} with ":"
            // gives "01:02" but with " " gives "0102".
            if (!StringUtils.isBlank(delimiter)) {
                formattedHex.append(delimiter);
            }
            // %02X on a byte adds 256 to negative values, so -1 prints as "FF".
            formatter.format("%02X", hexBytes[i]);
        }

        formatter.flush();
        formatter.close();

        return formattedHex.toString();
    }
}
