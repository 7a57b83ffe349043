/*
 * A centered, full-width dialog shows a fixed four-step introduction as swipeable pages with a
 * shape indicator. Each page is built once from three index-aligned lists: a step-number image, a
 * photo and a hint line. The built pages are stored in viewList. A private PagerAdapter hands the
 * same stored View objects to the ViewPager each time a page is needed, instead of creating new
 * ones. goToFirstPage lets a caller return the pager to step one.
 */
package com.velvivio.zcbproject.operation.ui.game

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import kotlinx.android.synthetic.main.operation_dialog_ivy_introduction.*

class IvyIntroductionDialog(context: Context) : Dialog(
    context,
    R.style.transparent_style_dialog
) {
    // Page views filled by setupPages; the adapter's page count and its items both come from this
    // list.
    val viewList = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.attributes?.gravity = Gravity.CENTER_VERTICAL
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT

        setupPages()
        initExtras()
        setupCloseButton()
    }

    protected fun getLayoutId(): Int {
        return R.layout.operation_dialog_ivy_introduction
    }

    // The loop runs over the indices of stepNumbers, so stepPhotos and stepHints must have at
    // least as many entries in the same order.
    protected fun setupPages() {
        val stepNumbers = listOf(
            R.mipmap.ydm_base_icon_ivy_step1,
            R.mipmap.ydm_base_icon_ivy_step2,
            R.mipmap.ydm_base_icon_ivy_step3,
            R.mipmap.ydm_base_icon_ivy_step4,
        )
        val stepPhotos = listOf(
            R.mipmap.ydm_base_icon_ivy_step1_photo,
            R.mipmap.ydm_base_icon_ivy_step2_photo,
            R.mipmap.ydm_base_icon_ivy_step3_photo,
            R.mipmap.ydm_base_icon_ivy_step4_photo,
        )
        val stepHints = listOf(
            "每天填写小可爱生活日常",
            "填一次，花开一朵",
            "积花朵，换狗粮",
            "您的小可爱月末健康报告单",
        )

        for (i in stepNumbers.indices) {
            // Passing viewPager as parent with attachToRoot false lets the item's layout params
            // resolve, while leaving the actual attaching to instantiateItem.
            val v = LayoutInflater.from(getContext()).inflate(
                R.layout.operation_dialog_item_ivy_introduction,
                viewPager,
                false
            )
            val ivStepNumber = v.findViewById<ImageView>(R.id.ivStepNumber)
            ivStepNumber.setImageResource(stepNumbers[i])

            val ivStepPhoto = v.findViewById<ImageView>(R.id.ivStepPhoto)
            ivStepPhoto.setImageResource(stepPhotos[i])

            val tvStepHint = v.findViewById<TextView>(R.id.tvStepHint)
            tvStepHint.text = stepHints[i]

            viewList.add(v)
        }

        // The adapter is set only after viewList is full, so its first getCount returns 4. The
        // indicator receives the same count of 4.
        viewPager.adapter = IntroPagerAdapter()
        shapeIndicator.setViewPagerWithCount(viewPager, stepNumbers.size)
    }

    protected fun initExtras() {
    }

    protected fun setupCloseButton() {
        ViewClickUtils.onClick(ivClose) {
            dismiss()
        }
    }

    // The null-safe call skips the assignment when the pager cannot be found, for example before
    // the content view is set.
    fun goToFirstPage() {
        viewPager?.currentItem = 0
    }

    // An inner class, so it reads the dialog's viewList directly.
    private inner class IntroPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return viewList.size
        }

        /**
         * Pages are reused View instances. A view still attached to a previous parent is detached
         * first, because addView throws IllegalStateException for a child that already has a
         * parent.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = viewList.get(position)
            if (view.parent is ViewGroup) {
                (view.parent as ViewGroup).removeView(view)
            }
            container.addView(view)
            return view
        }

        /**
         * The view is only removed from the container; it stays in viewList, so instantiateItem
         * can add it again later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as its
         * key object.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }
    }
}
