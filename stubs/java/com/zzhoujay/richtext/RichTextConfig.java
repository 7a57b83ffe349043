// Stand-in for RichText (com.zzhoujay.richtext): RichTextConfig, the settings one RichText rendering uses, made with
// RichTextConfigBuild (from RichText.fromHtml) and ended by into(TextView).
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.ImageGetter;
import com.zzhoujay.richtext.ig.DefaultImageGetter;
import com.zzhoujay.richtext.ig.ImageDownloader;
import com.zzhoujay.okhttpimagedownloader.OkHttpImageDownloader;

public class RichTextConfig {

    public final String source;
    /** Images wider than the text view are scaled down to its width. */
    public final boolean autoFix;
    /** Images take their own size instead of the width/height attributes of their tag. */
    public final boolean resetSize;
    /** Links in the text can be tapped. */
    public final boolean clickable;
    public final ImageHolder.ScaleType scaleType;
    public final DrawableGetter errorImage;
    public final CacheType cacheType;
    public final ImageGetter imageGetter;
    public final ImageDownloader imageDownloader;
    final Object tag;

    private RichTextConfig(RichTextConfigBuild build) {
        source = build.source;
        autoFix = build.autoFix;
        resetSize = build.resetSize;
        clickable = build.clickable;
        scaleType = build.scaleType;
        errorImage = build.errorImage;
        cacheType = build.cacheType;
        imageGetter = build.imageGetter != null ? build.imageGetter : new DefaultImageGetter();
        imageDownloader = build.imageDownloader != null ? build.imageDownloader : new OkHttpImageDownloader();
        tag = build.tag;
    }

    /**
     * The library's builder has more options, such as image and link click listeners, but this
     * stub keeps only the ones below.
     */
    public static final class RichTextConfigBuild {

        private final String source;
        private boolean autoFix = true;
        private boolean resetSize;
        private boolean clickable;
        private ImageHolder.ScaleType scaleType;
        private DrawableGetter errorImage;
        private CacheType cacheType;
        private ImageGetter imageGetter;
        private ImageDownloader imageDownloader;
        private Object tag;

        RichTextConfigBuild(String source) {
            this.source = source == null ? "" : source;
        }

        public RichTextConfigBuild autoFix(boolean autoFix) {
            this.autoFix = autoFix;
            return this;
        }

        public RichTextConfigBuild resetSize(boolean resetSize) {
            this.resetSize = resetSize;
            return this;
        }

        public RichTextConfigBuild clickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public RichTextConfigBuild scaleType(ImageHolder.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public RichTextConfigBuild errorImage(DrawableGetter errorImage) {
            this.errorImage = errorImage;
            return this;
        }

        public RichTextConfigBuild cache(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public RichTextConfigBuild imageGetter(ImageGetter imageGetter) {
            this.imageGetter = imageGetter;
            return this;
        }

        public RichTextConfigBuild imageDownloader(ImageDownloader imageDownloader) {
            this.imageDownloader = imageDownloader;
            return this;
        }

        /** Ties the rendering to a tag (an Activity, say) so RichText.clear(tag) can stop its image loads. */
        public RichTextConfigBuild bind(Object tag) {
            this.tag = tag;
            return this;
        }

        public RichText into(TextView textView) {
            return RichText.render(new RichTextConfig(this), textView);
        }
    }
}
