/*
 * Converts text to pinyin one character at a time through pinyin4j, set to lowercase with no tone
 * marks. One shared instance holds the last parse result, so parse and getResult calls from
 * different callers overwrite each other's result.
 */
package com.velvivio.zcj_common_libs.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转全拼（小写、无声调），非汉字原样保留。先 parse 再 getResult。
 */
public class PinyinConverter {
    private static PinyinConverter instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
    private String result = "";

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized PinyinConverter getInstance() {
        if (instance == null) instance = new PinyinConverter();
        return instance;
    }

    // 转换 text，结果由 getResult 取得
    public void parse(String text) {
        result = convert(text, false);
    }

    public String getResult() {
        return result;
    }

    // 每个字拼音的首字母
    public String initials(String text) {
        return convert(text, true);
    }

    private String convert(String text, boolean initials) {
        StringBuilder sb = new StringBuilder();
        // Example: "a中" gives "azhong", and "az" for initials.
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j gives null for characters it has no reading for, and these are appended
                // unchanged; a format exception also leaves null.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin == null || pinyin.length == 0) {
                sb.append(c);
            } else {
                // For characters with several readings, only the first one is used.
                sb.append(initials ? pinyin[0].substring(0, 1) : pinyin[0]);
            }
        }
        return sb.toString();
    }
}
