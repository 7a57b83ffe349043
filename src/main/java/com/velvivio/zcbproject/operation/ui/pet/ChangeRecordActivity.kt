/*
 * Shows one pet's change-request records as a paged, pull-to-refresh list, fetched by pet number
 * and the logged-in user's city. initData depends on initViews having run first, because it uses
 * the list view and footView that initViews prepares. initViews also injects petNo through ARouter
 * and registers for EventBus. initData wires an adapter over the shared records list and starts
 * the first load. Refresh, load-more with more pages, and a ChangeRecordSubmitSuccess event all
 * reload through loadRecords, which tracks pageNo and sets hasMore from the server total. Each row
 * shows its review status, and rejected rows also list the rejection reasons.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.PetChangeRecordDto
import com.velvivio.lbpet.base.dto.PetChangeRecordPagingDto
import com.velvivio.lbpet.base.event.ChangeRecordSubmitSuccess
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.model.AnnualSurveyCancelModel
import com.velvivio.lbpet.base.model.CommonPagingModel
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.SwipeMenuView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_ui_change_record_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/change_record")
class ChangeRecordActivity : CommBaseActivity() {
    @JvmField
    var petNo: String? = null

    /**
     * This list is shared with recordAdapter. loadRecords clears and appends to it in place, so
     * the adapter sees new rows after notifyDataSetChanged without being rebuilt.
     */
    private var records: MutableList<PetChangeRecordDto.ContentBean> = ArrayList()

    private lateinit var lRecyclerAdapter: LRecyclerViewAdapter

    //是否有更多列表数据
    private var hasMore: Boolean = false

    /**
     * Footer that is revealed when load-more finds no further pages and hidden again on refresh.
     */
    private lateinit var footView: View
    private var recordAdapter: CommonAdapter<PetChangeRecordDto.ContentBean>? = null
    /**
     * The 1-based page that loadRecords requests. A failed load-more steps it back so the next
     * attempt asks for the same page.
     */
    private var pageNo = 1

    private val pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.operation_ui_change_record_layout
    }

    /**
     * Unregisters the EventBus subscription made in initViews, so events stop reaching a destroyed
     * activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initViews() {
        // Must run before loadRecords, which sends petNo in its request.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        titbar.setTitle("变更记录")
        // When loaded records contain one with checkStatus 1 (under review), this shows a toast.
        // The disable call below runs on every tap, whether or not petNo is set.
        titbar.setRightText("申请变更") { view ->
            if (petNo != null) {
                // A null adapter or an empty list makes this false, so the scan is skipped before
                // anything has loaded.
                if (recordAdapter?.datas?.isNotEmpty() == true) {
                    val isChecking = recordAdapter?.datas?.any {
                        it.checkStatus == 1
                    } ?: false
                    if (isChecking) {
                        ToastUtils.showToast("您的变更正在审核中")
                    }
                }
            }
            CommonUtils.disableViewTemporarily(this, view, false, 1000L)
        }
        lr_yearcheck_list.layoutManager = LinearLayoutManager(this)
        lr_yearcheck_list.setRefreshProgressStyle(22)
        lr_yearcheck_list.setRefreshProgressStyle(22)
        lr_yearcheck_list.setArrowImageView(R.mipmap.iconfont_downgrey)
        // Inflated without a parent and kept hidden until load-more runs out of pages.
        footView = layoutInflater.inflate(R.layout.footview_bottom_layout, null)
        footView.visibility = View.GONE
    }

    override fun initData() {
        // The list is replaced before the adapter is built, so the adapter and loadRecords share
        // this exact instance.
        records = java.util.ArrayList<PetChangeRecordDto.ContentBean>()
        lr_yearcheck_list.refreshComplete()
        recordAdapter = ChangeRecordAdapter(
            this,
            R.layout.item_change_record_layout,
            records
        )


        lRecyclerAdapter = LRecyclerViewAdapter(recordAdapter)
        lr_yearcheck_list.setAdapter(lRecyclerAdapter)
        lRecyclerAdapter.addFooterView(footView)
        loadRecords()

        setListeners()
    }

    private fun setListeners() {
        lRecyclerAdapter.setOnItemClickListener { view, pos ->

        }
        // Refresh goes back to page 1 and clears hasMore; the response then recomputes hasMore.
        lr_yearcheck_list.setOnRefreshListener {
            pageNo = 1
            hasMore = false
            footView.visibility = View.GONE
            loadRecords()
        }
        // When hasMore is set, this requests the next page. Otherwise it reveals the footer and
        // ends the loading state without sending a request.
        lr_yearcheck_list.setOnLoadMoreListener {
            if (hasMore) {
                pageNo++
                loadRecords()
            } else {
                footView.visibility = View.VISIBLE
                lr_yearcheck_list.refreshComplete(pageSize)
            }
        }
    }

    /**
     * Posts a paging request for pageNo and pageSize. On success, page 1 replaces the records and
     * later pages append. For example, with a total of 25, hasMore stays true after page 1 (10
     * rows) and page 2 (20 rows) and turns false after page 3 (25 rows).
     */
    private fun loadRecords() {
        val model = CommonPagingModel()

        model.pageNo = pageNo
        model.pageSize = pageSize
        val conditionBean = CommonPagingModel.ConditionBean()
        conditionBean.openCityId = LocalData.getLoginUser().cityId.toString() + ""
        conditionBean.petNo = petNo
        model.condition = conditionBean
        ApiServiceFactory.create(this).fetchChangeRecordPaging(model, object : RestCallback<PetChangeRecordPagingDto>() {
            override fun onSuccess(obj: PetChangeRecordPagingDto?) {
                lr_yearcheck_list.refreshComplete(pageSize)
                // Only page 1 clears the list, so a refresh drops stale rows while later pages add
                // to the existing ones.
                if (pageNo == 1) records.clear()
                records.addAll(obj?.content ?: emptyList())
                // A null total counts as 0, which makes hasMore false.
                hasMore = records.size < (obj?.total ?: 0)
                lRecyclerAdapter.notifyDataSetChanged()
            }

            override fun onError(code: String?, errorMsg: String?) {
                // Rolls back the increment made by load-more, so the failed page is requested
                // again next time.
                if (pageNo > 1) pageNo--
                lr_yearcheck_list.refreshComplete(pageSize)
                ToastUtils.showToast(errorMsg)
            }
        })
    }


    /**
     * 申请撤回
     */
    private fun cancelRecord(id: String) {
        // The id string is parsed with toLong, which throws NumberFormatException if it is not
        // numeric.
        val cancelRecordModel = AnnualSurveyCancelModel()
        cancelRecordModel.id = id.toLong()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs on the main thread, so the reload can touch views. Unlike refresh, it leaves hasMore
     * and the footer as they are until the response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: ChangeRecordSubmitSuccess) {
        // Reloads from the first page.
        pageNo = 1
        loadRecords()
    }

    /**
     * Declared as an inner class so rows can call cancelRecord and use the activity as the dialog
     * context.
     */
    inner class ChangeRecordAdapter(
        context: Context?,
        layoutId: Int,
        list: MutableList<PetChangeRecordDto.ContentBean>
    ) : CommonAdapter<PetChangeRecordDto.ContentBean>(context, layoutId, list) {
        /**
         * Rows are recycled, so the reason row is hidden and tv_type is cleared on every bind
         * before the status decides what is shown.
         */
        override fun convert(
            holder: ViewHolder,
            contentBean: PetChangeRecordDto.ContentBean,
            i: Int
        ) {
            val swipeContent = holder.getView<View>(R.id.swipe_content)


            val tv_nickname = holder.getView<TextView>(R.id.tv_nickname)
            val tv_SumitTime = holder.getView<TextView>(R.id.tv_SumitTime)

            val iv_img = holder.getView<ImageView>(R.id.iv_img)
            val tv_type = holder.getView<TextView>(R.id.tv_type)
            val tv_type2 = holder.getView<TextView>(R.id.tv_type2)

            val btnDelete = holder.getView<Button>(R.id.btnDelete)
            val rlReson = holder.getView<RelativeLayout>(R.id.rlReson)
            val rlChangeTime = holder.getView<RelativeLayout>(R.id.rlChangeTime)
            val tv_ChangeTime = holder.getView<TextView>(R.id.tv_ChangeTime)


            // The item layout's root must be a SwipeMenuView. Only right swipe is enabled, which
            // is how the delete button is reached.
            var swipeMenuView: SwipeMenuView = holder.itemView as SwipeMenuView
            swipeMenuView.setLeftSwipeEnable(false).setRightSwipeEnable(true)


            rlReson.visibility = View.GONE

            tv_nickname.maxEms = 15
            tv_nickname.ellipsize = TextUtils.TruncateAt.END
            // Shows the nickname followed by the pet number in full-width parentheses, cut at 15
            // ems with a trailing ellipsis.
            tv_nickname.text = contentBean.nickname + "（" + contentBean.petNo + "）"

            tv_SumitTime.text = DateUtils.formatTimestamp(contentBean.createTime)
            tv_type.text = ""
            tv_ChangeTime.text = DateUtils.formatTimestamp(contentBean.updateTime)
            // Any status other than 1, 2 or 3 leaves tv_type empty and the change-time row as it
            // was last set.
            when (contentBean.checkStatus) {
                1 -> { //审核中
                    tv_type.text = "待审核"
                    rlChangeTime.visibility = View.GONE

                }
                2 -> { //通过
                    tv_type.text = "已通过"
                    rlChangeTime.visibility = View.VISIBLE

                }
                3 -> { //未通过
                    tv_type.text = "已驳回"
                    rlReson.visibility = View.VISIBLE
                    rlChangeTime.visibility = View.VISIBLE

                    if (contentBean.reason != null) {
                        // Reasons are joined by ":::". Each piece is followed by ";\n", so "a:::b"
                        // is shown as "a;\nb;\n".
                        val reasonList = contentBean.reason!!.split(":::")
                        var passReason = ""
                        if (reasonList.isNotEmpty()) {
                            for (str in reasonList) {
                                passReason += str + ";\n"
                            }
                        }
                        tv_type2.text = passReason
                    } else {
                        tv_type2.text = ""
                    }
                }
            }

            // Asks for confirmation first and calls cancelRecord with the record id as a string
            // only when the dialog is confirmed.
            btnDelete.setOnClickListener {
                DialogUtils.showDeleteDialog(
                    this@ChangeRecordActivity, "确定删除这条变更纪录吗？", ""
                ) {
                    cancelRecord("" + contentBean.id)
                }
            }

            swipeContent.setOnClickListener {
            }
        }
    }
}
