/*
 * Lists the user's past consultations page by page and opens a record's detail on tap. The list
 * base class drives paging. Its first-load, refresh and load-more hooks all call loadRecords,
 * which sends the base class's pageSize and pageNumber and feeds the reply to setListData. The
 * adapter is built once, stored in the inherited adapter field and reused, and each row wraps one
 * ConsultationRecordDto in a MultiItemBean.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.ConsultationRecordDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.model.ConsultationRecordsModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.InquiryHistoryAdapter
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//inquiryHistory")
class InquiryHistoryActivity : ZCBBaseListActivity() {
	/**
	 * Set in beforeInit and used by the request, the layout manager and the divider, so beforeInit
	 * must come before those.
	 */
	private lateinit var mContext: Context

	override fun beforeInit() {
		mContext = this
		findViewById<CustomTitleBar>(R.id.titleBar).setTitle("问诊记录")
	}

	override fun getLayoutRes(): Int {
		return R.layout.operation_activity_inquiry_history_list
	}

	override fun onViewReady() {
		loadRecords()
	}

	override fun requestFirstPage() {
		loadRecords()
	}

	/**
	 * All three hooks share one request; which page is fetched depends only on the pageNumber the
	 * base class holds.
	 */
	override fun requestNextPage() {
		loadRecords()
	}

	private fun loadRecords() {
		// This check is false while the adapter is null. With no rows yet, the loading state is
		// shown before every request.
		if (adapter?.data?.size == 0) {
			getLoadingAndRetryManager()?.showLoading()
		}
		val pagingModel = PagingModel<ConsultationRecordsModel, Unit>().apply {
			pageSize = this@InquiryHistoryActivity.pageSize
			pageNo = this@InquiryHistoryActivity.pageNumber
		}
		ApiServiceFactory.create(mContext)
			.pageUserConsultations(pagingModel, object : RestCallback<PageDto<ConsultationRecordDto>>() {
				override fun onSuccess(result: PageDto<ConsultationRecordDto>?) {
					handlePage(result)
				}

				private fun handlePage(result: PageDto<ConsultationRecordDto>?) {
					if (result != null) {
						val list = mutableListOf<MultiItemBean<ConsultationRecordDto>>()
						result.content?.forEach {
							list.add(MultiItemBean<ConsultationRecordDto>().apply {
								dto = it
							})
						}
						// The flag is true only for page 1: pageNumber 1 gives true and 2 gives
						// false. A null content adds no rows but still passes result.total.
						setListData(list, result.total, pageNumber == 1)
					} else {
						// A null page is treated as empty, with total 0.
						setListData(mutableListOf(), 0, pageNumber == 1)
					}
				}

				override fun onError(errorCode: String?, msg: String?) {
					// Any failed page, including a load-more, switches to the error view.
					getLoadingAndRetryManager()?.showError()
				}
			})
	}

	override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
		// Later calls return the cached adapter, so the click listener is attached only once.
		return if (adapter == null) {
			InquiryHistoryAdapter(mutableListOf()).apply {
				adapter = this
				setOnItemClickListener { _, _, position ->
					this@InquiryHistoryActivity.adapter?.data?.getOrNull(position)?.let {
						if (it is MultiItemBean<*>) {
							// A row whose dto is null passes a null id; a present id is narrowed
							// with toInt.
							OperationRouter.openInquiryDetail(this@InquiryHistoryActivity,
								(it.dto as ConsultationRecordDto?)?.id?.toInt())
						}
					}
				}
			}
		} else {
			adapter as InquiryHistoryAdapter
		}
	}

	override fun createLayoutManager(): RecyclerView.LayoutManager {
		return LinearLayoutManager(mContext)
	}

	override fun getItemDecoration(): RecyclerView.ItemDecoration? {
		// The divider is transparent, so the 10f only adds spacing between rows.
		return ColorDividerDecoration(mContext, R.color.transparent, 10f)
	}
}
