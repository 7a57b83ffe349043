/*
 * Shows a full-screen, swipeable, zoomable preview of a list of images passed in through the
 * launching intent, with a "current / total" counter. onShow reads the list and the start index
 * from the intent and builds the pager adapter. It then moves to the start page and keeps the
 * counter in step on each page change. Tapping the root layout or any image closes the screen.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.widget.cropimage.CropImageView;
import com.velvivio.lbpet.base.CommBaseActivity;
import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示界面
 */
public class ImagePreviewActivity extends CommBaseActivity {
    private ViewPager viewPager;
    private TextView indicator;
    private FrameLayout root;
    /**
     * Raw entries from the intent. Each page expects a String path or URL, or an ImageItem; any
     * other type falls through with no URL chosen.
     */
    List<Object> images;

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_image_preview;
    }

    @Override
    public void onShow() {
        // The list must be stored as a Serializable extra under this key. Because the cast is
        // unchecked, element types are only tested later, page by page, in instantiateItem.
        images = (List<Object>) getIntent().getSerializableExtra("key_image_list");
        // The start page defaults to 0 when the caller sends no index.
        int position = getIntent().getIntExtra("key_position", 0);
        viewPager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.tvIndicator);
        root = findViewById(R.id.flRoot);
        // The adapter keeps its own list built from this one, so later changes to images do not
        // reach the pager.
        viewPager.setAdapter(new ImagePreviewAdapter(images));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(position);
        // The counter is set directly here because ViewPager does not report a selection when the
        // target is already the current page, as happens with position 0.
        updateIndicator(position);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateIndicator(int position) {
        // The counter is one-based and takes its total from the adapter. For example, position 2
        // of 5 images shows "3 / 5".
        indicator.setText((position + 1) + " / " + viewPager.getAdapter().getCount());
    }

    @Override
    public void onInitData() {

    }

    class ImagePreviewAdapter extends PagerAdapter {
        private final List<Object> items = new ArrayList<>();

        /**
         * A null list leaves the adapter empty, with a count of 0, instead of failing.
         */
        public ImagePreviewAdapter(List<Object> data) {
            if (null != data) {
                items.clear();
                items.addAll(data);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new CropImageView set up as a plain zoom viewer, with the crop
            // frame and touch lines hidden and the scale capped at 7x.
            CropImageView image = new CropImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.enable();
            image.setShowImageRectLine(false);
            image.setCanShowTouchLine(false);
            image.setMaxScale(7f);
            // Each page fills the pager.
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Choosing the URL: a String is used as is. An ImageItem uses its crop URL when that
            // is non-empty and otherwise falls back to getPath().
            Object item = items.get(position);
            String url = "";
            if (item instanceof String) {
                url = (String) item;
            } else if (item instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) item;
                if (!TextUtils.isEmpty(imageItem.getCropUrl())) {
                    url = imageItem.getCropUrl();
                } else {
                    url = imageItem.getPath();
                }
            }
            ImageLoader.getInstance().loadImage(container.getContext(), image, url);
            // The view is both added to the container and returned as the page key;
            // isViewFromObject and destroyItem rely on that identity.
            container.addView(image);
            return image;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // existing views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
