/*
 * An overlay that shows the upload or review state of a post. Each show method makes the whole
 * layout visible, sets the hint text and toggles the delete icon. The icon is hidden while
 * uploading and shown after an upload failure or a rejected review. No method here hides the
 * layout again, so callers do that with setVisibility.
 */
package com.velvivio.zcbproject.operation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivio.zcbproject.operation.R;

public class MyPostStateLayout extends FrameLayout {

    private TextView statusHint;
    private ImageView deleteIV;

    public MyPostStateLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public MyPostStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MyPostStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating into this view attaches the children that the lookups below find.
        LayoutInflater.from(context).inflate(R.layout.operation_layout_my_post_state, this);
        statusHint = findViewById(R.id.tvStatusHint);
        deleteIV = findViewById(R.id.ivDelete);
        setBackgroundResource(R.drawable.common_shape_bg_gray_round_my_post);
    }

    /**
     * The delete icon is hidden in this state only, because an upload is still in progress.
     */
    public void showUploading() {
        // The layout's own visibility is set on every call, so a caller that hid it earlier does
        // not have to show it again first.
        setVisibility(VISIBLE);
        statusHint.setVisibility(VISIBLE);
        statusHint.setText("正在上传中…");
        deleteIV.setVisibility(GONE);
    }

    public void showUploadFailed() {
        setVisibility(VISIBLE);
        statusHint.setVisibility(VISIBLE);
        statusHint.setText("上传失败");
        deleteIV.setVisibility(VISIBLE);
    }

    public void showAuditRejected() {
        setVisibility(VISIBLE);
        statusHint.setVisibility(VISIBLE);
        statusHint.setText("抱歉，您发布的内容未通过审核");
        deleteIV.setVisibility(VISIBLE);
    }

    /**
     * Callers attach the delete action to this icon; no listener is set here.
     */
    public ImageView getDeleteIV() {
        return deleteIV;
    }

}
