/*
 * Header for the refresh layout's pull-to-refresh gesture; it shows one text line that follows the
 * refresh state. The layout calls onStateChanged as the drag moves between pull, release and
 * refreshing. It then calls onFinish, which shows a success or failure message before the header
 * springs back. The only state kept is the inflated views and the spinner style.
 */
package com.velvivio.lbpet.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.velvivio.lbpet.base.R;

public class CustomRefreshHead extends LinearLayout implements RefreshHeader {

    TextView tipText;
    View rootView;
    protected SpinnerStyle spinnerStyle;

    public CustomRefreshHead(Context context) {
        super(context);
        initView();
    }


    public CustomRefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        // The layout reads this through getSpinnerStyle to decide how the header moves with the
        // drag.
        spinnerStyle = SpinnerStyle.Translate;
        // With this view as root the layout is attached and rootView is this view, which getView
        // hands back to the refresh layout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.base_custom_refresh_head, this);
        tipText = (TextView) rootView.findViewById(R.id.text);

    }

    @Override

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None, and any state not listed here, leave the text unchanged, so the finish message
        // stays until the next pull.
        switch (newState) {
            case None:
                break;
            // The text is reset here, so pulling down replaces whatever text was set last,
            // including the previous finish message.
            case PullDownToRefresh:
                tipText.setText("下拉刷新");
                break;
            // The released and the active refreshing states share one message.
            case Refreshing:
            case RefreshReleased:
                tipText.setText("正在刷新...");
                break;

            case ReleaseToRefresh:
                tipText.setText("释放立即刷新");
                break;
        }
    }


    @Override

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;//返回 Header 样式，定义可以看 SpinnerStyle 类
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
        // The message chosen here stays visible through the wait that the return value asks for.
        if (success) {

            tipText.setText("刷新成功");
        } else {

            tipText.setText("刷新失败");
        }
        return 500;//延迟500毫秒之后再弹回
    }

    @Override

    public void setPrimaryColors(int... colors) {

    }

    /**
     * Left empty, since the header's look depends only on state, not on drag distance.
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
