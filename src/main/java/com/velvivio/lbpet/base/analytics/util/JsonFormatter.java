package com.velvivio.lbpet.base.analytics.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志用：把 json 文本缩进排版，非 json 原样返回
 */
public class JsonFormatter {
    public static String format(String json) {
        if (json == null) {
            return "";
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(4);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // Not JSON after all: shown as it came.
        }
        return json;
    }
}
