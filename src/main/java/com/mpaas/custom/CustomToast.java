package com.mpaas.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 扫码页面的提示
 */
public class CustomToast {

    /**
     * 显示短提示
     *
     * @param context 上下文
     * @param msg     提示内容
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
