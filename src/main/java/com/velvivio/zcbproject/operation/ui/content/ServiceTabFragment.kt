/*
 * Hosts four ServiceDetailsFragment pages in a view pager, one per business scope 1 to 4, with tab
 * labels in the same order, under a city label. onShow registers with EventBus and rebuilds the
 * pager. Sticky city events set selectedCity and the label text, and tapping the label opens the
 * city picker with the current id.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.velvivio.lbpet.base.CityDataListActivity
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.event.FristGetCityIdEvent
import com.velvivio.lbpet.base.event.NotifyAllCitySelectEvent
import com.velvivio.lbpet.base.wechat.WxMiniProgramLauncher
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.app_fragment_service_tab.*

class ServiceTabFragment : CommBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.app_fragment_service_tab
    }

    companion object

    // A default instance until a city event arrives, so the picker may open with its default id.
    var selectedCity: AllCityListDto = AllCityListDto()
    override fun onShow() {
        if (!EventBus.getDefault().isRegistered(this@ServiceTabFragment)) {
            EventBus.getDefault().register(this@ServiceTabFragment)
        }
        // Each onShow builds new child fragments and a new adapter.
        initViewPager()
        activity?.let {
            Glide.with(it).load(R.mipmap.ydm_base_icon_pet_doctor).into(ivRight);
        }
    }

    private fun initViewPager() {
        val serviceList: MutableList<Fragment>  = mutableListOf()
        var arraysize = 4
        // The loop value becomes "businessScope", so the first tab gets scope 1 and the last gets
        // scope 4.
        for (position in  1..arraysize)
        {
            var serviceFragment = ServiceDetailsFragment.newInstance()
            val bundle = Bundle()
            bundle.putInt("businessScope", position)
            serviceFragment.setArguments(bundle)
            serviceList.add(serviceFragment)
        }
        // With four pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate them.
        viewpager.offscreenPageLimit = (3 )
        // The order must match the scope numbers set in the loop above.
        val categoryArray = arrayOf(
            "医疗",
            "美容",
            "寄养",
            "其他"
        )


        val tabAdapter = FragmentTabAdapter(childFragmentManager, serviceList)
        viewpager.adapter = tabAdapter
        classTab.setupTabs(categoryArray, viewpager)
        viewpager?.adapter?.notifyDataSetChanged()
        classTab.setCurrentItem(0)
    }

    override fun onInitData() {

        ViewClickUtils.setOnSingleClickListener(
            tvCity
        ) {
            // Passes the current id so the picker can start from the current selection.
            CityDataListActivity.start(activity,selectedCity.id)
        }
        ViewClickUtils.setOnSingleClickListener(
            ivRight
        ) {
            WxMiniProgramLauncher.launch(requireContext())
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: NotifyAllCitySelectEvent) {
        // Sticky, so the latest selection is delivered as soon as this fragment registers.
        selectedCity = event.dto
        tvCity.setText(selectedCity.name)
    }
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: FristGetCityIdEvent) {
        selectedCity  = event.dto
        var cityId = selectedCity.id
        // An id of 0 shows a fixed label instead of a city name.
        if (cityId == 0) {
            tvCity.setText("全国")
        } else {
            tvCity.setText(selectedCity.name)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onShow.
        EventBus.getDefault().unregister(this)
    }
}
