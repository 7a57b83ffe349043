// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone, not served here): shares through the app com.tencent.mobileqq.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super("com.tencent.mobileqq");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
