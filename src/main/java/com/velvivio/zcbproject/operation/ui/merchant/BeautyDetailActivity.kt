/*
 * Doctor detail screen opened through the "/operation/beauty_service" route. onShow injects
 * doctorId, shows the loading state, hooks the scroll view to toggle a collapsing title bar,
 * builds the case list and then requests the doctor's info. On success bindDoctor fills the
 * header, the optional sections and the case list, and the retry view switches to content. On
 * failure it switches to its error state. onInitData wires both back controls to close the screen.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.zalritra.restlib.RestCallback

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DoctorInfoDto
import com.velvivio.lbpet.base.model.DoctorCaseModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.CasesAdapter
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.utils.DensityUtil
import kotlinx.android.synthetic.main.operation_activity_beauty_detail.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * desc:
 * 医生详情页面
 */
@Route(path = "/operation/beauty_service")
class BeautyDetailActivity : CommBaseActivity() {
    /**
     * Filled by ARouter.inject in onShow before loadDoctor reads it. If the route passes no value,
     * it stays at 1.
     */
    @Autowired
    @JvmField
    var doctorId = 1L
    /**
     * The empty list the case adapter starts with. Cases from the response go in through
     * adapter.setNewData.
     */
    private val cases = mutableListOf<DoctorInfoDto.MerchantDoctorCaseDTOSBean>()
    private val caseModel = DoctorCaseModel()

    lateinit var adapter: CasesAdapter
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_beauty_detail
    }

    override fun onShow() {
        setRetryView(flRoot)
        retryView.showLoading()
        ARouter.getInstance().inject(this)
        // Hysteresis keeps the bar from flickering: at 80dp it shows, scrolling back to 60dp
        // leaves it shown, and at 50dp or less it hides.
        nestscrollview?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            var i = DensityUtil.px2dp(scrollY, this)
            Logger.d("$i")
            // 标题栏在 72dp 以上显示，50dp 以下隐藏
            if (i >=72) {
                customtitleBar.setVisibility(View.VISIBLE)
            } else if(i <=50) {
                customtitleBar.setVisibility(View.GONE)
            }})
        setupRecycler()
        loadDoctor()
    }

    /**
     * Each optional row is hidden when its field is empty, or 0 for workYear. No branch makes a
     * row visible again, so the method relies on the layout's initial visibility.
     */
    fun bindDoctor(dto : DoctorInfoDto) {
        customtitleBar.setTitle(dto.name)
        tvDoctorName.text=dto.name
        if(dto.workYear == 0){
            llYeas.visibility=View.GONE
        }else
        {
            // For example, a workYear of 5 shows "5年".
            tvYeas.text="${dto.workYear}年"
        }
        // Joins merchantName and title with spaces between them.
        tvDuty.text="${dto. merchantName} "+" ${dto.title}"
       if(dto.skilled.isNotEmpty()) {
           tvAdvantage.text=dto.skilled
       }else
       {
           llSkill.visibility=View.GONE
       }
        if(dto.brief.isNotEmpty()) {
             tvDescribe.text=dto.brief
        }else{
            llDescribe.visibility=View.GONE
        }
        if(dto.aptitude.isNotEmpty()) {
            tvCertification.text=dto.aptitude
        }else
        {
            llCertification.visibility=View.GONE
        }
        ImageLoader.getInstance().displayImage(this,ivDoctor,dto.picCover)
        // A null or empty case list hides the service section title, and the adapter keeps its
        // empty list.
        if(dto.merchantDoctorCaseDTOS != null && dto.merchantDoctorCaseDTOS.size > 0) {
            adapter.setNewData(dto.merchantDoctorCaseDTOS)
        }else
        {
            llServiceTitle.visibility=View.GONE
        }
        // The certification image is loaded through the original-image call instead of
        // displayImage.
        ImageLoader.getInstance().displayOriginalImage(this,ivImgCertification, dto.imgUrl)

    }

    /**
     * 加载医生信息
     */
    private fun loadDoctor() {
        // The request body carries only the doctor id.
        val model = IdModel()
        model.id = doctorId
        ApiServiceFactory.create(this).fetchDoctorInfo(model, object : RestCallback<DoctorInfoDto>() {
            override fun onSuccess(dto: DoctorInfoDto) {
                bindDoctor(dto)
                retryView.showContent()
            }

            // After the superclass handling, the retry view switches to its error state, so the
            // loading indicator does not stay up.
            override fun onError(tag: String?, msg: String?) {
                super.onError(tag, msg)
                retryView.showError()
            }

        })
    }


    private fun setupRecycler() {
        adapter = CasesAdapter(cases)
        mRecycleView.apply {
            layoutManager = LinearLayoutManager(this@BeautyDetailActivity)
            adapter = this@BeautyDetailActivity.adapter
        }

        adapter.setOnItemClickListener { adapter, view, position ->


        }
    }

    /**
     * Both the top back icon and the custom title bar's back action finish the activity.
     */
    override fun onInitData() {
        ivTopBack.setOnClickListener {
            this.finish()
        }
       customtitleBar.setBack({this.finish()})

    }

}
