/*
 * Static helpers; copy and copyToClipboard forward to copyText, and callPhone forwards to dial.
 */
package com.velvivio.zcj_common_libs.image;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 复制到剪贴板、拨号
 */
public class ClipboardUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clip with a plain-text clip labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copy(Context context, String text) {
        copyText(context, text);
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    // 打开拨号界面
    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills in the number in the dialer; no call is placed and no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String phone) {
        dial(context, phone);
    }
}
