/*
 * Shows a paged list of system messages on top of ComRefreshListBaseActivity. initData sends a
 * mark-as-read request whose result is only logged or shown as a toast, and onViewReady loads the
 * first page. First-page and next-page requests both go to loadMessages, which takes its page
 * number from the base class and returns the wrapped results through setResultData. Tapping an
 * item sends its coverUrl to UrlRouter.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvivio.lbpet.base.ComRefreshListBaseActivity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.SystemMessageDetailDto
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.ReadSystemMessageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.scheme.UrlRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.SyStemMessageAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter opens this screen by this path string.
 */
@Route(path = "/operation/system_message")
class SystemMessageActivity : ComRefreshListBaseActivity() {

    override fun getLayoutId(): Int = R.layout.operation_activity_system_msg_layout

    /**
     * The refresh layout is given to the loading/retry manager here, and loadMessages later uses
     * that manager to show the retry view on failure.
     */
    override fun onShow() {
        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle("系统消息")
        findViewById<CustomTitleBar>(R.id.customTitleBar).setBack { v: View? -> finish() }
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        initLoadingAndRetryManager(smartRefreshLayout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initRecyclerAndRefresh()
    }

    override fun onViewReady() {
        loadMessages()
    }

    /**
     * The adapter is created only if none is stored, but the click listener is attached again on
     * every call. The stored adapter is returned as SyStemMessageAdapter.
     */
    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (getAdapter() == null) {
            setAdapter(SyStemMessageAdapter(ArrayList<MultiItemEntity>()))
        }
        getAdapter()?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val dto = getDtoAt(position) as SystemMessageDetailDto.ContentBean
            val coverUrl = dto.coverUrl
            if (coverUrl != null) {
                UrlRouter.route(coverUrl, this@SystemMessageActivity)
            } })
        return getAdapter() as SyStemMessageAdapter
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById<RecyclerView>(R.id.recycleView)
    }

    /**
     * Next-page and first-page requests share loadMessages; only getPageNumber tells them apart.
     */
    override fun requestNextPage() {
        loadMessages()
    }

    override fun requestFirstPage() {
        loadMessages()
    }

    // Marks the system messages as read
    fun initRecyclerAndRefresh() {
        // The list load does not wait for this request, and its response goes only to
        // MessageCallback.
        val readSystemMessageModel = ReadSystemMessageModel()
        readSystemMessageModel.type = (1)
        val service = ApiServiceFactory.create(this)
        service.markSystemMessageRead(readSystemMessageModel, MessageCallback())
    }

    fun loadMessages() {
        val pagingModel = PagingModel<Unit, Unit>()
        // The page number comes from the base class and the page size is fixed at 20.
        pagingModel.pageNo = getPageNumber()
        pagingModel.pageSize = (20)
        val service = ApiServiceFactory.create(this)
        service.pageSystemMessages(pagingModel, object : RestCallback<SystemMessageDetailDto>() {
            override fun onSuccess(dto: SystemMessageDetailDto?) {
                val systemMessageDto: SystemMessageDetailDto? = dto
                val dtoMultiItemBeanList: MutableList<MultiItemBean<SystemMessageDetailDto.ContentBean>> = ArrayList<MultiItemBean<SystemMessageDetailDto.ContentBean>>()
                // Each content item becomes one MultiItemBean, so 3 items give 3 wrappers. Null or
                // empty content gives an empty list, which is still passed to setResultData.
                if (systemMessageDto?.content != null && systemMessageDto.content!!.size > 0) {
                    for (contentBean in systemMessageDto.content!!) {
                        val wrapperBean: MultiItemBean<SystemMessageDetailDto.ContentBean> = MultiItemBean<SystemMessageDetailDto.ContentBean>()
                        wrapperBean.dto = contentBean
                        dtoMultiItemBeanList.add(wrapperBean)
                    }
                }
                setResultData(dtoMultiItemBeanList, 0)
            }

            // On failure no data is passed on; the server message is shown as a toast and the
            // retry view is displayed instead.
            override fun onFailure(code: String?, message: String?) {
                ToastUtils.showToastInternal(message)
                getLoadingAndRetryManager()?.showRetry()
            }
        })
    }

    /**
     * Being a nested class rather than an inner one, it holds no reference to the activity. On
     * success it writes a fixed debug line whatever the response contains, and on failure it shows
     * the message as a toast.
     */
    internal class MessageCallback : RestCallback<String>() {
        override fun onSuccess(dto: String?) {
            logResult(dto)
        }

        override fun onFailure(code: String?, message: String?) {
            ToastUtils.showToastInternal(message)
        }

        fun logResult(content: String?) {
            Logger.d("--。")
        }
    }
}
