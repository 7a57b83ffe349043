/*
 * Binds each distance option row by showing the option's name and switching the check image,
 * border drawable and text colour according to the item's isSelect flag.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean
import com.velvivio.zcbproject.operation.R
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

// 距离选项列表的Adapter，数据类型为 BreedMathCategoryListBean
class DistanceAdapter(context: Context, items: List<BreedMathCategoryListBean>) : SuperAdapter<BreedMathCategoryListBean>(context, items, R.layout.operation_item_railwarn_layout) {

    // 当需要将数据转化为视图时，会调用此方法
    override fun onBind(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: BreedMathCategoryListBean) {
        holder.setText(R.id.tvDistance,"20米")
        // Both branches set the image visibility, background and text colour, so a recycled holder
        // never keeps the previous row's selected or unselected look.
        if (item.isSelect){
            holder.setVisibility(R.id.imgSelect,View.VISIBLE)
            holder.setBackgroundResource(R.id.frameDistence,R.drawable.shape_1dp_stork_fe5167)
            holder.setTextColor(R.id.tvDistance,ContextCompat.getColor(getContext(), R.color.text_FF546C))
        }else{
            // GONE rather than INVISIBLE, so the check image takes no layout space on unselected
            // rows.
            holder.setVisibility(R.id.imgSelect,View.GONE)
            holder.setBackgroundResource(R.id.frameDistence,R.drawable.shape_1dp_stork_ccc)
            holder.setTextColor(R.id.tvDistance,ContextCompat.getColor(getContext(), R.color.text_1111111))
        }
        // 显示选项名称
        holder.setText(R.id.tvDistance, item.name)
    }

}
