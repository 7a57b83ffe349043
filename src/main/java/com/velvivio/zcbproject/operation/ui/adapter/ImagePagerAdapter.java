/*
 * Pages through images in a ViewPager. Each URL is paired with a preset view at the same index,
 * and a new ImageView is used when no preset view exists. Both lists are copied at construction,
 * so later changes to the caller's lists do not reach the pager. Each instantiated page loads its
 * image or a default drawable, and taps are reported through an optional listener with the page
 * view and its position.
 */
package com.velvivio.zcbproject.operation.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.velvivio.zcj_common_libs.image.ImageLoader;
import com.velvivio.zcbproject.operation.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public interface OnImageItemClickListener {

        void onItemClick(View view, int position);
    }

    private final List<String> imageUrls = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private OnImageItemClickListener listener;

    public ImagePagerAdapter(final List<String> imageUrls, List<View> imageViews) {
        this.imageUrls.clear();
        this.imageViews.clear();
        // A null URL list leaves both copies empty and the count at zero; the view list is read
        // only when URLs are present.
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
            this.imageViews.addAll(imageViews);
        }
    }

    public void setOnItemClickListener(final OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count follows the URLs, not the views, so surplus views are never shown and missing
        // ones are replaced by fresh ImageViews.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Context context = container.getContext();
        final View itemView;
        if (position >= 0 && position < imageViews.size()) {
            itemView = imageViews.get(position);
        } else {
            itemView = new ImageView(container.getContext());
        }
        // A preset view may still be attached to the container when it is revisited. It
        // is detached first because addView rejects a child that already has a parent.
        if (container.equals(itemView.getParent())) {
            container.removeView(itemView);
        }
        // Only ImageView pages receive an image; a preset view of any other type is added
        // unchanged. An empty URL sets the default drawable directly; otherwise the loader shows
        // it as a placeholder while the URL loads.
        if (itemView instanceof ImageView) {
            final ImageView imageView = (ImageView) itemView;
            String imageUrl = imageUrls.get(position);
            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setImageResource(R.mipmap.ydm_base_pet_recognize_default);
            } else {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, imageView, 8, imageUrl, R.mipmap.ydm_base_pet_recognize_default);
            }
        }
        // Re-registered on every instantiation, so the captured position matches the page
        // currently being built.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onItemClick(itemView, position);
                }
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged instead
     * of keeping the existing views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
