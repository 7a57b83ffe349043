/*
 * Lets the user pick a city for nose-print handling from the configured city list, shown in a
 * three-column grid, then opens pet selection for that city. showCities copies the list and moves
 * the located city and then the last saved city to the front, so the saved choice ends up first
 * when both are present. Submitting stores the chosen city id in preferences, which is what
 * savedCityId reads on the next visit.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import androidx.recyclerview.widget.GridLayoutManager
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.CityDto
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.NoseprintSelectCityAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import kotlinx.android.synthetic.main.operation_activity_noseprint_select_city.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 鼻纹城市选择
 */
@Route(path = "/operation/noseprint_select_city")
class NoseprintSelectCityActivity : CommBaseActivity() {

    private var cityAdapter: NoseprintSelectCityAdapter? = null

    private val cityKey = "NOSEPRINT_SELECTED_CITY"

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_noseprint_select_city
    }

    override fun onShow() {
        titleBar.setTitle("鼻纹办理")
        titleBar.setMode(4)
        cityAdapter = NoseprintSelectCityAdapter(ArrayList())
        recyclerView.adapter = cityAdapter
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // Selection follows clicks on an item's child views, not clicks on the whole item.
        cityAdapter?.setOnItemChildClickListener { adapter, view, position ->
            cityAdapter?.setSelectedPosition(position)
        }
        ViewClickUtils.onClick(btnSubmit) {
            val selectCity = cityAdapter?.selectedCity
            if (selectCity == null) {
                ToastUtils.showToastInternal("请选择城市!")
                return@onClick
            }
            // The id is saved before navigating, so the next visit puts this city first.
            saveCityId(selectCity.cityId)
            OperationRouter.openNoseprintPetSelect(this, selectCity.cityId)
        }
        setRetryView(recyclerView)
    }

    override fun onInitData() {
        retryView?.showContent()
        showCities(LocalData.getAppConfig().noseCityList)
    }

    private fun showCities(cities: List<CityDto>) {
        val wrappedList: MutableList<CityDto> = mutableListOf()
        wrappedList.addAll(cities)

        // The order of these two calls matters because the second move wins. For example, [A, B,
        // C] with located C and saved B becomes [C, A, B] and then [B, C, A].
        moveCityToFront(wrappedList, LocationPrefs.getLocationCityId())
        moveCityToFront(wrappedList, this.savedCityId)
        cityAdapter?.setNewData(wrappedList)
    }

    private fun moveCityToFront(wrappedList: MutableList<CityDto>, targetCityId: Int) {
        if (wrappedList.isEmpty()) {
            return
        }
        val headCityId = wrappedList[0].cityId
        if (headCityId == targetCityId) {
            //在首位,无需排序
            return
        }

        // Ids of zero or less count as absent and leave the order untouched.
        if (targetCityId <= 0) {
            return
        }

        // The loop keeps the last match, so with duplicate ids the later entry moves; index 0 is
        // excluded below because that entry is already first.
        var foundCitiIndex: Int = -1
        for ((index, cityDto) in wrappedList.withIndex()) {
            if (targetCityId == cityDto.cityId) {
                foundCitiIndex = index
            }
        }
        if (foundCitiIndex > 0 && foundCitiIndex < wrappedList.size) {
            val remove = wrappedList.removeAt(foundCitiIndex)
            wrappedList.add(0, remove)
        }
    }


    private val savedCityId: Int
        get() = PrefsStore.getInstance().getInt(cityKey)

    private fun saveCityId(cityId: Int) {
        PrefsStore.getInstance().putInt(cityKey, cityId)
    }

    override fun onRetry() {
        onInitData()
    }
}
