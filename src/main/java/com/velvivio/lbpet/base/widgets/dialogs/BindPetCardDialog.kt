/*
 * Shows a centered, full-width card with a pet's avatar, nickname and a one-line summary, and
 * passes taps on the confirm text to a callback the caller supplies. The pet can be given before
 * or after the dialog is created. setPet stores it and binds at once, and onCreate binds again
 * after inflating the layout, so the views are filled whichever call comes first.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * 绑定宠物卡片弹窗
 */
class BindPetCardDialog(activity: Context) : Dialog(activity, R.style.transparent_style_dialog) {

    /**
     * Pet to display. While it is null, bindPetInfo returns without touching any view.
     */
    private var pet: PetDto? = null

    /**
     * Invoked on each confirm tap. The click handler only calls this and does not dismiss the
     * dialog.
     */
    var onConfirmClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setCanceledOnTouchOutside(true)
        initViews()
    }

    protected fun getLayoutId(): Int {
        return R.layout.base_dialog_bind_pet_card
    }

    protected fun initViews() {
        val window = this.window
        window!!.setGravity(Gravity.CENTER)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        bindPetInfo()

        ViewClickUtils.setOnClickWithInterval(findViewById<TextView>(R.id.tvConfirm)) {
            onConfirmClick?.invoke()
        }
    }

    fun setPet(pet: PetDto?) {
        this.pet = pet
        bindPetInfo()
    }

    private fun bindPetInfo() {
        // Every view lookup below is null-checked because setPet may run before setContentView,
        // when the dialog has no views yet.
        val pet = this.pet ?: return
        if (findViewById<ImageView>(R.id.ivAvatar) != null) {
            ImageLoader.getInstance().loadAvatar(context, findViewById(R.id.ivAvatar), pet.headId)
        }

        if (findViewById<TextView>(R.id.tvNickname) != null) {
            findViewById<TextView>(R.id.tvNickname).text = pet.nickname ?: ""
        }

        if (findViewById<TextView>(R.id.tvPetInfo) != null) {
            // Joins the breed name, the age text and a sex label chosen by sex == 1, separated by
            // four spaces each.
            val info = "${PetDictionary.getInstance().getNameByType(pet.petType, pet.breed, pet.breedOther)}    ${pet.getAgeStr()}    ${if (pet.sex == 1) "GG" else "MM"}"
            findViewById<TextView>(R.id.tvPetInfo).text = info
        }
    }

}
