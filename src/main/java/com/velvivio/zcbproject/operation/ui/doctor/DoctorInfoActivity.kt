/*
 * Doctor profile screen with a header showing the doctor's name, title, hospital and photo, above
 * two tabs: a course-video list and a text introduction. onShow injects doctorId, builds both tab
 * fragments in loadTabs, then requests the doctor brief. On success the brief goes to the second
 * tab and to the header; on failure a toast and the retry view are shown. Load-more gestures on
 * the activity's refresh layout are passed to the first tab. loadTabs must run before the brief
 * callback, because that callback reads fragments[1].
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DoctorInfoBriefDto
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import cn.zalritra.restlib.RestCallback
import kotlinx.android.synthetic.main.operation_activity_doctor_info_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//doctorInfo")
class DoctorInfoActivity : CommBaseActivity(), OnLoadMoreListener {
    override fun getLayoutId(): Int
        = R.layout.operation_activity_doctor_info_layout

    @JvmField
    var doctorId: Int = 0

    lateinit var tabAdapter: FragmentTabAdapter
    val fragments = ArrayList<Fragment>()
    override fun onShow() {
        // Injection must come first, since loadTabs and loadDoctorInfo both read doctorId.
        ARouter.getInstance().inject(this)

        setRetryView(smartLayout)
        customtitleBar.visibility = View.GONE
        retryView.showLoading()

        smartLayout.setOnLoadMoreListener(this)

        ivTopBack.onClick {
            finish()
        }
        customtitleBar.setBack {
            closeOnBack(it)
        }
        loadTabs()
        loadDoctorInfo()
    }

    private fun loadDoctorInfo() {
        val model = IdCollectModel()
        model.id = doctorId
        ApiServiceFactory.create(this).fetchDoctorById(model, object : RestCallback<DoctorInfoBriefDto>() {
            override fun onSuccess(obj: DoctorInfoBriefDto?) {
                handleBrief(obj)
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
                ToastUtils.showToastInternal(msg)
                retryView.showRetry()
            }

            fun handleBrief(brief: DoctorInfoBriefDto?) {
                brief?.run {
                    // Index 1 is the DoctorInfoFragment added second in loadTabs; a null brief
                    // skips both the tab and the header update.
                    val fragment = fragments[1] as DoctorInfoFragment
                    fragment.showBrief(brief)
                    updateDoctorBrief(brief)
                }
            }
        })
    }

    private fun updateDoctorBrief(brief: DoctorInfoBriefDto?) {
        tvDoctorName.text = brief?.doctorName
        tvDuty.text = brief?.title
        tvHospital.text = brief?.hospitalName
        ImageLoader.getInstance().loadImage(this@DoctorInfoActivity, ivUser, brief?.photo)
        customtitleBar.setTitle(brief?.doctorName)

    }

    fun loadTabs() {
        // Replaces the loading state from onShow at once, before the brief request returns; only a
        // failed brief request brings the retry view back.
        retryView.showContent()
        // Titles are matched to fragments by position: index 0 is the video list, index 1 the
        // introduction.
        val tabs = arrayOf("医生课堂", "医生简介")
        val ido = DoctorInfoVideoListFragment()
        val dock = DoctorInfoFragment()
        ido.arguments = Bundle().apply {
            this.putInt("doctorId", doctorId)
        }
        fragments.add(ido)
        fragments.add(dock)
        tabAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        viewpager.adapter = tabAdapter
        doctorTab.setupTabs(tabs, viewpager)
        doctorTab.setCurrentItem(0)
    }


    private fun closeOnBack(view: View) {
        finish()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Only the video tab at index 0 is forwarded; DoctorInfoVideoListFragment implements
        // OnLoadMoreListener and advances its own page.
        val fragment = fragments[0]
        if (fragment is OnLoadMoreListener) {
            (fragment as OnLoadMoreListener).onLoadMore(refreshLayout)
        }

    }

    override fun onInitData() {
    }
}
