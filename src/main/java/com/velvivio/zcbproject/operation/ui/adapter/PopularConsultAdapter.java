/*
 * Binds each popular-consult item into a fixed row layout with its title, author name, cover
 * thumbnail and author avatar. The cover URL always goes to the loader as given. The avatar falls
 * back to a bundled drawable when the item has no author image.
 */
package com.velvivio.zcbproject.operation.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velvivio.lbpet.base.bean.PetFoodDetailInfoBean;
import com.velvivio.zcj_common_libs.image.ImageLoader;
import com.velvivio.zcbproject.operation.R;

import java.util.List;

public class PopularConsultAdapter extends org.byteam.superadapter.SuperAdapter<PetFoodDetailInfoBean.PetFoodDetailPopularizeBean> {


    public PopularConsultAdapter(Context context, List<PetFoodDetailInfoBean.PetFoodDetailPopularizeBean> items) {
        super(context, items, R.layout.operation_item_rlate_consult_layout);

    }

    @Override
    public void onBind(org.byteam.superadapter.SuperViewHolder viewHolder, int viewType, int layoutPosition, PetFoodDetailInfoBean.PetFoodDetailPopularizeBean item) {

        viewHolder.setText(R.id.tvTitle, item.getTitle());
        viewHolder.setText(R.id.tvEditor, item.getAuthor());

        ImageView tvImghead = (ImageView) viewHolder.findViewById(R.id.tvImg);
        ImageLoader.getInstance().loadCoverImage(getContext(), tvImghead, item.getCoverUrlSmall());

        ImageView imgEditor = (ImageView) viewHolder.findViewById(R.id.imgEditor);
        // Only a null author image uses the default avatar; an empty but non-null string still
        // goes to the loader.
        if (item != null && item.getAuthorImage() != null) {
            ImageLoader.getInstance().loadImage(getContext(), imgEditor, item.getAuthorImage());
        } else {
            imgEditor.setImageResource(R.mipmap.ic_author_avatar);
        }

    }
}
