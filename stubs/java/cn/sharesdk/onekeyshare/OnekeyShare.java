// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, not served here): a share panel listing the
// platforms; the chosen platform gets the content (after the customize callback) and reports to the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private String text;
    private String imagePath;
    private String platform;
    private String customerLabel;
    private View.OnClickListener customerListener;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** This panel has no edit page, so every share is silent already. */
    public void setSilent(boolean silent) {
    }

    /** No single sign-on here: shares always go through the platform's app. */
    public void disableSSOWhenAuthorize() {
    }

    /**
     * The logo is ignored in this stub, so the custom entry shows as a plain label at the end of
     * the list, unlike OnekeyShare, which shows the logo as that entry's icon in the panel.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLabel = label;
        customerListener = listener;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Shares to the set platform at once, or lets the user choose one from a panel. */
    public void show(Context context) {
        if (platform != null) {
            share(byName(platform));
            return;
        }
        final List<Platform> platforms = new ArrayList<>();
        // This stub offers only these five platforms, unlike OnekeyShare, which lists the
        // platforms set up in ShareSDK.
        platforms.add(new Wechat());
        platforms.add(new WechatMoments());
        platforms.add(new SinaWeibo());
        platforms.add(new QQ());
        platforms.add(new QZone());
        List<String> labels = new ArrayList<>();
        for (Platform p : platforms) {
            int label = ResHelper.getStringRes(context, "ssdk_" + p.getName().toLowerCase());
            labels.add(label == 0 ? p.getName() : context.getString(label));
        }
        if (customerLabel != null) {
            labels.add(customerLabel);
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    if (which < platforms.size()) {
                        share(platforms.get(which));
                    } else if (customerListener != null) {
                        customerListener.onClick(null);
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel(null, Platform.ACTION_SHARE);
                    }
                })
                .show();
    }

    private void share(Platform target) {
        if (target == null) {
            if (callback != null) {
                callback.onError(null, Platform.ACTION_SHARE, new Throwable("unknown platform " + platform));
            }
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }

    private static Platform byName(String name) {
        switch (name) {
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            case QQ.NAME:
                return new QQ();
            case QZone.NAME:
                return new QZone();
            default:
                return null;
        }
    }
}
