/*
 * Binds a mixed RecyclerView list of posts into one of two registered row layouts, where each row
 * is a MultiItemBean whose dto is either a ContentDto or a LifeSubmitTaskModel. convert hands each
 * row to bindItem. bindItem first fills the shared text, tag row and post-state views, then fills
 * either the image grid or the video cover. The image and tag binders set visibility in each
 * branch, because holders are recycled between rows of different shapes. Clicks on the delete icon
 * and the video container go to the optional listener with the holder's current position, and
 * removeItemById drops a ContentDto row by id.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.lbpet.component.shortvideo.widget.PrepareView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.MyPostStateLayout
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.RatioImageView

/**
 * datas is handed to the base adapter, which exposes it as this.data; removeItemById searches and
 * removes from that same list.
 */
class MyOtherContentListAdapter(datas: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Optional callback target; while it is null, the click handlers below do nothing.
     */
    var listener: OnItemActionListener? = null

    /**
     * Item type 0 inflates the image layout and 1 the video layout. For ContentDto rows, the same
     * itemType value is checked again in bindItem to pick the binder.
     */
    init {
        addItemType(0, R.layout.operation_layout_my_other_content_item)
        addItemType(1, R.layout.operation_layout_my_other_content_item_video)
    }

    /**
     * Called by the base adapter for each row it binds; all work is delegated to bindItem.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, data: MultiItemEntity) {
        when (data) {
            is MultiItemBean<*> -> {
                val bean = data
                // Dispatch is on the runtime type of the wrapped dto. Entries that are not
                // MultiItemBean, or hold another dto type, leave the holder as it was.
                when (val dto = bean.dto) {
                    is ContentDto -> {
                        // Shared fields are bound before the media part for both kinds of content.
                        bindContentInfo(helper, dto)
                        // For ContentDto the layout type picks the binder: 0 fills the image grid
                        // and any other value fills the video cover.
                        when (bean.itemType) {
                            0 -> {
                                bindContentImages(helper, dto)
                            }
                            else -> {
                                bindVideoContent(helper, dto)
                            }
                        }
                    }
                    is LifeSubmitTaskModel -> {
                        // This must run before bindLifeImages, because bindLifeInfo back-fills
                        // contentImgList from model.images when it is empty.
                        bindLifeInfo(helper, dto, bean)
                        // Life posts choose their binder from additionContentType rather than from
                        // the item type: 0 means images, and any other value shows the video
                        // thumbnail.
                        if (dto.lifeContentModel.additionContentType == 0) {
                            bindLifeImages(helper, dto, bean)
                        } else {
                            bindVideoThumb(helper, dto)
                        }
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Loads model.videoThumb into the thumb ImageView inside PrepareView, falling back to the
     * error drawable. Unlike bindVideoContent, it sets no click handler.
     */
    private fun bindVideoThumb(holder: BaseViewHolder, model: LifeSubmitTaskModel) {
        val player_container = holder.getView<FrameLayout>(R.id.player_container)
        //prepare view
        val prepareView = holder.getView<PrepareView>(R.id.prepareView)
        val imgThumb = prepareView.findViewById<ImageView>(R.id.thumb)
        val context = holder.itemView.context
        ImageLoader.getInstance().loadImage(context, imgThumb, model.videoThumb, R.mipmap.common_new_default_error)

    }

    /**
     * 绑定视频内容
     */
    private fun bindVideoContent(holder: BaseViewHolder, dto: ContentDto) {
        val player_container = holder.getView<FrameLayout>(R.id.player_container)
        //prepare view
        val prepareView = holder.getView<PrepareView>(R.id.prepareView)
        val imgThumb = prepareView.findViewById<ImageView>(R.id.thumb)
        val context = holder.itemView.context
        // The small cover URL is used as the thumbnail, with the same error drawable as life
        // videos.
        ImageLoader.getInstance().loadImage(context, imgThumb, dto.coverUrlSmall, R.mipmap.common_new_default_error)

        // adapterPosition is read when the click happens, not at bind time, so the listener gets
        // the row's current position after earlier inserts or removals.
        player_container.setOnClickListener { v ->
            listener?.onPlayerClick(holder.adapterPosition)
        }
        // The item view carries its holder in its tag, so code that only has the view can reach
        // the holder.
        holder.itemView.tag = holder
    }

    /**
     * Uses the same three-way layout as bindContentImages, but with one image the sizing is keyed
     * on bean.itemType instead of the image's width and height.
     */
    private fun bindLifeImages(holder: BaseViewHolder, model: LifeSubmitTaskModel, bean: MultiItemBean<*>) {
        val context = holder.itemView.context
        val llMoreThanOne = holder.getView<LinearLayout>(R.id.llMoreThanOne)
        val ivOne = holder.getView<ImageView>(R.id.ivOne)
        val ivTwo = holder.getView<ImageView>(R.id.ivTwo)
        val ivThree =
            holder.getView<ImageView>(R.id.ivThree)
        val ivOnlyOne =
            holder.getView<RatioImageView>(R.id.ivOnlyOne)
        val imageContents = model.lifeContentModel.contentImgList
        // A null list counts as zero images, so the first branch hides both the single view and
        // the row of three.
        val num = if (imageContents == null) 0 else imageContents.size
        if (num <= 0) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.GONE
        } else if (num == 1) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.VISIBLE
            val bean1 = imageContents[0]


            // itemType 1 gives full width with ratio 0.75; 2 gives 210dp with ratio 1.34; anything
            // else gives 210dp with ratio 1.0.
            if (bean.itemType == 1) {
                ivOnlyOne.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT
                ivOnlyOne.ratio = 0.75f
            } else if (bean.itemType == 2) {
                ivOnlyOne.getLayoutParams().width = DensityUtil.dp2px(210, context)
                ivOnlyOne.ratio = 1.34f
            } else {
                ivOnlyOne.getLayoutParams().width = DensityUtil.dp2px(210, context)
                ivOnlyOne.ratio = 1.0f
            }
            // The width was changed on the existing LayoutParams object, which alone does not
            // trigger a new layout pass, so requestLayout is needed.
            ivOnlyOne.requestLayout()
            ImageLoader.getInstance().loadRoundImage(context, ivOnlyOne, 2f, bean1.imgUrl)
        } else {
            llMoreThanOne.visibility = View.VISIBLE
            ivOnlyOne.visibility = View.GONE
            ImageLoader.getInstance().loadRoundImage(context, ivOne, 2f, imageContents[0].imgUrl)
            ImageLoader.getInstance().loadRoundImage(context, ivTwo, 2f, imageContents[1].imgUrl)
            if (num == 2) {
                // INVISIBLE, unlike GONE, keeps the third slot's space in the row, so a two-image
                // post still lays out a three-slot row.
                ivThree.visibility = View.INVISIBLE
            } else { //>=3
                ivThree.visibility = View.VISIBLE
                ImageLoader.getInstance().loadRoundImage(context, ivThree, 2f, imageContents[2].imgUrl)
            }
        }
    }

    //将图片地址列表转换为图片实体列表，列表为空时返回 null
    private fun toImageContents(images: List<String>?): List<ContentImgListBean>? {
        // Null and empty input both return null, so the caller's null-or-empty check treats them
        // alike. For example, ["a", "b"] gives two beans with only imgUrl set.
        if (images == null || images.size <= 0) return null
        val list: MutableList<ContentImgListBean> = ArrayList()
        for (img in images) {
            val bean = ContentImgListBean()
            bean.imgUrl = img
            list.add(bean)
        }
        return list
    }

    private fun bindContentImages(holder: BaseViewHolder, dto: ContentDto) {
        val context = holder.itemView.context
        val llMoreThanOne = holder.getView<LinearLayout>(R.id.llMoreThanOne)
        val ivOne = holder.getView<ImageView>(R.id.ivOne)
        val ivTwo = holder.getView<ImageView>(R.id.ivTwo)
        val ivThree =
            holder.getView<ImageView>(R.id.ivThree)
        val ivOnlyOne =
            holder.getView<RatioImageView>(R.id.ivOnlyOne)
        val imageContents = dto.contentImgList
        // A null list is treated as zero images, which hides both image containers.
        val num = if (imageContents == null) 0 else imageContents.size
        if (num <= 0) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.GONE
        } else if (num == 1) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.VISIBLE
            val bean1 = imageContents[0]
            // The image's own dimensions pick the shape. For example, 800x600 takes full width
            // with ratio 0.75, 600x800 gets 210dp with ratio 1.34, and 500x500 gets 210dp with
            // ratio 1.0. dp2px converts the 210dp to pixels for the device.
            if (bean1.width > bean1.height) {
                ivOnlyOne.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT
                ivOnlyOne.ratio = 0.75f
            } else if (bean1.width < bean1.height) {
                ivOnlyOne.getLayoutParams().width = DensityUtil.dp2px(210, context)
                ivOnlyOne.ratio = 1.34f
            } else {
                ivOnlyOne.getLayoutParams().width = DensityUtil.dp2px(210, context)
                ivOnlyOne.ratio = 1.0f
            }
            // Needed because the width was set on the existing LayoutParams object, which does not
            // itself relayout the view.
            ivOnlyOne.requestLayout()
            ImageLoader.getInstance().loadRoundImage(context, ivOnlyOne, 2f, bean1.imgUrl)
        } else {
            llMoreThanOne.visibility = View.VISIBLE
            ivOnlyOne.visibility = View.GONE
            ImageLoader.getInstance().loadRoundImage(context, ivOne, 2f, imageContents[0].imgUrl)
            ImageLoader.getInstance().loadRoundImage(context, ivTwo, 2f, imageContents[1].imgUrl)
            if (num == 2) {
                ivThree.visibility = View.INVISIBLE
            } else { //>=3
                ivThree.visibility = View.VISIBLE
                ImageLoader.getInstance().loadRoundImage(context, ivThree, 2f, imageContents[2].imgUrl)
            }
        }
        // Preview handlers are set on all four views whatever their visibility. Each passes its
        // slot index into dto.imageUrls, so the single view and the first grid view both open at
        // index 0.
        ViewClickUtils.onClick(ivOnlyOne) {
            ImagePreviewHelper.show(context, dto.imageUrls, 0)
        }

        ViewClickUtils.onClick(ivOne) {
            ImagePreviewHelper.show(context, dto.imageUrls, 0)
        }
        ViewClickUtils.onClick(ivTwo) {
            ImagePreviewHelper.show(context, dto.imageUrls, 1)
        }
        ViewClickUtils.onClick(ivThree) {
            ImagePreviewHelper.show(context, dto.imageUrls, 2)
        }
    }

    /**
     * Fills description, type label, date, post state and pet tags for a life post. As a side
     * effect, it may write contentImgList back into the model.
     */
    private fun bindLifeInfo(holder: BaseViewHolder, model: LifeSubmitTaskModel, bean: MultiItemBean<*>) {

        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val tvType = holder.getView<TextView>(
            R.id.tvType
        )

        val stateLayout = holder.getView<MyPostStateLayout>(R.id.stateLayout)


        val llTagInfo = holder.getView<View>(R.id.llTagInfo)

        val tvPetBreed = holder.getView<TextView>(R.id.tvPetBreed)
        val tvSex = holder.getView<TextView>(R.id.tvSex)
        val tvPetAge = holder.getView<TextView>(R.id.tvPetAge)
        val tvExpelInsect = holder.getView<TextView>(R.id.tvExpelInsect)
        val tvVaccine = holder.getView<TextView>(R.id.tvVaccine)
        val tvDate = holder.getView<TextView>(R.id.tvDate)

        tvDesc.setText(model.lifeContentModel.content)
        // The back-fill mutates the model itself, so later binds of the same row find the list
        // already set.
        if (model.lifeContentModel.contentImgList == null || model.lifeContentModel.contentImgList.size == 0) {
            model.lifeContentModel.contentImgList = toImageContents(model.images)
        }
        // Any type other than 4 to 7 gives an empty label, which clears text left over from a
        // recycled row.
        val type: String = when (model.type) {
            7 -> "寻宠"
            5 -> "领养"
            4 -> "转让"
            6 -> "情缘"
            else -> ""
        }
        tvType.setText(type)


        tvDate.setText(DateUtils.formatDate(model.createTime))

        val status = model.status
        applyPostState(status, stateLayout)

        // The delete icon reports the model and the holder's position at click time to
        // onLifeClick.
        stateLayout.deleteIV.setOnClickListener { v ->
            listener?.onLifeClick(model, holder.adapterPosition)
        }

        // A birthday of zero or less, or a type other than 4, 5 or 6, hides the whole tag row.
        // Types 4 and 5 use the two extra tags for deworming and vaccine status, and type 6 reuses
        // the same two views for temperament and mating experience.
        if (model.lifeContentModel.petBirthday <= 0 || (model.type != 4 && model.type != 5 && model.type != 6)) {
            llTagInfo.visibility = View.GONE
        } else {
            llTagInfo.visibility = View.VISIBLE
            // For types 4 and 5, each flag equal to 1 selects the first of its two labels, and any
            // other value selects the second.
            if (model.type == 4 || model.type == 5) {
                tvExpelInsect.visibility = View.VISIBLE
                tvVaccine.visibility = View.VISIBLE
                tvPetBreed.setText(model.lifeContentModel.petBreedName)
                // A petSex of 1 selects the first label; any other value, including 0, selects the
                // second.
                tvSex.setText(if (model.lifeContentModel.petSex == 1) "公" else "母")
                tvPetAge.setText(PetAgeUtils.getAgeBean(model.lifeContentModel.petBirthday).strAge)
                val isExpelInsect =
                    if (model.lifeContentModel.expelInsectFlag == 1) "已驱虫" else "未驱虫"
                tvExpelInsect.setText(isExpelInsect)
                val isVaccine = if (model.lifeContentModel.vaccineFlag == 1) "已免疫" else "未免疫"
                tvVaccine.setText(isVaccine)
            } else if (model.type == 6) {
                tvPetBreed.setText(model.lifeContentModel.petBreedName)
                tvSex.setText(if (model.lifeContentModel.petSex == 1) "公" else "母")
                tvPetAge.setText(PetAgeUtils.getAgeBean(model.lifeContentModel.petBirthday).strAge)
                // Dictionary lookups turn the stored flags into labels. A null or empty result
                // hides the view with INVISIBLE, which keeps its slot in the tag row.
                val temper = PetDictionary.getTemperamentName(model.lifeContentModel.characterFlag)
                if (TextUtils.isEmpty(temper)) {
                    tvExpelInsect.visibility = View.INVISIBLE
                } else {
                    tvExpelInsect.visibility = View.VISIBLE
                    tvExpelInsect.setText(temper ?: "")
                }
                val exper = PetDictionary.getExperienceName(model.lifeContentModel.matingFlag)
                if (TextUtils.isEmpty(exper)) {
                    tvVaccine.visibility = View.INVISIBLE
                } else {
                    tvVaccine.visibility = View.VISIBLE
                    tvVaccine.setText(exper ?: "")
                }
            }
        }
    }


    /**
     * Mirrors bindLifeInfo, but the type label and the extra tags come as ready-made text from the
     * dto instead of being derived from flags.
     */
    private fun bindContentInfo(holder: BaseViewHolder, dto: ContentDto) {

        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val tvType = holder.getView<TextView>(
            R.id.tvType
        )
        val tvDate = holder.getView<TextView>(R.id.tvDate)

        val llTagInfo = holder.getView<View>(R.id.llTagInfo)
        val tvPetBreed = holder.getView<TextView>(R.id.tvPetBreed)
        val tvSex = holder.getView<TextView>(R.id.tvSex)
        val tvPetAge = holder.getView<TextView>(R.id.tvPetAge)
        val tvExpelInsect = holder.getView<TextView>(R.id.tvExpelInsect)
        val tvVaccine = holder.getView<TextView>(R.id.tvVaccine)

        val stateLayout = holder.getView<MyPostStateLayout>(R.id.stateLayout)



        tvDesc.setText(dto.content)
        tvType.setText(dto.contentTypeText)
        tvDate.setText(DateUtils.formatDate(dto.createTime))
        val status = dto.status
        applyPostState(status, stateLayout)
        // The delete icon reports the dto and the position at click time to onContentClick.
        stateLayout.deleteIV.setOnClickListener { v ->
            listener?.onContentClick(dto, holder.adapterPosition)
        }
        // The same visibility rule as for life posts applies here, tested on contentType.
        if (dto.petBirthday <= 0 || (dto.contentType != 4 && dto.contentType != 5 && dto.contentType != 6)) {
            llTagInfo.visibility = View.GONE
        } else {
            llTagInfo.visibility = View.VISIBLE
            if (dto.contentType == 4 || dto.contentType == 5) {
                tvExpelInsect.visibility = View.VISIBLE
                tvVaccine.visibility = View.VISIBLE
                tvPetBreed.setText(dto.petBreedName)
                tvSex.setText(if (dto.petSex == 1) "公" else "母")
                tvPetAge.setText(PetAgeUtils.getAgeBean(dto.petBirthday).strAge)
                val expelInsectInfo = dto.expelInsectInfo
                // A null info string is shown as empty text, so stale text from a recycled row is
                // cleared.
                tvExpelInsect.setText(expelInsectInfo ?: "")
                val vaccineInfo = dto.vaccineInfo
                tvVaccine.setText(vaccineInfo ?: "")
            } else if (dto.contentType == 6) {
                tvPetBreed.setText(dto.petBreedName)
                tvSex.setText(if (dto.petSex == 1) "公" else "母")
                tvPetAge.setText(PetAgeUtils.getAgeBean(dto.petBirthday).strAge)
                // TextUtils.isEmpty is true for both null and empty text. Either case hides the
                // view but keeps its space.
                if (TextUtils.isEmpty(dto.characterInfo)) {
                    tvExpelInsect.visibility = View.INVISIBLE
                } else {
                    tvExpelInsect.visibility = View.VISIBLE
                    val characterInfo = dto.characterInfo
                    tvExpelInsect.setText(characterInfo ?: "")
                }
                if (TextUtils.isEmpty(dto.matingInfo)) {
                    tvVaccine.visibility = View.INVISIBLE
                } else {
                    tvVaccine.visibility = View.VISIBLE
                    val matingInfo = dto.matingInfo
                    tvVaccine.setText(matingInfo ?: "")
                }
            }
        }
    }


    /**
     * Maps the post status onto the state layout. For example, status 2 calls showAuditRejected
     * and -2 calls showUploadFailed, while 0, 1 and any unlisted value hide the layout.
     */
    private fun applyPostState(status: Int, stateLayout: MyPostStateLayout) {
        when (status) {
            0 -> {
                stateLayout.visibility = View.GONE
            }
            1 -> stateLayout.visibility = View.GONE
            2 -> stateLayout.showAuditRejected()
            -1 -> stateLayout.showUploading()
            -2 -> stateLayout.showUploadFailed()
            else -> {
                stateLayout.visibility = View.GONE
            }
        }
    }

    /**
     * onPlayerClick comes from the video container; onContentClick and onLifeClick both come from
     * the state layout's delete icon.
     */
    interface OnItemActionListener {
        fun onPlayerClick(position: Int)
        fun onContentClick(dto: ContentDto, position: Int)
        fun onLifeClick(model: LifeSubmitTaskModel, position: Int)
    }

    //从列表中删除指定id的数据
    fun removeItemById(id: Long?) {
        // The loop scans the whole list and overwrites index on every match. With duplicate ids,
        // only the last matching ContentDto row is removed.
        val size = this.data.size
        var index = -1
        if (size > 0) {
            for (i in this.data.indices) {
                val data = this.data[i]
                if (data is MultiItemBean<*>) {
                    when (val dto = data.dto) {
                        is ContentDto -> {
                            if (dto.id == id) {
                                index = i
                            }
                        }
                    }
                }
            }
        }
        // When nothing matches, index stays -1 and the list is left unchanged; otherwise, removal
        // goes through the base adapter's remove.
        if (index >= 0) {
            this.remove(index)
        }
    }

    companion object {
        /**
         * Returns the content's additionContentType as it is, with no mapping.
         */
        fun getAdditionType(content: ContentDto): Int {
            return content.additionContentType
        }
    }
}
