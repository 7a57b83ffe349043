/*
 * Shows the open cities in a three-column grid so the user can pick one for a pet certificate
 * application, then registers that choice with the server and routes on to the application flow.
 * On start, the city to highlight is taken from a saved choice, then the location city, then a
 * fixed default, and it is moved to the front of the list. Taps only change the local selection.
 * Submit sends selectedCityId through syncRegister, and on success saves it, updates the cached
 * login user and routes. Standard-open cities first load a city config and route from that
 * callback. Other cities route at once. Both paths then finish the activity.
 */
package com.velvivio.zcbproject.operation.ui.petcert

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.CityConfigDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.dto.StandCertProcessSwitchDto
import com.velvivio.lbpet.base.dto.UserInfoDto
import com.velvivio.lbpet.base.router.cert.CertApplyHelper
import com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher
import com.velvivio.lbpet.base.model.CityConfigModel
import com.velvivio.lbpet.base.model.SyncRegisterModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.CertCitySelectAdapter
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_activity_pet_cert_select_city.*

/**
 * 宠证办理-选择城市界面
 */
class PetCertSelectCityActivity : CommBaseActivity() {
    // Assigned at the top of initView; the scroll listener and loadCertProcessSwitch read it, so
    // using them before initView would throw for an uninitialized lateinit.
    lateinit var mContext: Context

    // Stays null until initView builds it, which is why initData and updateSelection check it
    // before use.
    private var adapter: CertCitySelectAdapter? = null



    /**
     * 已选择的城市
     */
    private var selectedCityId: Int = 0

    // The city confirmed by a successful submit is kept under this key, and initData treats a
    // stored value of 0 or less as nothing saved.
    private val selectedCityKey = "PET_CERT_SELECTED_CITY"


    /**
     * 城市列表
     */
    private var cityList: MutableList<OpenCityListDto> = ArrayList<OpenCityListDto>()


    override fun getLayoutId(): Int {
        return R.layout.operation_activity_pet_cert_select_city
    }


    override fun initView() {
        mContext = this

        titbar.setTitle("犬证办理·选择城市")
        titbar.init()
        titbar.titleView?.setTextColor(ContextCompat.getColor(mContext, R.color.my_color_222222))
        titbar.setMode(4)
        // The adapter wraps the same cityList instance, so the addAll in initData and the isSelect
        // flags set in updateSelection reach the grid once it is notified.
        adapter = CertCitySelectAdapter(cityList!!)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)

        recyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }

            // Position i indexes cityList directly, which matches the grid order because the
            // adapter holds that same list.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val cityDto = this@PetCertSelectCityActivity.cityList!![i]
                Logger.d(cityDto.name)

                //记录临时城市并清除注册提交数据
                LocalData.setTempCityId(cityDto.id)
                LocalData.setRegisterSubmitModel(null)
                //更新UI
                selectedCityId = cityDto.id
                // Only in-memory state changes here; nothing is saved to prefs until the submit
                // request succeeds.
                updateSelection(selectedCityId)
                updateSubmitButton()
            }
        })


        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val model = SyncRegisterModel()

                // The request carries only the city id; since updateSubmitButton disables the
                // button while selectedCityId is 0 or less, the UI never sends such an id.
                model.openCityId = selectedCityId

                ApiServiceFactory.create(this@PetCertSelectCityActivity).syncRegister(
                    model,
                    object : RestCallback<String>() {
                        override fun onSuccess(o: String?) {
                            handleSuccess(o)
                        }

                        override fun onStart() {
                            // The progress dialog opened here is closed in onFinish.
                            this@PetCertSelectCityActivity.showProgressDialog()
                        }

                        override fun onFinish() {
                            this@PetCertSelectCityActivity.dismissProgressDialog()
                        }

                        fun handleSuccess(s: String?) {

                            // Saving here means the next visit's initData prefers this city over
                            // the location city.
                            saveCityId(selectedCityId)
                            updateSelection(selectedCityId)
                            updateSubmitButton()

                            //更新缓存数据
                            LocalData.getLoginUser().cityId = selectedCityId
                            val userInfoDto = LocalData.getLoginUser()
                            userInfoDto.newCityId = selectedCityId
                            LocalData.cacheLoginUser()

                            //标准城市需先加载城市配置
                            if (CommonUtils.isStandardCityOpen(LocalData.getLoginUser().cityId)) {
                                this@PetCertSelectCityActivity.loadCityConfig()
                            } else {
                                val cityDto = OpenCityListDto.getCityDto(selectedCityId)
                                // Only standard 4 with a non-empty h5Url opens the web page, with
                                // "&appToken=" plus the user token appended after h5Url. For
                                // example, standard 4 with an empty h5Url, or standard 2, both
                                // start the native apply flow.
                                if (cityDto.standard == 4) {
                                    if (cityDto.h5Url == null || cityDto.h5Url.length == 0) {
                                        CertApplyHelper.startCertApply(this@PetCertSelectCityActivity)
                                    }else{
                                        CertShareLauncher.openUrl(
                                            this@PetCertSelectCityActivity,
                                            cityDto.h5Url + "&appToken=" + LocalData.getLoginUser().token
                                        )
                                    }
                                }else{
                                    CertApplyHelper.startCertApply(this@PetCertSelectCityActivity)
                                }
                                this@PetCertSelectCityActivity.finish()
                            }

                            // Runs right after the branch above on both paths, so on the standard
                            // path it starts before the city config has returned.
                            PetDictionary.getInstance().loadTypesForCity()
                        }

                        override fun onError(code: String?, errorMsg: String?) {
                            // The selection and the enabled button are left as they are, so the
                            // user can retry.
                            ToastUtils.showToast(errorMsg)
                        }
                    }
                )
            }
        })
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val scrollDp = DensityUtils.px2dp(scrollY, this@PetCertSelectCityActivity.mContext)
                // The two thresholds work as hysteresis. Scrolling down from 0 to 12dp keeps the
                // bar transparent, and coming back up from 20 to 12dp keeps it white. Only
                // crossing 15dp or 10dp changes the colour, so it does not flicker near one edge.
                if (scrollDp >= 15) {
                    //导航为白色
                    titbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.my_color_white))
                } else if (scrollDp <= 15 - 5) {
                    //导航透明色
                    titbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                }
            }
        });
    }

    private fun loadCityConfig() {
        //标准城市才加载城市配置
        if (CommonUtils.isStandardCityOpen(LocalData.getLoginUser().cityId)) {
            val model = CityConfigModel()
            model.cityId = "" + LocalData.getLoginUser().cityId

            ApiServiceFactory.create(this@PetCertSelectCityActivity).getCityConfig(model, object : RestCallback<CityConfigDto>() {
                override fun onSuccess(o: CityConfigDto?) {
                    // The cast throws if the body is null.
                    handleSuccess(o as CityConfigDto)
                }

                fun handleSuccess(cityConfigDto: CityConfigDto) {
                    LocalData.standardCityConfigDto = cityConfigDto
                    // This request runs on its own, and the finish below does not wait for its
                    // result.
                    this@PetCertSelectCityActivity.loadCertProcessSwitch()
                    val cityDto = OpenCityListDto.getCityDto(selectedCityId)
                    if (cityDto.standard == 4) {
                        if (cityDto.h5Url == null || cityDto.h5Url.length == 0) {
                            CertApplyHelper.startCertApply(this@PetCertSelectCityActivity)
                        }else{
                            CertShareLauncher.openUrl(
                                this@PetCertSelectCityActivity,
                                cityDto.h5Url + "&appToken=" + LocalData.getLoginUser().token
                            )
                        }
                    }else{
                        CertApplyHelper.startCertApply(this@PetCertSelectCityActivity)
                    }
                    this@PetCertSelectCityActivity.finish()
                }
            })
        }
    }

    override fun initData() {
        // The priority is a saved city above 0, then the location city if it is above 0 and open,
        // then the fixed default id.
        var cityId = getSavedCityId()
        val city = LocationPrefs.getLocationCityId()
        if (cityId <= 0) {
            if (city > 0 && OpenCityListDto.isOpenCity(city)) {
                cityId = city
            } else {
                cityId = 110100
            }
        }
        // Besides building the list, loadCityList sets selectedCityId when the chosen id is found.
        this.cityList!!.addAll(loadCityList(cityId))
        if (adapter != null) {
            adapter!!.setNewData(cityList)
        }
    }

    private fun updateSelection(cityId: Int) {
        for (p in cityList!!) {
            // Exactly the cities whose id equals cityId are flagged, and every other flag is
            // cleared.
            p.isSelect = p.getId() == cityId
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    // Builds the list with the matching city flagged and moved to index 0. For example, [A(1),
    // B(2), C(3)] with cityId 3 becomes [C, A, B] and sets selectedCityId to 3. With no match, the
    // order is unchanged and selectedCityId keeps its value, so on first load it stays 0 and the
    // button stays disabled.
    private fun loadCityList(cityId: Int): List<OpenCityListDto> {
        val list = OpenCityListDto.getOpenCityListDtoNew()
        var newSelectIndex = -1
        var newCityDto: OpenCityListDto? = null
        for ((index, p) in list.withIndex()) {
            if (cityId == p.getId()) {
                p.isSelect = true
                selectedCityId = cityId
                newSelectIndex = index
                newCityDto = p
            }
        }
        if (newSelectIndex >= 0) {
            list.removeAt(newSelectIndex)
        }
        if (newCityDto != null) {
            list.add(0, newCityDto)
        }
        // This touches btnSubmit, so it relies on the layout already being inflated.
        updateSubmitButton()
        return list
    }

    private fun updateSubmitButton() {
        // The button is enabled only once a city in the list has been selected.
        if (selectedCityId > 0) {
            btnSubmit.alpha = 1.0f
            btnSubmit.isEnabled = true
        } else {
            btnSubmit.alpha = 0.5f
            btnSubmit.isEnabled = false
        }
    }

    private fun getSavedCityId(): Int {
        return PrefsStore.getInstance().getInt(selectedCityKey)
    }

    private fun saveCityId(cityId: Int) {
        PrefsStore.getInstance().putInt(selectedCityKey, cityId)
    }

    private fun loadCertProcessSwitch() {
        // The result is not tied to this activity; the callback stores it in LocalData.
        ApiServiceFactory.create(mContext).getStandCertProcessSwitch(BaseReq(), StandCertSwitchCallback())
    }

    // As a nested class rather than an inner one, it holds no reference to the activity and only
    // writes into LocalData.
    class StandCertSwitchCallback internal constructor() : RestCallback<StandCertProcessSwitchDto>() {
        override fun onSuccess(o: StandCertProcessSwitchDto?) {
            // The cast throws if the body is null.
            handleSuccess(o as StandCertProcessSwitchDto)
        }

        override fun onError(code: String, errorMsg: String) {
            super.onError(code, errorMsg)
        }

        fun handleSuccess(s: StandCertProcessSwitchDto) {
            LocalData.standCertProcessSwitchDto = s
            Logger.d("获取的配置数据$s")
        }

        /**
         * The override has an empty body, so it does nothing when the request ends.
         */
        override fun onFinish() {
        }
    }
}
