/*
 * Shows the paged motion log of one pet, whose number comes from the launching intent. The list
 * base class asks for data through requestFirstPage and requestNextPage. Both call loadSportLogs,
 * which builds a paging request from the inherited pageNumber and pageSize and passes the response
 * to setListData. Each log entry is wrapped in a MultiItemBean for PetSportListAdapter, and the
 * adapter's share-click callback opens the share screen for that entry.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.content.Context
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.dto.WalkPetLogDto
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.WalkPetMotionLogConditionModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.PetSportListAdapter
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 宠物运动方式的运动记录
 */
@Route(path = "/operation/pet_sports_manage")
class PetSportsManageActivity : ZCBBaseListActivity() {

    lateinit var mContext: Context
    private var petNo:String=""


    override fun onViewReady() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("运动管理")
        // This must be set before loadSportLogs runs, because the lateinit mContext is read there
        // to create the API service.
        mContext = this
        // The non-null assertion throws if the intent has no "key_pet_no" extra, so every launcher
        // must supply it.
        petNo = intent.getStringExtra("key_pet_no")!!
        loadSportLogs()
    }

    override fun requestFirstPage() {
        loadSportLogs()
    }

    override fun requestNextPage() {
        loadSportLogs()
    }

    private fun loadSportLogs(){
        val model = PagingModel<WalkPetMotionLogConditionModel, Void>()
        model.pageNo = pageNumber
        model.pageSize = pageSize
        val condition: WalkPetMotionLogConditionModel = WalkPetMotionLogConditionModel()
        // The pet number is the only filter sent; the page number and size are read when the
        // request is built.
        condition.pet_no = petNo
        model.condition = condition
        val apiService = ApiServiceFactory.create(mContext)
        apiService.pageMotionLogs(model, object: RestCallback<PageDto<WalkPetLogDto>>() {
            override fun onSuccess(data: PageDto<WalkPetLogDto>?) {
                onPageLoaded(data)
            }

            private fun onPageLoaded(dto: PageDto<WalkPetLogDto>?) {
                // A non-null response with null content still counts as a page, so the list gets
                // an empty page carrying the server's total.
                if (dto != null) {
                    val dataList: MutableList<MultiItemBean<WalkPetLogDto>> = ArrayList()
                    if (dto.content != null) {
                        for (m in dto.content) {
                            val bean: MultiItemBean<WalkPetLogDto> = MultiItemBean<WalkPetLogDto>()
                            bean.dto = m
                            dataList.add(bean)
                        }
                    }
                    // The last argument tells setListData whether this response belongs to page 1.
                    setListData(dataList, dto.total, pageNumber == 1)
                } else {
                    // A null response is reported as an empty page with total 0, so the list still
                    // receives a result.
                    setListData(
                        ArrayList(),
                        0,
                        pageNumber == 1
                    )
                }
            }

        })
    }



    //***********************************************列表页**********************************************

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        val adapter: PetSportListAdapter
        // The adapter already held is reused, so repeated calls keep one instance with one
        // listener.
        if (this.adapter == null) {
            adapter = PetSportListAdapter(ArrayList<MultiItemEntity>())
            adapter.listener = (object : PetSportListAdapter.OnShareClickListener {
                override fun onShareClick(position: Int, item: WalkPetLogDto) {
                    // The tapped log entry is passed on to the share screen.
                    navigateToDetail(item)

                }
            })
            this.adapter = adapter
        } else {
            adapter = this.adapter as PetSportListAdapter
        }
        return adapter
    }

    private fun navigateToDetail(dto: WalkPetLogDto){

        OperationRouter.openShareWalkDog(this,0,dto)

    }


}
