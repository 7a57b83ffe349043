// Stand-in for ShareSDK's ShareContentCustomizeCallback (cn.sharesdk.onekeyshare, not served here): edits the content per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
