/*
 * Binds each article item to a list row showing its title, author, formatted publish time and a
 * rounded small cover image.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.velvivio.lbpet.base.bean.SearchChosenBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.DateUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * 热点介绍adapter
 */
class FoodHotIntroduceAdapter(context: Context, items: List<SearchChosenBean.Content>) :
    SuperAdapter<SearchChosenBean.Content>(
        context,
        items,
        R.layout.operation_item_food_hotintroduce_layout
    ) {

    override fun onBind(
        holder: SuperViewHolder,
        viewType: Int,
        layoutPosition: Int,
        item: SearchChosenBean.Content
    ) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvEditor, item.author)
        // publishTime is converted to Long and then formatted. If either step throws, the
        // exception is printed and tvTime is not set, so a reused row keeps its earlier time text.
        try {
            holder.setText(R.id.tvTime, DateUtils.formatDate(item.publishTime.toLong()))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imgTv = holder.findViewById<View>(R.id.tvImg) as ImageView
        // Loads coverUrlSmall into the image view, passing 2f as the corner value to
        // ImageLoader.loadRounded.
        ImageLoader.getInstance().loadRounded(context, imgTv, 2f, item.coverUrlSmall)
    }

}
