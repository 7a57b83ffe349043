/*
 * Status codes, with OK, valued zero, the only one defined here.
 */
package com.valrelin.noseprint.manage;

import com.valrelin.noseprint.bean.Keep;

public class ErrorInfo implements Keep {
    public static final int OK = 0;
}
