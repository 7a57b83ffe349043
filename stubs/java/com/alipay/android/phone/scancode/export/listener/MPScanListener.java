// Stand-in for the mPaaS scan SDK's scan listener (com.alipay.android.phone.scancode, vendor-private, not served here).
package com.alipay.android.phone.scancode.export.listener;

import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;

public interface MPScanListener {
    void onConfiguration();

    void onStart();

    void onSuccess(MPScanResult result);

    void onError(MPScanError error);
}
