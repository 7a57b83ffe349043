// Stand-in for the mPaaS scan SDK's result (com.alipay.android.phone.scancode, vendor-private, not served here).
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanResult {
    private final String text;

    MPScanResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
