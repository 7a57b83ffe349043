/*
 * Footer for the refresh layout's load-more gesture; it changes a single text line as the load
 * state changes and switches to an end-of-list look once no more data is flagged. The layout calls
 * onStateChanged during the drag, onFinish when loading ends and setNoMoreData to toggle the end
 * state. The noMoreData flag is read by all three, and while it is set the text stays fixed.
 */
package com.velvivio.lbpet.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.velvivio.lbpet.base.R;

public class CustomLoadMoreFooter extends LinearLayout implements RefreshFooter {

    /**
     * While true, state changes and finish calls leave the end-of-list text and the hidden image
     * untouched.
     */
    protected boolean noMoreData = false;
    TextView tipText;
    ImageView headImage;
    View rootView;
    protected SpinnerStyle spinnerStyle;

    public CustomLoadMoreFooter(Context context) {
        super(context);
        initView();
    }


    public CustomLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        // Returned by getSpinnerStyle, which the layout reads to decide how the footer moves with
        // the drag.
        spinnerStyle = SpinnerStyle.Translate;
        // Inflating with this view as root attaches the layout and returns this view, so rootView
        // is the footer itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.base_custom_loadmore_footer, this);
        tipText = (TextView) rootView.findViewById(R.id.text);
        headImage = (ImageView) rootView.findViewById(R.id.ivHead);

    }

    @Override

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        if (noMoreData) {
            return;
        }


        // None, and any state not listed here, keep whatever text is already shown.
        switch (newState) {
            case None:
                break;
            case PullUpToLoad:
                tipText.setText("上拉加载更多");
                break;
            case Loading:
            case LoadReleased:
                tipText.setText("正在加载...");
                break;
            case ReleaseToLoad:
                tipText.setText("释放立即加载");
                break;
        }
    }


    @Override

    public boolean setNoMoreData(boolean noMoreData) {
        // Views are updated only when the value actually changes, so repeated calls with the same
        // value do nothing; the result is always true.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                headImage.setVisibility(GONE);
                tipText.setText("我可是有底线的");
            } else {
                // Clearing the flag brings back the image and the pull-up prompt.
                headImage.setVisibility(VISIBLE);
                tipText.setText("上拉加载更多");
            }

        }
        return true;
    }

    @Override

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }


    @Override

    public View getView() {
        return rootView;
    }


    @Override

    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override

    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // With no more data the delay is 0 because the end-of-list text must stay; otherwise the
        // finish text shows for 500 ms before the footer goes back.
        if (noMoreData) {
            return 0;
        } else {
            if (success) {
                tipText.setText("加载完成");
            } else {
                tipText.setText("加载完成");
            }
            return 500;
        }

    }

    @Override

    public void setPrimaryColors(int... colors) {

    }

    /**
     * Left empty, since the footer's look depends only on state, not on drag distance.
     */
    @Override

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }


    @Override

    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override

    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override

    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override

    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

    }


}
