/*
 * Fills each share option's row by loading its image into ivShare through the shared ImageLoader
 * and setting its title text.
 */
package com.velvivio.lbpet.base.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.bean.ShareDialogBean;
import com.velvivio.zcj_common_libs.image.ImageLoader;

/**
 * 分享弹窗适配器
 */
public class ShareDialogAdapter extends BaseQuickAdapter<ShareDialogBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, ShareDialogBean item) {
        bindShareItem(helper, item);
    }

    /**
     * Subclasses can override this to change how a row is filled, since convert only delegates
     * here.
     */
    protected void bindShareItem(BaseViewHolder holder, ShareDialogBean bean) {
        ImageView iv = holder.getView(R.id.ivShare);
        ImageLoader.getInstance().loadImage(mContext, iv,
                bean.getImageUrl());
        holder.setText(R.id.tvTitle, bean.getTitle());
    }

    /**
     * Protected, with layout id 0, so only subclasses construct it.
     */
    protected ShareDialogAdapter() {
        super(0);
    }
}
