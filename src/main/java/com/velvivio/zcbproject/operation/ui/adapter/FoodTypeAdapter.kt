/*
 * Binds each pet food category to a row that shows a cover image, loaded from the category's
 * coverId, and the category name.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.velvivio.zcbproject.bean.PetFoodCategoryListBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * 食物的类型
 */
class FoodTypeAdapter(context: Context, items: List<PetFoodCategoryListBean>) :
    SuperAdapter<PetFoodCategoryListBean>(
        context,
        items,
        R.layout.operation_item_foodtype_layout
    ) {

    override fun onBind(
        holder: SuperViewHolder,
        viewType: Int,
        layoutPosition: Int,
        item: PetFoodCategoryListBean
    ) {
        val img = holder.findViewById<ImageView>(R.id.imgtype)

        // loadCover receives the coverId value directly; nothing is done here when it is missing.
        ImageLoader.getInstance().loadCover(context, img, item.coverId)
        holder.setText(R.id.tvNameType, item.name)
    }

}
