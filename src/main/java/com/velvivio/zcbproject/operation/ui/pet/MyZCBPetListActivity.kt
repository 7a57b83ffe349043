/*
 * Loads a pet list from listPets with queryCatFlag set to 1 and shows it in a RecyclerView,
 * switching the retry view between loading, content, empty and error states. initView builds the
 * adapter and the retry view, and initData starts the request that fills them. The request
 * callbacks write into the adapter and the retry view, so both must exist before it runs. The
 * activity subscribes to EventBus for the three pet events, and each event re-runs the whole load
 * so the list stays in step with add, edit and delete screens.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zalritra.restlib.RestCallback

import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.AddPetSuccess
import com.velvivio.lbpet.base.event.DeletePetSuccess
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.pet.adapter.MyZCBPetListAdapter

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//zcb/mypet/list")
class MyZCBPetListActivity : CommBaseActivity() {
    /**
     * Assigned only in setupRecyclerView with an empty list, so code outside that method reads it
     * through safe calls.
     */
    var adapter: MyZCBPetListAdapter?=null
        private set
    override fun getLayoutId(): Int = R.layout.operation_activity_my_zcb_pet_list
    override fun initView() {
        // Paired with the unregister in onDestroy; without registration none of the three
        // onDataSynEvent handlers would ever receive an event.
        EventBus.getDefault().register(this)
        ARouter.getInstance().inject(this)
        setupRecyclerView()
        initTitleBar()
        initPlaceholder()
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The adapter may be holding a loading dialog, and this closes it when the screen goes
        // away.
        adapter?.dismissLoading()
    }

    private fun initTitleBar() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("我的宠物")
        findViewById<CustomTitleBar>(R.id.titleBar).setRightText("添加宠物"){
            // Opens the add-pet route with mode 2 and no pet number, whereas the detail screen
            // passes 3 together with a pet number.
            OperationRouter.openAddPet(this@MyZCBPetListActivity,2,null)
        }
        // The retry view wraps llContent, and the load callbacks switch this container between
        // states; loading is shown until the first response arrives.
        setRetryView(findViewById<LinearLayout>(R.id.llContent))
        retryView.showLoading()
    }

    private fun initPlaceholder() {
    }

    private fun setupRecyclerView(){
        findViewById<RecyclerView>(R.id.rvItems).layoutManager=LinearLayoutManager(this)
        adapter= MyZCBPetListAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rvItems).adapter=adapter
    }

    override fun initData() {
        loadPetList()
    }

    private fun loadPetList(){
        val model=PetInformationModel()
        model.queryCatFlag=1
        ApiServiceFactory.create(this@MyZCBPetListActivity).listPets(model,object : RestCallback<List<PetDto>>() {
            override fun onSuccess(data: List<PetDto>?) {
                // A null list is treated as no pets, so the screen shows the empty state.
                data?.let {


                    // The emptiness check below reads the adapter's data after the replace, so an
                    // empty list such as [] leads to showEmpty rather than showContent.
                    adapter?.setNewData(data)
                    // show the list when it has items, otherwise the empty state
                    if((adapter?.data?.size?:0)>0){
                        retryView.showContent()
                    }else{
                        retryView.showEmpty()
                    }
                } ?: retryView.showEmpty()
            }

            // A failure leaves any previous rows in the adapter but covers them with the error
            // state and shows the server message as a toast.
            override fun onError(code: String?, errorMsg: String?) {
                ToastUtils.showToast(errorMsg)
                retryView.showError()
            }

            override fun onStart() {
                retryView.showLoading()
            }
        })
    }

    /**
     * All three handlers run on the main thread and reload the full list through initData, not
     * just the changed pet.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: AddPetSuccess){
        initData()
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: EditPetInfoSuccess){
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: DeletePetSuccess){
        initData()
    }


}
