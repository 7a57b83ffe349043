// Stand-in for ShareSDK's Platform (cn.sharesdk.framework, not served here): a share target app; a share
// hands the content to the installed client and reports the outcome to the listener. No network, no accounts.
package cn.sharesdk.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public abstract String getName();

    /** True when the platform's own app is installed. */
    public boolean isClientValid() {
        Context context = appContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Sends the content to the platform's app; reports an error when the app is not installed. */
    public void share(ShareParams params) {
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new Throwable(getName() + " client is not installed"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StringBuilder text = new StringBuilder();
        // This stub reads only title, text, url, titleUrl and imagePath, joined into one text with
        // an optional file stream, and ignores the stored imageUrl and shareType. ShareSDK
        // differs: there the share type decides whether a web page, an image or text is sent, and
        // an image URL is fetched to be shared.
        for (String part : new String[]{params.title, params.text, params.url, params.titleUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(params.imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
        } else {
            intent.setType("text/plain");
        }
        try {
            appContext().startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private static Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static class ShareParams {
        String title;
        String text;
        String titleUrl;
        String url;
        String imageUrl;
        String imagePath;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
