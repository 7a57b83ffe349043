/*
 * Binds each recommended-article item into one row of a SuperAdapter list, showing its title,
 * author, small cover image and author avatar. SuperAdapter inflates the single row layout given
 * in the constructor and calls onBind once per visible row.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment;

import android.content.Context;
import android.widget.ImageView;

import com.velvivio.lbpet.base.bean.BreedDetailListBean;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.image.ImageLoader;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class FoodRecommendAdapter extends SuperAdapter<BreedDetailListBean.PetGuidePopularizeListBean> {

    public FoodRecommendAdapter(Context context, List<BreedDetailListBean.PetGuidePopularizeListBean> data) {
        super(context, data, R.layout.operation_item_rlate_consult_layout);
    }

    @Override
    public void onBind(SuperViewHolder adapterHelper, int viewType, int position, BreedDetailListBean.PetGuidePopularizeListBean data) {
        adapterHelper.setText(R.id.tvTitle, data.getTitle());
        adapterHelper.setText(R.id.tvEditor, data.getAuthor());
        ImageView imageView = (ImageView) adapterHelper.findViewById(R.id.tvImg);
        ImageView imgEditor = (ImageView) adapterHelper.findViewById(R.id.imgEditor);
        ImageLoader.getInstance().loadCoverImage(getContext(), imageView, data.getCoverUrlSmall());
        // An author with an empty image string gets the bundled default avatar instead. The else
        // branch also replaces any avatar left in a recycled row. getAuthorImage() must not return
        // null here, since isEmpty() is called on it directly.
        if(!data.getAuthorImage().isEmpty()){
            ImageLoader.getInstance().loadAvatarImage(getContext(), imgEditor, data.getAuthorImage());
        }else{
            imgEditor.setImageResource(R.mipmap.ic_author_avatar);
        }
    }
}
