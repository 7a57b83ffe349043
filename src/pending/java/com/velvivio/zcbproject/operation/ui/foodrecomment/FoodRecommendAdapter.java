package com.velvivio.zcbproject.operation.ui.foodrecomment;

import android.content.Context;
import android.widget.ImageView;

import com.velvivio.lbpet.base.bean.BreedDetailListBean;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.image.ImageLoader;

import java.util.List;

import org.byteam.superadapter.g;
import org.byteam.superadapter.h;

/**
 * Binds one popularized guide entry per row into the consult item layout, with a cover image,
 * title, author name and author avatar.
 */
public class FoodRecommendAdapter extends g<BreedDetailListBean.PetGuidePopularizeListBean> {

    public FoodRecommendAdapter(Context context, List<BreedDetailListBean.PetGuidePopularizeListBean> data) {
        super(context, data, R.layout.operation_item_rlate_consult_layout);
    }

    @Override
    public void a(h adapterHelper, int viewType, int position, BreedDetailListBean.PetGuidePopularizeListBean data) {
        adapterHelper.a(R.id.tvTitle, data.getTitle());
        adapterHelper.a(R.id.tvEditor, data.getAuthor());
        ImageView imageView = (ImageView) adapterHelper.a(R.id.tvImg);
        ImageView imgEditor = (ImageView) adapterHelper.a(R.id.imgEditor);
        ImageLoader.getInstance().loadCoverImage(c(), imageView, data.getCoverUrlSmall());
        // An empty author image URL shows the bundled default avatar, so every row sets some
        // avatar on imgEditor.
        if(!data.getAuthorImage().isEmpty()){
            ImageLoader.getInstance().loadAvatarImage(c(), imgEditor, data.getAuthorImage());
        }else{
            imgEditor.setImageResource(R.mipmap.ic_author_avatar);
        }
    }
}
