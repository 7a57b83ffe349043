/*
 * Shows the user's ongoing consultations in a refreshable list and lets them start a new one while
 * fewer than three are listed. The screen loads on start, on pull-to-refresh, on retry, on any
 * activity result, and on CompleteInquiryEvent or AddInquiryEvent; each of these goes through
 * requestInquiries. That method replaces the whole consultations list, which the adapter reads
 * directly, so the adapter must be built in initView before any response arrives. The EventBus
 * registration made in initView is released in onDestroy, and a BackHomeEvent closes the screen.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.ConsultationDto
import com.velvivio.lbpet.base.event.AddInquiryEvent
import com.velvivio.lbpet.base.event.BackHomeEvent
import com.velvivio.lbpet.base.event.CompleteInquiryEvent
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_my_inquiry.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//myInquiry")
class MyInquiryActivity:CommBaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Set in initView and used for routing, image loading and API calls, so it must not be read
     * before initView runs.
     */
    private lateinit var mContext:Context
    /**
     * The same list object is handed to mAdapter, so its size is both the number of rows shown and
     * the count checked by the quick-ask limit.
     */
    private val consultations = mutableListOf<ConsultationDto>()
    lateinit var mAdapter:BaseQuickAdapter<ConsultationDto, BaseViewHolder>
    override fun getLayoutId(): Int {
       return R.layout.operation_activity_my_inquiry
    }

    override fun initView() {
        mContext =this
        EventBus.getDefault().register(this)
        titleBar.setTitle("我的问诊")
        titleBar.setRightText("问诊记录") { OperationRouter.instance.openInquiryHistory(mContext) }
        setRetryView(refreshlayout)
        refreshlayout.setOnRefreshListener(this as OnRefreshListener)
        refreshlayout.setOnLoadMoreListener(this as OnLoadMoreListener)
        ViewClickUtils.singleClick(llQuickAsk) {
            // With three or more listed, only the toast appears; with two listed, openAddInquiry
            // receives 2 as the current count.
            if (consultations.size>=3){
                ToastUtils.showToastInternal("当前进行中问诊较多，请结束问诊后才能发起新的问诊")
            }else{
                OperationRouter.instance.openAddInquiry(mContext,consultations.size)
            }

        }
        rvItems.setLayoutManager(LinearLayoutManager(mContext))
        rvItems.addItemDecoration(ColorDividerDecoration(mContext, R.color.transparent, 10f))
        // The adapter reads from consultations, so rows only change after that list is mutated and
        // notifyDataSetChanged is called.
        mAdapter = object :
            BaseQuickAdapter<ConsultationDto, BaseViewHolder>(R.layout.operation_layout_item_my_inquiry,consultations){
            override fun convert(helper: BaseViewHolder, item: ConsultationDto) {
                bindItem(helper,item)
            }

            fun bindItem(helper: BaseViewHolder, item: ConsultationDto) {
                ImageLoader.getInstance().loadAvatar(mContext,helper.itemView.findViewById<ImageView>(R.id.ivAvator),item.petAttributeDTO?.headId)
                helper.itemView.findViewById<TextView>(R.id.tvPetName).setText(item.petAttributeDTO?.nickname)
                helper.itemView.findViewById<TextView>(R.id.tvStatus).setText(item.replyStatusStr)
                helper.itemView.findViewById<TextView>(R.id.tvAskInquery).setText(item.content)
                // replyStatus 0 shows the waiting label and hides the answer block, and any other
                // value does the reverse and fills in replyContent. Both branches set both
                // visibilities because recycled rows would otherwise keep the previous item's
                // state.
                if (item.replyStatus==0){
                    helper.itemView.findViewById<TextView>(R.id.tvWaiting).visibility=View.VISIBLE
                    helper.itemView.findViewById<LinearLayout>(R.id.llAnswer).visibility=View.GONE
                }else{
                    helper.itemView.findViewById<TextView>(R.id.tvWaiting).visibility=View.GONE
                    helper.itemView.findViewById<LinearLayout>(R.id.llAnswer).visibility=View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.tvAnswer).setText(item.replyContent)
                }
                // A createTime of zero or less clears the text so a recycled row does not show
                // another item's time.
                if (item.createTime>0){
                    helper.itemView.findViewById<TextView>(R.id.tvTime).setText(
                        DateUtils.formatDateTime(item.createTime))
                }else{
                    helper.itemView.findViewById<TextView>(R.id.tvTime).setText("")
                }
            }
        }
        rvItems.setAdapter(mAdapter)
        mAdapter.setOnItemClickListener{_,_,position->
            val item = mAdapter.getItem(position)
            // A missing item or id passes null as the detail id.
            OperationRouter.instance.openInquiryDetail(this,item?.id?.toInt())
        }
    }

    override fun onInitData() {
        requestInquiries()
    }

    private fun requestInquiries(){
        // The loading state only replaces the screen when nothing is listed, so a refresh keeps
        // the existing rows visible.
        if (consultations.isEmpty()){
            retryView.showLoading()
        }
        ApiServiceFactory.create(mContext).getConsultationList(BaseReq(),object : RestCallback<List<ConsultationDto>>(){
            override fun onSuccess(`object`: List<ConsultationDto>?) {
                showResult(`object`)
            }

            override fun onFailure(code: String?, message: String?) {
                // The error view is shown even if rows from an earlier load exist, and both
                // refresh indicators are stopped so neither gesture stays spinning.
                retryView.showError()
                refreshlayout?.finishRefresh()
                refreshlayout?.finishLoadMore()
            }

            private fun showResult(obj: List<ConsultationDto>?) {
                // A null body skips the list update entirely.
                if (obj != null) {
                    consultations.clear()
                    consultations.addAll(obj)
                    mAdapter.notifyDataSetChanged()
                    if (consultations.size>0){
                        retryView.showContent()
                    }else{
                        retryView.showEmpty()
                    }

                }
                // no consultation in progress: leave this screen
                if (obj == null || obj.size <= 0) {
                    finish()
                }
                // Both indicators are stopped because the request may have been started by either
                // refresh or load-more.
                refreshlayout?.finishRefresh()
                refreshlayout?.finishLoadMore()
            }

        })
    }

    override fun onRetry() {
        requestInquiries()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The check guards against unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onCompleteInquiryEvent(event: CompleteInquiryEvent) {
        requestInquiries()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onAddInquiryEvent(event: AddInquiryEvent) {
        requestInquiries()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onBackHomeEvent(event: BackHomeEvent) {
        Logger.log("===kira 返回首页")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for every returned result, whatever the request or result code.
        requestInquiries()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestInquiries()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }
}
