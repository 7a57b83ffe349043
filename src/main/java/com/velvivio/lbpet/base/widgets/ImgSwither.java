/*
 * A ViewPager with its own private adapter that builds one centre-cropped ImageView per url in
 * images and loads it through ImageLoader. Each page gets a GestureDetector that reports single
 * taps and double-tap events together with that page's position. setData replaces the list, and
 * because getItemPosition returns POSITION_NONE, every page is rebuilt on notifyDataSetChanged.
 */
package com.velvivio.lbpet.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvivio.zcj_common_libs.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片左右切换：单击、双击（含双击过程中的事件）回调当前页
 */
public class ImgSwither extends ViewPager {
    private final List<String> images = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ImgSwither(Context context) {
        this(context, null);
    }

    public ImgSwither(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ImagePagerAdapter());
    }

    /**
     * data must not be null, since addAll throws on null; the urls are copied, so later edits to
     * the caller's list reach the pager only through another setData.
     */
    public void setData(List<String> data) {
        images.clear();
        images.addAll(data);
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().load(container.getContext(), imageView, images.get(position));
            GestureDetector detector = new GestureDetector(container.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // onDown must return true, or GestureDetector drops the rest of the gesture
                    // and no tap would ever be reported.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Fires only after the double-tap timeout passes with no second tap, so a
                    // double tap never also reports a single click.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    // Called for each event of the second tap (down, any moves, up), so the
                    // listener may get several calls per double tap and can tell them apart by the
                    // MotionEvent.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDoubleClick(position, e);
                    }
                    return true;
                }
            });
            // Each page has its own detector, and position is fixed at creation, which stays
            // correct because pages are rebuilt whenever the data changes.
            imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView returned by instantiateItem, matched by the identity check
            // in isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and re-create every page on
            // notifyDataSetChanged, so the pages' images and captured positions follow the new
            // list.
            return POSITION_NONE;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDoubleClick(int position, MotionEvent event);
    }
}
