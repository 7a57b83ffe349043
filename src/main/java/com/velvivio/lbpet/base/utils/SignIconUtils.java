/*
 * Picks a sign-in icon mipmap for an integer by checking thresholds from the highest down.
 */
package com.velvivio.lbpet.base.utils;

import com.velvivio.lbpet.base.R;

/**
 * 签到图标工具类
 */
public class SignIconUtils {

    /**
     * 根据数值获取对应的签到图标
     * @param percent 数值
     * @return 图标资源ID
     */
    public static int getSignIcon(int percent) {
        // Values of 60 and above give sign_4, e.g. 65 gives sign_4, 45 sign_3, 15 sign_1, and
        // negatives sign_0.
        if (percent >= 80) {
            return R.mipmap.ydm_base_icno_sign_4;
        } else if (percent >= 60) {
            return R.mipmap.ydm_base_icno_sign_4;
        } else if (percent >= 40) {
            return R.mipmap.ydm_base_icno_sign_3;
        } else if (percent >= 20) {
            return R.mipmap.ydm_base_icno_sign_2;
        } else if (percent >= 10) {
            return R.mipmap.ydm_base_icno_sign_1;
        } else {
            return R.mipmap.ydm_base_icno_sign_0;
        }
    }

}
