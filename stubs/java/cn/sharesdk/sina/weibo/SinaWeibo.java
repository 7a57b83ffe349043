// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo, not served here): shares through the app com.sina.weibo.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super("com.sina.weibo");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
