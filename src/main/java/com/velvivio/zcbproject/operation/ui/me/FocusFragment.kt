/*
 * Shows the user's paged list of collected items, requested with optType 2, inside a list fragment
 * base that handles paging. Loading starts in initData and runs again on each first-page or
 * next-page request. Each request reads the current page number from the base and uses a fixed
 * page size of 20. Each result is wrapped in a MultiItemBean and passed to setListData, with a
 * flag that is true only for page one. Whenever the server total changes, it is posted on EventBus
 * as a FocusEvent.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MyCollectDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.FocusEvent
import com.velvivio.lbpet.base.model.CollectListModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.ui.adapter.FocusAdapter
import com.velvivio.zcbproject.zcb.base.ZCBBaseListFragment

/**
 * 关注
 */
class FocusFragment : ZCBBaseListFragment() {


    /**
     * Last total received from the server, starting at 0. A first total of 0 posts no event; any
     * other first total is posted.
     */
    var total: Int = 0

    companion object {

        fun newInstance(): FocusFragment = FocusFragment()
    }

    /**
     * 分类类型，取自参数 "type"
     */
    var type = 0


    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        loadData()
    }

    override fun getLayoutId(): Int = super.getLayoutId()

    override fun initView() {
        super.initView()
        if (arguments != null) {
            type = arguments!!.getInt("type", 0)
        }
    }

    override fun loadData() {
        loadFocusList()
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

        if (getAdapter() == null)
            setAdapter(FocusAdapter(arrayListOf()))
        // Clicks are bounds-checked against the adapter data and react only to collect items, by
        // showing a toast.
        getAdapter()?.setOnItemClickListener { _, _, position ->
            val data = getAdapter()?.data
            if (data != null && position >= 0 && position < data.size) {
                val multiItemBean = data[position]
                if (multiItemBean is MultiItemBean<*> && multiItemBean.dto is MyCollectDto.ContentBean) {
                    ToastUtils.showToastInternal("详情页")
                }
            }
        }
        return getAdapter() as FocusAdapter
    }

    /**
     * 获取关注列表
     */
    fun loadFocusList() {
        val pageingModel = PagingModel<CollectListModel, Unit>()
        pageingModel.pageNo = getPageNumber()
        pageingModel.pageSize = 20
        val collectListModel = CollectListModel()
        collectListModel.optType = 2
        pageingModel.condition = collectListModel

        // createAdapter returns the existing adapter after its first call. The loading view
        // appears only while the list is empty, so later pages load without covering rows already
        // shown.
        if (createAdapter().itemCount <= 0) {
            getLoadingAndRetryManager()?.showLoading()
        }


        ApiServiceFactory.create(CommBaseApplication.getInstance())
            .getCollectList(pageingModel, object : RestCallback<PageDto<MyCollectDto.ContentBean>?>() {
                override fun onSuccess(dto: PageDto<MyCollectDto.ContentBean>?) {
                    if (dto != null) {

                        val datas =
                            ArrayList<MultiItemEntity>()
                        // Comparing with the stored total means one event per change, not one per
                        // page. For example, totals of 5, 5, then 7 post two events.
                        if (total != dto.total) {
                            total = dto.total
                            de.greenrobot.event.EventBus.getDefault().post(FocusEvent(0, dto.total))
                        }
                        if (dto.content != null) {
                            for (item in dto.content!!) {
                                val itemDto = MultiItemBean<Any>()
                                itemDto.dto = item
                                datas.add(itemDto)
                            }
                        }
                        if (getPageNumber() == 1) {
                            setListData(datas, dto.total, true)
                        } else {
                            setListData(datas, dto.total, false)
                        }
                    } else {
                        // A null response passes an empty list with total 0, flagged as page one
                        // only when the current page is 1.
                        setListData(mutableListOf(), 0, getPageNumber() == 1)
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    super.onError(errorCode, errorMessage)
                }
            })
    }

    override fun requestFirstPage() {
        loadFocusList()
    }

    override fun requestNextPage() {
        loadFocusList()
    }

}
