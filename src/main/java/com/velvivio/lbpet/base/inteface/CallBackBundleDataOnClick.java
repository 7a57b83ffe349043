/*
 * Callback contract receiving one Android Bundle of values through getBundleData.
 */
package com.velvivio.lbpet.base.inteface;

import android.os.Bundle;

/**
 * 获取当前点击后需要的某些数值，回退继续点击
 */

public interface CallBackBundleDataOnClick {
    void getBundleData(Bundle bundle);
}
