// Stand-in for the mPaaS scan SDK's light-level listener (com.alipay.android.phone.scancode, vendor-private, not served here).
package com.alipay.android.phone.scancode.export.listener;

public interface MPImageGrayListener {
    /** Mean brightness of the last preview frame, 0 to 255. */
    void onGetImageGray(int gray);
}
