// Stand-in for the mPaaS scan SDK's error (com.alipay.android.phone.scancode, vendor-private, not served here).
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanError {
    private final String msg;

    MPScanError(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
