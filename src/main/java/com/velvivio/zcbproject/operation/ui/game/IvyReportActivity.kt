/*
 * An ARouter screen loads monthly health records and shows one report page per record in a
 * ViewPager. onInitData shows a progress dialog and requests the first page of up to 500 records.
 * On success, the list is reversed in place and handed to showReports. showReports inflates a page
 * per record, builds a summary sentence whose figures are colored through appendColoredText, and
 * opens the pager on the last page. Previous and next arrows move one page at a time without
 * animation; after every move, and after loading, the two refresh methods hide whichever arrow
 * cannot move.
 */
package com.velvivio.zcbproject.operation.ui.game

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.IvyMonthlyRecordDTO
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.widgets.viewpager.ViewListPagerAdapter
import kotlinx.android.synthetic.main.operation_activity_ivy_report.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Routed by this path string through ARouter, not by a direct class reference.
 */
@Route(path = "/operation/ivy_report")
class IvyReportActivity : CommBaseActivity() {
    /**
     * Assigned in onShow and read by loadMonthlyRecords, so the request needs onShow to have run
     * first; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_ivy_report
    }

    /**
     * Hides the previous arrow on page 0 only.
     */
    private fun refreshPrevButton() {
        val currentPosition: Int = viewPager.getCurrentItem()
        val canMove = currentPosition > 0
        ivPre.visibility = if (canMove) View.VISIBLE else View.GONE
    }

    /**
     * Needs an adapter to be set, since the `!!` on it throws otherwise. With 3 pages, position 2
     * gives 2 < 2 false, so the arrow hides; position 1 shows it.
     */
    private fun refreshNextButton(): Int {
        val currentPosition: Int = viewPager.getCurrentItem()
        val count: Int = viewPager.adapter!!.count
        val canMove = currentPosition < (count - 1)
        ivNext.visibility = if (canMove) View.VISIBLE else View.GONE
        return currentPosition
    }

    override fun onShow() {
        mContext = this
        ViewClickUtils.onClick(ivClose) {
            finish()
        }
        // The index is clamped at 0, so clicking on the first page stays there. Both arrows are
        // refreshed afterwards, because either one may change visibility.
        ViewClickUtils.onClick(ivPre) {
            var preIndex = viewPager.getCurrentItem() - 1
            if (preIndex < 0) {
                preIndex = 0
            }
            viewPager.setCurrentItem(preIndex,false)
            refreshPrevButton()
            refreshNextButton()
        }
        // Moves forward one page without animation, then refreshes both arrows just as the
        // previous arrow does.
        ViewClickUtils.onClick(ivNext) {
            val count: Int = viewPager.getCurrentItem() + 1
            val nextIndex = if(count>=(viewPager.adapter?.count ?: 0)) (viewPager.adapter?.count ?: 0) else count
            viewPager.setCurrentItem(nextIndex,false)
            refreshPrevButton()
            refreshNextButton()
        }
    }

    /**
     * The span covers only the text just appended. For a builder holding "ab" and str "3天", the
     * span runs from 2 to 4. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later uncolored.
     */
    fun appendColoredText(builder: SpannableStringBuilder, str: String, color: Int) {
        val span = ForegroundColorSpan(color)

        builder.append(str)
        builder.setSpan(span, builder.length - str.length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }


    /**
     * The progress dialog shown here is dismissed in both the success and the failure callback.
     */
    override fun onInitData() {
        showProgressDialog()
        loadMonthlyRecords()
    }

    private fun loadMonthlyRecords() {
        // A single request for page 1 with a page size of 500; no further pages are requested.
        val listPagingModel = PagingModel<Void,Void>()
        listPagingModel.pageNo = 1
        listPagingModel.pageSize = 500
        ApiServiceFactory.create(mContext).pageIvyMonthlyRecords(listPagingModel, object : RestCallback<PageDto<IvyMonthlyRecordDTO>>() {
            // Dismisses the progress dialog first. A null page or null content returns without
            // building pages, leaving the pager without an adapter. The reverse call mutates the
            // DTO's own list.
            fun handleRecords(pageDto: PageDto<IvyMonthlyRecordDTO>?) {
                dismissProgressDialog()

                if (pageDto != null) {
                    // 把数据从首到尾排列
                    val monthlyRecordList = pageDto.content
                    if (monthlyRecordList != null) {
                        monthlyRecordList.reverse()
                        showReports(monthlyRecordList)
                    }
                }
            }

            override fun onSuccess(o: PageDto<IvyMonthlyRecordDTO>?) {
                handleRecords(o)
            }

            // Dismisses the progress dialog before the superclass handles the error, so the
            // spinner does not stay on screen.
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                dismissProgressDialog()
                super.onFailure(errorCode, errorMessage)
            }
        })
    }

