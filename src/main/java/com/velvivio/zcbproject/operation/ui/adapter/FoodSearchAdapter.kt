/*
 * Binds each food search result to one row of the item layout: the name text, a cover image loaded
 * through ImageLoader from the item's coverId, and three status icons driven by the puppy, adult
 * and old eating grades. onBind calls setEatingGrade once per icon view, so the mapping from grade
 * number to icon lives in a single method shared by all three.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.velvivio.lbpet.base.bean.PetFoodDeatilInfoBeanList
import com.velvivio.lbpet.base.widgets.CustomImageView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class FoodSearchAdapter(context: Context, items: List<PetFoodDeatilInfoBeanList.Content>) : SuperAdapter<PetFoodDeatilInfoBeanList.Content>(context, items, R.layout.operation_item_foodsearch_layout) {


    override fun onBind(superViewHolder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: PetFoodDeatilInfoBeanList.Content) {
        // imgFood must be a CustomImageView in the item layout or this cast throws
        // ClassCastException; the same view is handed to the loader as a plain ImageView.
        var foodImage = superViewHolder.findViewById<View>(com.velvivio.zcbproject.operation.R.id.imgFood) as CustomImageView
        superViewHolder.setText(com.velvivio.zcbproject.operation.R.id.tvFoodName, item.name)
        setEatingGrade(com.velvivio.zcbproject.operation.R.id.imgStatusOne, item.puppyEatingGrade, superViewHolder)
        setEatingGrade(com.velvivio.zcbproject.operation.R.id.imgStatusTwo, item.adultEatingGrade, superViewHolder)
        setEatingGrade(com.velvivio.zcbproject.operation.R.id.imgStatusThrid, item.oldEatingGrade, superViewHolder)
        ImageLoader.getInstance().load(context, foodImage as ImageView, 2.0f, item.coverId)

    }


    /**
     * Grades 1, 2 and 3 each pick one icon; any other grade makes no call, so the view keeps
     * whatever image it already held.
     */
    fun setEatingGrade(viewId: Int, grade: Int, superViewHolder: SuperViewHolder) {
        when (grade) {
            1 -> superViewHolder.setImageResource(viewId, com.velvivio.zcbproject.operation.R.mipmap.icon_caneat)
            2 -> superViewHolder.setImageResource(viewId, com.velvivio.zcbproject.operation.R.mipmap.icon_sc)
            3 -> superViewHolder.setImageResource(viewId, com.velvivio.zcbproject.operation.R.mipmap.icon_stopeat)
        }
    }


}
