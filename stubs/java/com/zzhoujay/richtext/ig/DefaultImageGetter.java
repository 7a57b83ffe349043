// Stand-in for RichText (com.zzhoujay.richtext): ig.DefaultImageGetter, loads each image in the background with the
// configured ImageDownloader (through the disk cache for CacheType.all), sizes it (scale type, autoFix, resetSize)
// and puts it into the text; an image that fails shows the configured error image.
package com.zzhoujay.richtext.ig;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.zzhoujay.richtext.CacheType;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;
import com.zzhoujay.richtext.callback.ImageGetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DefaultImageGetter implements ImageGetter {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> tasks = new ArrayList<>();
    private volatile boolean recycled;

    @Override
    public Drawable getDrawable(final ImageHolder holder, final RichTextConfig config, final TextView textView) {
        // The drawable stays empty and draws nothing until the load ends, whereas the library can
        // show a configured placeholder image while an image loads.
        final ImageDrawable drawable = new ImageDrawable();
        drawable.setBounds(0, 0, holder.getWidth(), holder.getHeight());
        Future<?> task = LOADER.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Every source goes to the configured ImageDownloader here, while the library
                    // loads base64 data images, local files and asset images itself without a
                    // download.
                    byte[] bytes = load(holder.getSource(), config);
                    // BitmapFactory decodes only one still frame, so a GIF shows as a still image
                    // here, while the library can play GIF images.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!recycled) {
                            show(drawable, loaded, holder, config, textView);
                        }
                    }
                });
            }
        });
        synchronized (tasks) {
            tasks.add(task);
        }
        return drawable;
    }

    @Override
    public void recycle() {
        recycled = true;
        synchronized (tasks) {
            for (Future<?> task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }

    private static byte[] load(String source, RichTextConfig config) throws IOException {
        File cacheDir = RichText.getCacheDir();
        File cached = null;
        if (config.cacheType == CacheType.all && cacheDir != null) {
            cached = new File(cacheDir, sha1(source));
            if (cached.isFile()) {
                return Files.readAllBytes(cached.toPath());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = config.imageDownloader.download(source)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        byte[] bytes = out.toByteArray();
        if (cached != null) {
            try (FileOutputStream file = new FileOutputStream(cached)) {
                file.write(bytes);
            }
        }
        return bytes;
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private static void show(ImageDrawable drawable, Bitmap bitmap, ImageHolder holder, RichTextConfig config,
                             TextView textView) {
        Drawable image = bitmap != null ? new BitmapDrawable(textView.getResources(), bitmap)
                : config.errorImage != null ? config.errorImage.getDrawable(holder, config, textView) : null;
        if (image == null) {
            return;
        }
        int width = image.getIntrinsicWidth();
        int height = image.getIntrinsicHeight();
        if (!config.resetSize && holder.getWidth() > 0 && holder.getHeight() > 0) {
            width = holder.getWidth();
            height = holder.getHeight();
        }
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        boolean fit = config.scaleType == ImageHolder.ScaleType.fit_auto || (config.autoFix && width > maxWidth);
        if (fit && maxWidth > 0 && width > 0) {
            height = (int) ((long) height * maxWidth / width);
            width = maxWidth;
        }
        drawable.setImage(image, Math.max(width, 0), Math.max(height, 0));
        // Lays the text out again with the image's final size.
        textView.setText(textView.getText());
    }

    /** Stands in the text for one image: empty until the image arrives. */
    private static class ImageDrawable extends Drawable {

        private Drawable image;

        void setImage(Drawable image, int width, int height) {
            this.image = image;
            image.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (image != null) {
                image.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            if (image != null) {
                image.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
