/*
 * Shows safe fences as list rows, each with a name, an on/off icon and a static map image around
 * the fence point. convert casts each type-0 item to PetSafeFenceDto and binds it in bindFence.
 * Tapping a row opens the fence screen through OperationRouter with the fence serialized as JSON.
 * Tapping the icon calls updateFenceStatus, which sends the flipped value to the server. Only on
 * success does it write the new value into the dto, redraw every row and post FenceOptSuccess on
 * the default EventBus.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.velvivio.lbpet.base.dto.PetSafeFenceDto
import com.velvivio.lbpet.base.event.FenceOptSuccess
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import de.greenrobot.event.EventBus

class PetFenceListAdapter(datas: MutableList<MultiItemEntity>) 
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * One fixed pixel size is used for both the map view's layoutParams and the static-map
     * request, so the loaded image matches the view.
     */
    private var mapWidth = 1024
    private var mapHeight = 600

    init {
        addItemType(0, R.layout.operation_recycle_item_pet_fence_basic)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        convertItem(holder, item!!)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            // The cast requires every type-0 entity to be a PetSafeFenceDto, or it throws
            // ClassCastException; other types are left unbound.
            0 -> bindFence(helper, item as PetSafeFenceDto)
        }
    }

    private fun bindFence(holder: BaseViewHolder, fenceDto: PetSafeFenceDto) {
        val ivSet = holder.getView(R.id.ivSet) as ImageView
        val tvName = holder.getView(R.id.tvName) as TextView
        val ivMap = holder.getView(R.id.ivMap) as ImageView
        tvName.text = fenceDto.name
        // Only isEnabled == 1 counts as on; any other value shows the closed icon.
        if (fenceDto.isEnabled == 1) {
            ivSet.setImageResource(R.mipmap.ydm_icon_setting_open)
        } else {
            ivSet.setImageResource(R.mipmap.ydm_icon_setting_close)
        }
        ivMap.layoutParams.width = mapWidth
        ivMap.layoutParams.height = mapHeight
        // A null map URL is replaced with an empty string before loading.
        ImageLoader.getInstance().loadWithPlaceholder(holder.itemView.context, ivMap, LocationHelper.buildStaticMapUrl(fenceDto.pointLon, fenceDto.pointLat, 17, mapWidth, mapHeight) ?: "", R.mipmap.common_new_default_error)
        holder.itemView.setOnClickListener { OperationRouter.openEleFenceCurd(mContext, 2, fenceDto.petNo, fenceDto.cardNo, Gson().toJson(fenceDto)) }
        // Toggle the fence between enabled (1) and disabled (0)
        ivSet.setOnClickListener { updateFenceStatus(fenceDto, if (fenceDto.isEnabled == 1) 0 else 1) }
    }

    /**
     * toUpdate is sent as a string next to the fence id.
     */
    private fun updateFenceStatus(petSafeFenceDto: PetSafeFenceDto, toUpdate: Int) {
        ApiServiceFactory.create(mContext).switchSafeFence(petSafeFenceDto.id.toString(), toUpdate.toString(), object : RestCallback<String>() {
            override fun onError(error: String?, msg: String?) {
                // On failure the server message is shown and the dto keeps its old state, so the
                // icon does not change.
                ToastUtils.showToast(msg)
            }

            override fun onSuccess(s: String?) {
                // The dto is changed only after the server accepts it; notifyDataSetChanged then
                // rebinds all rows, so the icon and next toggle value follow.
                petSafeFenceDto.isEnabled = toUpdate
                notifyDataSetChanged()
                EventBus.getDefault().post(FenceOptSuccess())
            }
        })
    }

    companion object {
    }
}
