/*
 * Shows an expert's profile with their course list and opens a course video when a row is tapped.
 * onShow first injects doctorId from the launch Intent, then sets up the scroll-driven title bar,
 * the list and the back buttons, and requests the profile. The reply fills the header views and
 * appends its courses to curriculums, the list the adapter was built on, so one
 * notifyDataSetChanged shows them.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DoctorInfoDto
import com.velvivio.lbpet.base.model.DoctorCaseModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.DoctorVideoAdatper
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 专家详情页
 */
@Route(path = "/operation/doctor_detail")
class DoctorDetailActivity : CommBaseActivity() {

    /**
     * A plain field so the ARouter injector can write it directly; it stays 0 when the launch
     * Intent has no doctorId extra.
     */
    @JvmField
    var doctorId: Long = 0
    lateinit var adapter: DoctorVideoAdatper

    /**
     * 专家课程
     */
    val curriculums : MutableList<DoctorInfoDto.MerchantDoctorCurriculumDTOSBean> = mutableListOf()

    private val caseModel = DoctorCaseModel()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_doctor_detail
    }

    override fun onShow() {
        ARouter.getInstance().inject(this)
        // Copied only after inject, since before that doctorId still holds its default.
        caseModel.doctorId = doctorId
        caseModel.pageNo = 1
        caseModel.pageSize = 20
        findViewById<NestedScrollView>(R.id.nestscrollview).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val dp = DensityUtil.px2dp(scrollY, this)
            Logger.debug("$dp")
            // Between 50 and 72 dp the visibility is left as it was, e.g. at 60 dp the bar keeps
            // its last state, so it does not flicker around a single threshold.
            if (dp >= 72) {
                //为什么是72，因为滑动到这么一定程度的时候显示标题栏
                findViewById<CustomTitleBar>(R.id.customtitleBar).visibility = View.VISIBLE
            } else if (dp <= 50) {
                findViewById<CustomTitleBar>(R.id.customtitleBar).visibility = View.GONE
                Logger.debug("小于标题栏高度就得隐藏" + dp)
            }
        }
        // The adapter is created before the request so the lateinit adapter is ready when
        // showDoctorInfo runs.
        initRecyclerView()
        loadDoctorInfo()
        initListener()
    }

    /**
     * 查询专家详情
     */
    private fun loadDoctorInfo() {
        val model = IdModel()
        model.id = doctorId
        ApiServiceFactory.create(this).fetchDoctorInfo(model, object : RestCallback<DoctorInfoDto>() {
            override fun onSuccess(o: DoctorInfoDto?) {
                onDoctorLoaded(o)
            }

            fun onDoctorLoaded(dto: DoctorInfoDto?) {
                if (dto != null) {
                    showDoctorInfo(dto)
                }
            }

            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
            }
        })


    }


    /**
     * 讲专家信息在页面上显示出来
     *
     * @param dto 专家信息dto
     */
    fun showDoctorInfo(dto: DoctorInfoDto) {
        //专家详情在页面上显示出来的样子
        findViewById<CustomTitleBar>(R.id.customtitleBar).setTitle(dto.name)
        findViewById<TextView>(R.id.tvDoctorName).text = dto.name
        // Title and merchant name are joined with three spaces.
        findViewById<TextView>(R.id.tvDuty).text = dto.title + "   " + dto.merchantName
        ImageLoader.getInstance().display(this, findViewById<ImageView>(R.id.ivDoctor), dto.picCover)
        // With no courses the list header is hidden and the list stays empty.
        if (dto.merchantDoctorCurriculumDTOS.size > 0) {
            //大于0才显示专家课程的
            curriculums.addAll(dto.merchantDoctorCurriculumDTOS)

            adapter.notifyDataSetChanged()
        }else{
            findViewById<LinearLayout>(R.id.llDoctorTitle).visibility = View.GONE
        }
    }

    /**
     * 初始化课程列表
     */
    private fun initRecyclerView() {
        adapter = DoctorVideoAdatper(curriculums)
        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        // The lambda's second parameter shadows the field, so this.curriculums, the activity's
        // list, supplies the tapped course's id.
        adapter.setOnItemClickListener { v, curriculums, position ->
            OperationRouter.openMerchantCurriculumVideo(this@DoctorDetailActivity, this.curriculums.get(position).id.toLong())
        }
    }

    override fun initListener() {
        // The top image and the title bar both close the page, so whichever one is showing works.
        findViewById<ImageView>(R.id.ivtopBack).setOnClickListener {
            finish()
        }
        findViewById<CustomTitleBar>(R.id.customtitleBar).setBack {
            finish()
        }
    }


}
