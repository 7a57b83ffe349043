/*
 * Lists the user's pets from the getPetList API and marks the one whose petNo was passed in
 * through ARouter as selected. Picking a pet posts ToCardPlusPetInfoEvent and closes the screen.
 * Tapping a row or "添加宠物" opens the find-pet screen with mode 3 or 2. An EditPetInfoSuccess event
 * reloads the whole list, so edits made there show up on return.
 */
package com.velvivio.zcbproject.operation.ui.card

import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.SelectPetBean
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.event.ToCardPlusPetInfoEvent
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MonitorCardPetListAdapter
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_car_pet_list_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 选择宠物
 */
@Route(path = "/operation/monitor_card_pet_list")
class CardMonitorPetListActivity : CommBaseActivity() {
    override fun getLayoutId(): Int = R.layout.operation_car_pet_list_layout

    @JvmField
    var petNo: String? = ""

    /**
     * The adapter is given this same list instance, so showPets must change it in place and then
     * call notifyDataSetChanged.
     */
    val petList = mutableListOf<SelectPetBean>()
    lateinit var adapter: MonitorCardPetListAdapter

    override fun onShow() {
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        customTitleBar.setBack { finish() }
        customTitleBar.setRightText("添加宠物") {
            OperationRouter.instance.openFindPetTitled(this, 2)
        }
        customTitleBar.setTitle("我的宠物")
        customTitleBar.init()
        recycleView.layoutManager = LinearLayoutManager(this)
        adapter = MonitorCardPetListAdapter(petList)
        // A null selection posts nothing but still closes the screen.
        adapter.petSelectListener = {
            it?.let {
                EventBus.getDefault().post(ToCardPlusPetInfoEvent(it.petNo, ""))
            }
            finish()
        }
        recycleView.adapter = adapter
        // Opens the find-pet screen in mode 3 with the tapped row's petNo, while mode 2 from the
        // title bar passes no petNo.
        adapter.setOnItemClickListener { _, _, position ->
            OperationRouter.instance.openFindPetTitled(
                this, 3,
                petList.get(position).petNo
            )
        }
        setRetryView(Root)
        // Stays in the loading state until onInitData shows content, empty or error.
        retryView.showLoading()
    }

    override fun onInitData() {
        ApiServiceFactory.create(this)
            .getPetList(BaseReq(), object : RestCallback<List<SelectPetBean>>() {
                override fun onSuccess(data: List<SelectPetBean>?) {
                    showPets(data as MutableList<SelectPetBean>?)
                }

                override fun onFailure(code: String?, msg: String?) {
                    super.onFailure(code, msg)
                    // petList is left as it was on failure, so earlier rows stay in the adapter
                    // behind the error view.
                    retryView.showError()
                }

                private fun showPets(data: MutableList<SelectPetBean>?) {
                    // Clearing before the size check means an empty or null result also drops
                    // earlier rows before showEmpty.
                    petList.clear()
                    if (null != data && data.size > 0) {
                        retryView.showContent()
                        petList.addAll(data)
                        // Resets every flag, not only the match: with petNo "A" and pets [A, B], A
                        // is selected and B is cleared. When nothing matches, no pet is selected.
                        petList.forEach {
                            if (it.petNo == petNo) {
                                it.isSelect = true
                            } else {
                                it.isSelect = false
                            }
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        retryView.showEmpty()
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(
        threadMode = ThreadMode.MainThread
    )
    /**
     * Runs on the main thread and refetches instead of patching one row, so any field changed by
     * the edit is picked up.
     */
    fun onDataSynEvent(message: EditPetInfoSuccess){
        onInitData()
    }

}
