/*
 * Loads images into ImageViews through Glide, with many public entry points that all funnel into
 * one private show method. Each entry point picks a model (a URL string or a resource id), a
 * placeholder resource and an optional bitmap transformation. The transformation is none,
 * CircleCrop, or a CustomRoundCornerTransform built by corners from one radius or four corner
 * radii. show first drops the call when the view is null or the context's page is finishing or
 * destroyed, then builds RequestOptions and starts the Glide request. The class keeps no mutable
 * state, and its single instance is reachable through getInstance or instance.
 */
package com.velvivio.zcj_common_libs.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velvivio.zcj_common_libs.widgets.CustomRoundCornerTransform;

/**
 * 图片加载（Glide）。圆角半径单位为 dp；placeholder 同时作为加载失败时的图，0 表示不设。
 * Several method names do the same load; they are kept as the callers write them.
 */
public class ImageLoader {
    /**
     * Eagerly created singleton; the private constructor below means no other instance can be
     * made, and both accessors return this same object.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader instance() {
        return INSTANCE;
    }

    // 页面已销毁时不再加载
    public boolean isDestroyed(Context context) {
        // Only an Activity can report finishing or destroyed; any other non-null Context, such as
        // an application context, is treated as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A null context reaches here because null is not an instance of Activity, so it counts as
        // destroyed and show skips the load.
        return context == null;
    }

    private void show(Context context, ImageView imageView, Object model, int placeholder, Transformation<Bitmap> transform) {
        // Checking before Glide.with keeps a request from being started for an Activity that is
        // already going away; a null view has nothing to load into.
        if (imageView == null || isDestroyed(context)) return;
        RequestOptions options = new RequestOptions();
        // One resource serves as both the loading placeholder and the error image; 0 sets neither,
        // so Glide's defaults apply.
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder);
        // CenterCrop runs first, so the corners or circle are cut from an image already cropped to
        // fill the view; transform applies the transformations in the order given.
        if (transform != null) options = options.transform(new CenterCrop(), transform);
        // The model is passed as Object, so a String is loaded as a URL or path and a boxed
        // Integer as a drawable resource id.
        Glide.with(context).load(model).apply(options).into(imageView);
    }

    /**
     * Argument order is top-left, top-right, bottom-left, bottom-right, matching the four-corner
     * public overloads below.
     */
    private static Transformation<Bitmap> corners(float tl, float tr, float bl, float br) {
        return new CustomRoundCornerTransform(tl, tr, bl, br);
    }

    /**
     * Uniform rounding: radius 8 becomes corners(8, 8, 8, 8).
     */
    private static Transformation<Bitmap> corners(float radius) {
        return corners(radius, radius, radius, radius);
    }

    // 原图
    public void load(Context context, ImageView imageView, String url) {
        // No placeholder and no transformation; every plain-name alias down to loadProductImage
        // makes this same call, so changing plain loading means changing show or each alias.
        show(context, imageView, url, 0, null);
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void display(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void displayAvatar(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void displayOriginalImage(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void loadAvatar(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void loadAvatarImage(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void loadCover(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void loadCoverImage(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void loadHead(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void loadHeadImage(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    public void loadProductImage(Context context, ImageView imageView, String url) {
        show(context, imageView, url, 0, null);
    }

    // 圆形
    public void loadCircleImage(Context context, ImageView imageView, String url) {
        // The circle is cut from the center-cropped bitmap, with no placeholder or error image.
        show(context, imageView, url, 0, new CircleCrop());
    }

    // 占位图
    public void load(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void load(Context context, ImageView imageView, int resId, int placeholder) {
        // resId is boxed to Integer, which show hands to Glide as a resource model instead of a
        // URL.
        show(context, imageView, resId, placeholder, null);
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void displayImage(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void displayWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadAvatar(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadHeadImage(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadImageWithRes(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadPet(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadPetHead(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadThumbnail(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadWithError(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    public void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        show(context, imageView, url, placeholder, null);
    }

    // 圆角
    public void load(Context context, ImageView imageView, float radius, String url) {
        // A call with an int literal radius and no placeholder, such as load(ctx, view, 8, url),
        // has no int overload of that shape, so Java widens 8 to 8f and picks this method.
        show(context, imageView, url, 0, corners(radius));
    }

    public void loadImage(Context context, ImageView imageView, float radius, String url) {
        show(context, imageView, url, 0, corners(radius));
    }

    public void display(Context context, ImageView imageView, float radius, String url) {
        show(context, imageView, url, 0, corners(radius));
    }

    public void loadRoundImage(Context context, ImageView imageView, float radius, String url) {
        show(context, imageView, url, 0, corners(radius));
    }

    public void loadRounded(Context context, ImageView imageView, float radius, String url) {
        show(context, imageView, url, 0, corners(radius));
    }

    // 圆角 + 占位图
    public void load(Context context, ImageView imageView, float radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadRoundImage(Context context, ImageView imageView, float radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadRoundedImage(Context context, ImageView imageView, float radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    // 圆角（整数 dp）+ 占位图
    public void load(Context context, ImageView imageView, int radius, String url, int placeholder) {
        // The int radius widens to float when passed to corners(float), so radius 8 here behaves
        // exactly like the float overload with 8f.
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadImage(Context context, ImageView imageView, int radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadCorner(Context context, ImageView imageView, int radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadImageWithPlaceholder(Context context, ImageView imageView, int radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadImageWithRadius(Context context, ImageView imageView, int radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadRoundImage(Context context, ImageView imageView, int radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    public void loadRoundImageWithPlaceholder(Context context, ImageView imageView, int radius, String url, int placeholder) {
        show(context, imageView, url, placeholder, corners(radius));
    }

    // 圆角，图片为资源
    public void loadRoundImage(Context context, ImageView imageView, float radius, int resId, int placeholder) {
        // Same as the float-radius URL overload, but the model is a resource id; placeholder again
        // doubles as the error image.
        show(context, imageView, resId, placeholder, corners(radius));
    }

    // 四角分别圆角（左上、右上、左下、右下），占位图在前
    public void load(Context context, ImageView imageView, int placeholder, float tl, float tr, float bl, float br, String url) {
        // Placeholder comes before the four radii and the url comes last; the overload at 257
        // takes the url first, so argument order alone decides which one Java calls, and both give
        // the same result.
        show(context, imageView, url, placeholder, corners(tl, tr, bl, br));
    }

    public void loadCornerImage(Context context, ImageView imageView, int placeholder, float tl, float tr, float bl, float br, String url) {
        show(context, imageView, url, placeholder, corners(tl, tr, bl, br));
    }

    public void loadRoundImage(Context context, ImageView imageView, int placeholder, float tl, float tr, float bl, float br, String url) {
        show(context, imageView, url, placeholder, corners(tl, tr, bl, br));
    }

    // 四角分别圆角，地址在前
    public void load(Context context, ImageView imageView, String url, int placeholder, float tl, float tr, float bl, float br) {
        show(context, imageView, url, placeholder, corners(tl, tr, bl, br));
    }

    public void loadRoundCornerImage(Context context, ImageView imageView, String url, int placeholder, float tl, float tr, float bl, float br) {
        show(context, imageView, url, placeholder, corners(tl, tr, bl, br));
    }

    /**
     * Same as load with a float radius and no placeholder.
     */
    public void displayRound(Context context, ImageView imageView, float radius, String url) {
        show(context, imageView, url, 0, corners(radius));
    }
}
