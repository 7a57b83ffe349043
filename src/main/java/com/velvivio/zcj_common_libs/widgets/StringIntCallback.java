/*
 * Callback that delivers a string value together with an int code.
 */
package com.velvivio.zcj_common_libs.widgets;

public interface StringIntCallback {
    void onResult(String value, int code);
}
