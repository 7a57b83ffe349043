// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq, not served here): shares through the app com.tencent.mobileqq.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super("com.tencent.mobileqq");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
