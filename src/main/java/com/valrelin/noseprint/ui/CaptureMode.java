/*
 * Two capture modes, each pairing an integer code with a display label.
 */
package com.valrelin.noseprint.ui;

public enum CaptureMode{

    Normal(0, "标准模式"),

    Fast(1, "极速模式");

    private int code;
    final String label;

    CaptureMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

}
