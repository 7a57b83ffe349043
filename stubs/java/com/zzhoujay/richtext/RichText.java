// Stand-in for RichText (com.zzhoujay.richtext): RichText, renders an html string into a TextView (android.text.Html)
// with its <img> images loaded by the configured ImageGetter, and clears the renderings bound to a tag.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichText {

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern WIDTH = Pattern.compile("\\bwidth\\s*=\\s*[\"']?(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern HEIGHT = Pattern.compile("\\bheight\\s*=\\s*[\"']?(\\d+)", Pattern.CASE_INSENSITIVE);

    private static File cacheDir;
    private static final Map<Object, List<RichText>> BOUND = new HashMap<>();

    private final RichTextConfig config;

    private RichText(RichTextConfig config) {
        this.config = config;
    }

    /** Disk cache for images of CacheType.all: a folder in the app's cache directory. */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        if (dir.isDirectory() || dir.mkdirs()) {
            cacheDir = dir;
        }
    }

    /** The image cache folder, or null before initCacheDir. */
    public static File getCacheDir() {
        return cacheDir;
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** Stops the image loads of every rendering bound to tag. */
    public static void clear(Object tag) {
        List<RichText> list;
        synchronized (BOUND) {
            list = BOUND.remove(tag);
        }
        if (list != null) {
            for (RichText richText : list) {
                richText.config.imageGetter.recycle();
            }
        }
    }

    static RichText render(final RichTextConfig config, final TextView textView) {
        RichText richText = new RichText(config);
        if (config.tag != null) {
            synchronized (BOUND) {
                List<RichText> list = BOUND.get(config.tag);
                if (list == null) {
                    list = new ArrayList<>();
                    BOUND.put(config.tag, list);
                }
                list.add(richText);
            }
        }
        final List<ImageHolder> images = findImages(config.source);
        Html.ImageGetter htmlImages = new Html.ImageGetter() {
            private int next;

            @Override
            public Drawable getDrawable(String source) {
                ImageHolder holder = next < images.size() && images.get(next).getSource().equals(source)
                        ? images.get(next) : new ImageHolder(source, 0, 0);
                next++;
                return config.imageGetter.getDrawable(holder, config, textView);
            }
        };
        textView.setText(Html.fromHtml(config.source, Html.FROM_HTML_MODE_LEGACY, htmlImages, null));
        if (config.clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return richText;
    }

    /** The <img> tags of the html in order, with their src and width/height attributes. */
    private static List<ImageHolder> findImages(String html) {
        List<ImageHolder> images = new ArrayList<>();
        Matcher tag = IMG_TAG.matcher(html);
        while (tag.find()) {
            String text = tag.group();
            Matcher src = SRC.matcher(text);
            Matcher width = WIDTH.matcher(text);
            Matcher height = HEIGHT.matcher(text);
            images.add(new ImageHolder(src.find() ? src.group(1) : "",
                    width.find() ? Integer.parseInt(width.group(1)) : 0,
                    height.find() ? Integer.parseInt(height.group(1)) : 0));
        }
        return images;
    }
}
