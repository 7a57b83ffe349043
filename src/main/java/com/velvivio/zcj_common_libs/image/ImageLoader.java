package com.velvivio.zcj_common_libs.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    // 按 size 像素加载，加载中及失败显示 placeholder
    public void loadImage(Context context, ImageView imageView, int size, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().override(size).placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
