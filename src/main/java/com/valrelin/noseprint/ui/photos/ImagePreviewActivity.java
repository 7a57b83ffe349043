/*
 * Previews a list of images full screen in a swipeable pager, starting at a given page. The
 * launching intent supplies a serializable list under "key_image_list" and a start index under
 * "key_position". Each list entry is either a path String or a PhotoItem. The adapter builds a
 * zoomable image view for each page. A page listener keeps the "n / total" indicator in step, and
 * a tap on an image or on the background closes the screen.
 */
package com.valrelin.noseprint.ui.photos;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.valrelin.noseprint.R;
import com.valrelin.noseprint.widget.gesture.GestureImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TextView tvIndicator;
    private FrameLayout flRoot;
    List<Object> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.noseprint_activity_image_preview);

        images = (List) getIntent().getSerializableExtra("key_image_list");
        // A missing extra gives an empty list, so the adapter and indicator work with zero pages.
        if (images == null) {
            images = new ArrayList<>();
        }

        int position = getIntent().getIntExtra("key_position", 0);
        // Positions past the end are clamped to the last page: key_position 5 with 3 images gives
        // 2. With an empty list it becomes -1, so the indicator reads 0 / 0.
        if (position >= images.size()) {
            position = images.size() - 1;
        }
        viewPager = findViewById(R.id.viewpager);
        tvIndicator = findViewById(R.id.tvIndicator);
        flRoot = findViewById(R.id.flRoot);

        viewPager.setAdapter(new PreviewPagerAdapter(images));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public final void onPageScrolled(int i, float v, int i1) {}

            @Override
            public final void onPageScrollStateChanged(int i) {}

            @Override
            public final void onPageSelected(int i) {
                ImagePreviewActivity.this.updateIndicator(i);
            }
        });

        viewPager.setCurrentItem(position);
        // Setting the text directly covers the starting page whether or not the page listener
        // fires for it.
        updateIndicator(position);

        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
    }

    /**
     * Each page is a new GestureImageView, created when the pager asks for it and removed when
     * destroyed. The view itself serves as the page key, which is why isViewFromObject compares by
     * identity.
     */
    final class PreviewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private final List<Object> items = new ArrayList();

        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        public final int getCount() {
            return items.size();
        }

        public final int getItemPosition(Object object) {
            // After a data change every page is rebuilt.
            return POSITION_NONE;
        }
        public final Object instantiateItem(final ViewGroup container, int position) {
            GestureImageView imageView = new GestureImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.scaleEnabled = true;
            imageView.setShowImageRectLine(false);
            imageView.setCanShowTouchLine(false);
            imageView.setMaxScale(7.0f);
            // -1 for both sizes is MATCH_PARENT, so each image fills the page.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ImagePreviewActivity.this.finish();
                }
            });
            Object object = items.get(position);
            String path;
            // Strings are used as paths directly, a PhotoItem prefers its compressed copy when
            // that is non-empty, and anything else loads an empty path.
            if (object instanceof String) {
                path = (String) object;
            } else if (object instanceof PhotoItem){
                PhotoItem item = (PhotoItem) object;
                if (!TextUtils.isEmpty(item.compressedPath)) {
                    path = item.compressedPath;
                } else {
                    path = item.path;
                }
            } else {
                path = "";
            }
            Glide.with(container.getContext()).load(path).into(imageView);
            container.addView(imageView);
            return imageView;
        }
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The entries are copied into the adapter's own list, so later changes to the caller's
         * list don't change the pages; a null list leaves zero pages.
         */
        public PreviewPagerAdapter(List images) { if (images != null) {
                items.clear();
                items.addAll(images);
            }
        }
    }

    /**
     * Pages are counted from 1 for display: index 0 of 4 images shows "1 / 4".
     */
    final void updateIndicator(int position) {
        tvIndicator.setText(position + 1 + " / " + images.size());
    }
}
