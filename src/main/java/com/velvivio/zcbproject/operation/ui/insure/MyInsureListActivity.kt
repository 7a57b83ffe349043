/*
 * A screen listing the user's insurance policies. The whole list is fetched in one request, both
 * when the view is ready and on refresh, each record is wrapped in a MultiItemBean, and the result
 * is passed to the base list activity through setListData; requesting the next page does nothing.
 * The inner adapter draws each row according to effectiveFlag. Active policies get a day count and
 * two actions: opening the policy detail as a web page, or as guide text from the global config
 * keyed by insurance company id, and opening the claim guide.
 */
package com.velvivio.zcbproject.operation.ui.insure

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.InsurancePolicyRecordDto
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.InsureClaimGuideDialog
import com.velvivio.lbpet.base.widgets.dialogs.InsureQueryGuideDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The ARouter path under which other modules can open this screen.
 */
@Route(path = "/operation/MyInsureListActivity")
class MyInsureListActivity : ZCBBaseListActivity() {

    /**
     * Created once in createAdapter; later calls return the same instance.
     */
    private var insureAdapter: InsureAdapter? = null

    override fun onViewReady() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("我的保单")
        loadInsures()
    }

    /**
     * The guide text comes from the app's global config map keyed by company id; when no entry
     * exists, the dialog still opens with empty text.
     */
    private fun showDetailGuide(companyId: String) {
        val guide = LocalData.appGlobalConfigDto.getInsuranceMapConfig().get(companyId)?.detailDuideText ?: ""
        InsureQueryGuideDialog(this, guide).show()
    }

    private fun showClaimGuide(companyId: String) {
        val guide = LocalData.appGlobalConfigDto.getInsuranceMapConfig().get(companyId)?.claimGuideText ?: ""
        InsureClaimGuideDialog(this, guide).show()
    }

    protected override fun requestFirstPage() {
        loadInsures()
    }

    /**
     * Left empty because the full list arrives in a single response.
     */
    protected override fun requestNextPage() {

    }

    private fun loadInsures() {
        // The request body is a bare BaseReq, so no paging parameters are sent; only onSuccess is
        // overridden here.
        ApiServiceFactory.create(this).listInsurancePolicies(BaseReq(), object : RestCallback<List<InsurancePolicyRecordDto>>() {
            override fun onSuccess(list: List<InsurancePolicyRecordDto>?) {
                val datas = mutableListOf<MultiItemEntity>()
                // A null list is handled like an empty one, so setListData receives an empty list
                // and size 0.
                list?.forEach {
                    val item = MultiItemBean<InsurancePolicyRecordDto>().apply {
                        dto = it
                    }
                    datas.add(item)
                }
                setListData(datas, datas.size, true)
            }
        })
    }

    /**
     * The layout the base list shows when there are no policies.
     */
    override fun getEmptyLayout(): Int = R.layout.empty_no_insure_layout

    protected override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (insureAdapter == null) {
            insureAdapter = InsureAdapter(ArrayList<MultiItemEntity>())
        }
        return insureAdapter as InsureAdapter
    }

    inner class InsureAdapter(datas: List<MultiItemEntity>) :
            BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.item_recycle_item_insure, datas) {
        /**
         * Rows whose item is not a MultiItemBean, or whose dto is null, are left as they are.
         */
        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            if (item is MultiItemBean<*>) {
                val dto = item.dto as InsurancePolicyRecordDto?
                if (dto != null) {
                    val tvInsureName = holder.getView<TextView>(R.id.tvInsureName)
                    val tvNickname = holder.getView<TextView>(R.id.tvNickname)
                    val tvBreedName = holder.getView<TextView>(R.id.tvBreedName)
                    val tvTimeArea = holder.getView<TextView>(R.id.tvTimeArea)
                    val tvStatus = holder.getView<TextView>(R.id.tvStatus)
                    val tvDayCount = holder.getView<TextView>(R.id.tvDayCount)
                    val tvInsureDetail = holder.getView<TextView>(R.id.tvInsureDetail)
                    val tvInsureClaim = holder.getView<TextView>(R.id.tvInsureClaim)
                    val vBottomLine = holder.getView<View>(R.id.vBottomLine)
                    val llBottom = holder.getView<LinearLayoutCompat>(R.id.llBottom)

                    tvInsureName.setText(dto.insuranceName ?: "")
                    tvNickname.setText(dto.petName ?: "")
                    tvBreedName.setText(dto.breedName ?: "")
                    // The coverage period is shown as the formatted start and end times joined by
                    // "至".
                    tvTimeArea.text = DateUtils.formatTimestamp(dto.startTime) + " 至 " + DateUtils.formatTimestamp(dto.endTime)
                    // Each branch sets visibility explicitly because RecyclerView reuses holders,
                    // so a row could otherwise keep views shown for a different status. Flags
                    // other than 1, 2 and 3 leave the row's status views unchanged.
                    when (dto.effectiveFlag) {
                        1 -> {//待生效
                            tvDayCount.visibility = View.GONE
                            tvStatus.setText("待生效")
                            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.my_color_222222))
                            vBottomLine.visibility = View.GONE
                            llBottom.visibility = View.GONE
                        }
                        3 -> {//已终止
                            tvDayCount.visibility = View.GONE
                            tvStatus.setText("已终止")
                            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_999999))
                            vBottomLine.visibility = View.GONE
                            llBottom.visibility = View.GONE
                        }
                        2 -> {//已保障
                            tvStatus.setText("已保障")
                            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.my_color_222222))
                            tvDayCount.visibility = View.VISIBLE
                            // For example, effectiveDays 30 shows "30天".
                            tvDayCount.text = dto.effectiveDays.toString() + "天"
                            // A URL starting with "http" in any letter case, which also covers
                            // https, opens in the web view. Otherwise the detail guide dialog
                            // opens when a company id exists, and the click does nothing when it
                            // doesn't.
                            tvInsureDetail.clickWithTrigger {
                                val url = dto.policyDetailUrl ?: ""
                                if (url.length > 0 && url.toLowerCase().startsWith("http")) {
                                    OperationRouter.navigateWebView(this@MyInsureListActivity, url, false)
                                } else {
                                    if (dto.insuranceCompanyId == null) {
                                        return@clickWithTrigger
                                    } else {
                                        showDetailGuide(dto.insuranceCompanyId.toString())
                                    }
                                }
                            }
                            // The claim guide needs a company id to look up its text; without one,
                            // the click is ignored.
                            tvInsureClaim.clickWithTrigger {
                                if (dto.insuranceCompanyId == null) {
                                    return@clickWithTrigger
                                } else {
                                    showClaimGuide(dto.insuranceCompanyId.toString())
                                }
                            }
                            vBottomLine.visibility = View.VISIBLE
                            llBottom.visibility = View.VISIBLE

                        }
                    }
                }
            }
        }
    }
}