    /**
     * Replaces the pager adapter on every call, with one page per record in list order.
     */
    fun showReports(monthlyRecordList: List<IvyMonthlyRecordDTO>) {
        val heightSize: Int
        val viewsList: MutableList<View> = ArrayList<View>()
        val s = "%s月份健康报告"

        val inflater = LayoutInflater.from(this)
        var i = 0
        // heightSize captures the list size through also. The while(true) loop with a
        // pre-increment check runs i from 0 to size-1, and an empty list skips it entirely.
        if (monthlyRecordList.size.also { heightSize = it } > 0) {
            i = 0
            run {
                while (true) {
                    val view: View = inflater.inflate(
                        R.layout.operation_layout_ivy_report_item,
                        viewPager,
                        false
                    )

                    // 宠物名称
                    val petName = monthlyRecordList[i].nickname

                    // 累计记录小可爱日常天数
                    val dayCount = String.format("%s天", monthlyRecordList[i].dayCount)

                    // 总进食量
                    val feedCount = String.format("%sg", monthlyRecordList[i].feedCount)

                    // 总运动时长
                    val exerciseCount = String.format("%s分钟", monthlyRecordList[i].exerciseCount)

                    // 洗澡次数
                    val bathCount = String.format("%s次", monthlyRecordList[i].bathCount)

                    // 驱虫次数
                    val worm = String.format("%s次", monthlyRecordList[i].expelInsectCount)

                    (view.findViewById<View>(R.id.tvPetName) as TextView).text =
                        monthlyRecordList[i].nickname
                    (view.findViewById<View>(R.id.tvPetType) as TextView).text =
                        monthlyRecordList[i].breedName
                    (view.findViewById<View>(R.id.tvReportName) as TextView).text =
                        String.format(s, monthlyRecordList[i].monthTime)
                    (view.findViewById<View>(R.id.tvDayCountHint) as TextView).text =
                        String.format("本月累计记录小可爱日常%s天！", monthlyRecordList[i].dayCount)

                    // Only the five figures are colored, all with my_color_C8761F; the pet name
                    // and the linking text keep the default color.
                    val sb = SpannableStringBuilder()
                    sb.append(String.format("本月常青藤共记录%s小可爱", petName))

                    val color = ContextCompat.getColor(this, R.color.my_color_C8761F)
                    appendColoredText(sb, dayCount, color)

                    sb.append(String.format("的生活日常，本月%s累计进食量", petName))
                    appendColoredText(sb, feedCount, color)

                    sb.append("，运动量")
                    appendColoredText(sb, exerciseCount, color)

                    sb.append("。洗澡")
                    appendColoredText(sb, bathCount, color)

                    sb.append("，驱虫")
                    appendColoredText(sb, worm, color)

                    sb.append("。")

                    (view.findViewById<View>(R.id.tvDesc) as TextView).text = sb
                    viewsList.add(view)

                    if (++i >= heightSize) {
                        break
                    }
                }
            }
        }
        // With an empty list, the adapter has 0 pages: refreshNextButton sees 0 < -1 false and
        // refreshPrevButton sees 0 > 0 false, so both arrows hide.
        viewPager.adapter = ViewListPagerAdapter(viewsList)
        if (monthlyRecordList.size > 0) {
            // Opens on the last report. With 3 records, item 2 is shown, the previous arrow is
            // visible and the next arrow is hidden.
            viewPager.currentItem = monthlyRecordList.size - 1
        }
        refreshNextButton()
        refreshPrevButton()
    }
}
