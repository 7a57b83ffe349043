/*
 * Lists a pet's safety fences and leads the user to the fence editor. onViewReady injects petNo
 * and cardNo, registers with EventBus, sets up the title bar and loads the list. The base list
 * class's first-page and next-page requests both call loadFences, which fetches the fences for
 * petNo and cardNo and hands them to onFencesLoaded. The injected petNo and cardNo are shared by
 * the fetch, the add button and the redirect taken when the list is empty.
 */
package com.velvivio.zcbproject.operation.ui.sports

import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.dto.PetSafeFenceDto
import com.velvivio.lbpet.base.event.FenceOptSuccess
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.PetFenceListAdapter
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/myPetLocationEleFenceCurdList")
class LocationFenceListActivity : ZCBBaseListActivity() {
    @JvmField
    var petNo: String? = null

    @JvmField
    var cardNo: String? = null

    override fun onViewReady() {
        // This must run first, because the add button and loadFences both read petNo and cardNo.
        ARouter.getInstance().inject(this)
        findViewById<CustomTitleBar>(R.id.titleBar).init()
        // The guard keeps a repeated onViewReady from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("围栏管理")
        findViewById<CustomTitleBar>(R.id.titleBar).setRightText("添加围栏") {
            // Null ids are passed to the editor as empty strings.
            OperationRouter.instance.openEleFenceCurd(this@LocationFenceListActivity, 0, petNo ?: "", cardNo ?: "", null)
        }

        loadFences()
    }

    override fun requestFirstPage() {
        loadFences()
    }

    /**
     * No page argument is sent, so a next-page request fetches the same list again.
     */
    override fun requestNextPage() {
        loadFences()
    }

    private fun loadFences() {
        // The loading view is shown before the request; failure handling is left to the base
        // callback.
        getLoadingAndRetryManager()?.showLoading()

        ApiServiceFactory.create(this).run {
            listSafeFences(petNo, cardNo,object :RestCallback<List<PetSafeFenceDto>>(){
                override fun onSuccess(dataList: List<PetSafeFenceDto>?) {
                    onFencesLoaded(dataList)
                }
                override fun onFailure(code: String, errorMsg: String) {
                    super.onFailure(code, errorMsg)
                }
            })
        }
    }

    private fun onFencesLoaded(items: List<PetSafeFenceDto>?) {
        items?.let {
            setListData(
                it.map {
                    // Each fence is stamped with this screen's cardNo, or an empty string when
                    // none was given, before the list is handed to the adapter.
                    it.cardNo = cardNo ?: ""
                    it
                }.toMutableList(),
                it.size,
                true
            )
            // No fences yet: go straight to creating one
            if (it.size == 0) {
                // This runs after every empty load, refreshes included, so each one opens the
                // editor again.
                OperationRouter.instance.openEleFenceCurd(
                    this@LocationFenceListActivity,
                    0,
                    petNo ?: "",
                    cardNo ?: "",
                    ""
                )
            }
        }

    }


    @Override
    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // The adapter is made once and reused; the cast below assumes the adapter field holds a
        // PetFenceListAdapter.
        if (adapter == null) {
            adapter = PetFenceListAdapter(ArrayList())
        }
        return (adapter as PetFenceListAdapter)
    }

    override fun getEmptyLayout(): Int {
        return R.layout.base_empty
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in onViewReady.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: FenceOptSuccess) {
    }
}
