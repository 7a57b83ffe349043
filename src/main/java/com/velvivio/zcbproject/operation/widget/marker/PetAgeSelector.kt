/*
 * Turns a SelectItemLayout into a pet-age picker. A click opens a popup at the bottom, pre-filled
 * with the current year and month strings or empty strings when none are set. The chosen value
 * then updates the row text, the stored choice and a derived birth time in milliseconds.
 */
package com.velvivio.zcbproject.operation.widget.marker

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.velvivio.lbpet.base.bean.PetAgeChoiceBean
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.widgets.SelectItemLayout
import com.velvivio.lbpet.base.widgets.itemview.PetAgePopupWindow

class PetAgeSelector(private var context: Activity , val layout: SelectItemLayout?)
    : View.OnClickListener{

    var choice = PetAgeChoiceBean()
    /**
     * Stays 0 until an age is chosen; after that, PetAgeUtils computes it from the choice's year
     * and mouth fields.
     */
    var birthDayMillis: Long = 0L

    init {
        layout?.setOnClickListener(this)
        layout?.setLabel("宠物年龄")
    }

    override fun onClick(v: View?) {
        showAgeDialog()
    }

    private fun showAgeDialog(){

        val petAgePopupWindow  = PetAgePopupWindow(context, choice.strYear?:"" , choice.strMouth?:"")
        petAgePopupWindow.showAtLocation(layout,Gravity.BOTTOM,0 ,0)
        petAgePopupWindow.setOnPetAgeCListener { aPetAgeChoiceBean, y, m ->
            onAgeChosen(aPetAgeChoiceBean, y, m)
        }
    }

    private fun onAgeChosen(aPetAgeChoiceBean: PetAgeChoiceBean, y: Int, m: Int) {

            layout?.setItemText(aPetAgeChoiceBean.strAge)
            choice = aPetAgeChoiceBean
            birthDayMillis = PetAgeUtils.birthTimeFromYearsMonths(aPetAgeChoiceBean.year, aPetAgeChoiceBean.mouth)
    }

}
