/*
 * Opens the OnekeyShare dialog for a link, filling title, text, image and link for each platform
 * by its name. It reports the outcome on the EventBus as a ShareSuccessEvent: 0 for complete, 1
 * for error, 2 for cancel. A completed share also calls the optional ShareCompleteListener set
 * through setListener. The link first passes through buildShareUrl, which adds the device id as a
 * uuid parameter. shareWithDeleteButton adds a delete tile to the same dialog, and
 * shareImageToPlatform shares a local image to one chosen platform in silent mode.
 */
package com.velvivio.lbpet.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.velvivio.lbpet.base.analytics.DataApi;
import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.event.ShareSuccessEvent;
import com.velvivio.zcj_common_libs.utils.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 分享。包含了分享到 微信、朋友圈、新浪微博、qq、qq空间。
 *
 */
public class ShareHelper {
    /**
     * Created on the first getInstance call and reused, so the listener field persists from one
     * share to the next.
     */
    private static ShareHelper instance;

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public interface ShareCompleteListener {
        void shareCompleteCount();
    }

    /**
     * Only setListener assigns it; passing null clears it.
     */
    ShareCompleteListener listener;


    /**
     * The url is extended once, up front. The callback below is invoked for the chosen platform
     * and fills only that platform's fields.
     */
    public void shareWithUrl(Context context, final String title, String url, final String imgUrl, final String text) {
        final OnekeyShare oks = new OnekeyShare();

        Logger.log("===share url:" + url);

        // Held in a final local so the anonymous callback can read it.
        final String sUrl = buildShareUrl(url, context);

        oks.disableSSOWhenAuthorize();
        //设置分享内容的预处理操作，包含ImageUrl和预览图片
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                Log.e("platform.getName()", "platform.getName():--------------------:" + platform.getName());
                // Weibo gets the link appended to the text instead of a separate url field.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(text + sUrl);
                    paramsToShare.setImageUrl(imgUrl);
                    new SinaWeibo();
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                // The three WeChat targets carry the link in the url field.
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("WechatFavorite".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                // QQ and QZone carry the link as the title url.
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("QZone".equals(platform.getName())) {
                    // QZone falls back to the text as its title when the title is empty; the
                    // delete-button variant has no such fallback.
                    paramsToShare.setTitle(TextUtils.isEmpty(title) ? text : title);
                    paramsToShare.setTitleUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // Success is posted before the listener runs. Error and cancel post codes 1 and 2
                // and do not call the listener.
                EventBus.getDefault().post(new ShareSuccessEvent(0));
                if (listener != null) {
                    listener.shareCompleteCount();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                EventBus.getDefault().post(new ShareSuccessEvent(1));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                EventBus.getDefault().post(new ShareSuccessEvent(2));
            }
        });

        // 启动分享GUI
        oks.show(context);
    }


    /**
     * Same flow as shareWithUrl, plus a tile that runs the caller's click listener; this listener
     * parameter hides the field of the same name.
     */
    public void shareWithDeleteButton(Context context, final String title, String url, final String imgUrl, final String text, View.OnClickListener listener) {
        final OnekeyShare oks = new OnekeyShare();
        Resources resources = context.getResources();

        //add delete button
        oks.setCustomerLogo(BitmapFactory.decodeResource(resources, R.mipmap.common_share_delete), "删除", listener);

        Logger.log("===share url:" + url);

        final String sUrl = buildShareUrl(url, context);

        oks.disableSSOWhenAuthorize();
        //设置分享内容的预处理操作，包含ImageUrl和预览图片
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                Log.e("platform.getName()", "platform.getName():--------------------:" + platform.getName());
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(text + sUrl);
                    paramsToShare.setImageUrl(imgUrl);
                    new SinaWeibo();
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("WechatFavorite".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(sUrl);
                    paramsToShare.setText(text);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                EventBus.getDefault().post(new ShareSuccessEvent(0));
                // Qualified with ShareHelper.this to reach the field, because the parameter named
                // listener is the delete-button handler.
                if (ShareHelper.this.listener != null) {
                    ShareHelper.this.listener.shareCompleteCount();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                EventBus.getDefault().post(new ShareSuccessEvent(1));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                EventBus.getDefault().post(new ShareSuccessEvent(2));
            }
        });

        // 启动分享GUI
        oks.show(context);
    }


    public void setListener(ShareCompleteListener shareComplete) {

        if (shareComplete != null) {
            listener = shareComplete;
        } else {
            listener = null;
        }

    }

    /*
     * 直接分享本地图片
     */
    public static void shareImageToPlatform(Context context, String imagePath, Platform p) {
        // An empty path ends the call without any message.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // Weibo needs its installed client here. Without it, a toast asks the user to install the
        // client and nothing is shared.
        if (SinaWeibo.NAME.equals(p.getName()) && !p.isClientValid()) {
            Toast.makeText(context, "请先安装微博客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(imagePath);
        // The text is set empty so that only the image goes out.
        oks.setText("");
        oks.setPlatform(p.getName());
        // Silent mode, together with the fixed platform set above, sends the image to that one
        // platform.
        oks.setSilent(true);

        oks.show(context);
    }


    public String buildShareUrl(String url, Context context) {
        // 给分享URL添加uuid参数
        String shareUrl;
        // A url that already has a query gets '&uuid=' plus the device id, otherwise '?uuid=' plus
        // the device id. So 'page?a=1' becomes 'page?a=1&uuid=' plus the id, and 'page' becomes
        // 'page?uuid=' plus the id. The url must not be null.
        if (url.contains("?")) {
            shareUrl = url + "&uuid=" + DataApi.getInstance(context).getDeviceId();
        } else {
            shareUrl = url + "?uuid=" + DataApi.getInstance(context).getDeviceId();
        }
        return shareUrl;
    }
}
