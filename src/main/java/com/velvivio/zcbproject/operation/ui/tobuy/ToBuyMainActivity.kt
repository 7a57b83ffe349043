/*
 * Shows a paged list of pet purchase requests fetched from a remote service, with pull-to-refresh
 * and load-more. initViews offsets the header views by the status bar height, builds the adapter
 * over the shared items list and wires clicks, the refresh listeners and a gate on app bar
 * dragging. loadData, onRefresh, onLoadMore and onRetry all go through requestPage. Its callback
 * changes items in place, notifies the adapter, stores the page number the server returned and
 * switches the retry view between loading, empty, retry and content. ToBuyListAdapter fills each
 * row from one item.
 */
package com.velvivio.zcbproject.operation.ui.tobuy

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.constants.Constants
import com.velvivio.lbpet.base.dto.CuteFunctionalpageInfoDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher
import com.velvivio.lbpet.base.router.cert.CertApplyHelper
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import kotlinx.android.synthetic.main.operation_activity_to_buy_main.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * @Description: 求购狗猫
 */
@Route(path = "/operation/tobuy_main")
class ToBuyMainActivity : CommBaseActivity(), OnLoadMoreListener,
    OnRefreshListener {

    /**
     * Created in initViews; the callback's adapter?.notifyDataSetChanged() calls do nothing while
     * this is still null.
     */
    private var adapter: ToBuyListAdapter? = null
    /**
     * Holds the page number of the last successful response, and load-more asks for the page after
     * it. It starts at 0, so a load-more before any success requests page 1.
     */
    protected var pageNo: Int = 0
    private var pageSize: Int = 10
    /**
     * This same list instance is handed to the adapter, so it must only be changed in place with
     * clear and addAll, never reassigned, or the adapter stops seeing updates.
     */
    private val items = mutableListOf<CuteFunctionalpageInfoDto>()
    /**
     * Read by the app bar DragCallback on each drag attempt and recomputed after every success
     * callback.
     */
    private var dragEnabled = false
    override fun getLayoutId(): Int = R.layout.operation_activity_to_buy_main

    override fun initViews() {
        val topInset = getStatusBarHeight()
        //状态栏高度
        top_bar.setPadding(0, topInset, 0, DensityUtils.dp2px(this, 13f).toInt())
        (ivToBuyText.layoutParams as ViewGroup.MarginLayoutParams).topMargin = (DensityUtils.dp2px(this@ToBuyMainActivity, 38f) + topInset).toInt()
        (tvToBuyDesc.layoutParams as ViewGroup.MarginLayoutParams).topMargin = (topInset + DensityUtils.dp2px(this@ToBuyMainActivity, 74f)).toInt()
        // Registers the refresh layout with the base class retry view, which requestPage later
        // switches between states.
        setRetryView(freshlayout)
        rvItems.layoutManager = LinearLayoutManager(this)
        adapter = ToBuyListAdapter(items)
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < items.size) {
                val cuteFunctionalpageInfoDto = items[position]
                val id = cuteFunctionalpageInfoDto.id
                CertShareLauncher.launchDetail(this, id.toInt())
            }
        }
        rvItems.adapter = adapter
        bindEvents()
    }

    private fun bindEvents() {
        ViewClickUtils.click(iv_back) { finish() }
        ViewClickUtils.clickWithTrigger(tvToBuy) { CertApplyHelper.openUrl(this, Constants.XIAO_KE_AI_TO_BUY_URL) }

        freshlayout.setOnRefreshListener(this as OnRefreshListener)
        freshlayout.setOnLoadMoreListener(this as OnLoadMoreListener)
        // The drag gate is installed only when the app bar sits in a CoordinatorLayout with an
        // AppBarLayout.Behavior; otherwise dragging is not restricted.
        val layoutParams = appbarlayout.layoutParams
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val behavior = layoutParams.behavior
            if (behavior is AppBarLayout.Behavior) {
                behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {

                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return dragEnabled
                    }
                })
            }
        }
    }

    override fun loadData() {
        // The first load passes no refresh layout, so the retry view alone shows its progress and
        // outcome.
        requestPage(true, null)
    }

    private fun requestPage(isRefresh: Boolean, refreshLayout: RefreshLayout?) {
        val model = PagingModel<Void, Void>()
        model.pageSize = pageSize
        // A refresh always asks for page 1, whatever pageNo holds.
        if (isRefresh) {
            model.pageNo = 1
        } else {
            // A negative pageNo is reset to 1, so that load-more then asks for page 2. Normally
            // pageNo 3 requests page 4.
            if (pageNo < 0) {
                pageNo = 1
            }
            model.pageNo = pageNo + 1
        }
        // The loading page shows only when nothing is listed yet, so a refresh over existing rows
        // does not hide them.
        if (items.isEmpty()) {
            retryView?.showLoading()
        }
        ApiServiceFactory.create(this)
            .getToBuyList(model, object : RestCallback<PageDto<CuteFunctionalpageInfoDto>>() {

                // Both the refresh and the load-more indicators are finished as failed, so
                // whichever is running stops. Rows already loaded stay; retry shows only when
                // there are none.
                override fun onError(code: String?, msg: String?) {
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.finishLoadMore(false)
                    if (items.isEmpty()) {
                        retryView?.showRetry()
                    }
                }

                override fun onSuccess(dto: PageDto<CuteFunctionalpageInfoDto>?) {
                    //分页数据
                    if (dto != null) {
                        val list = dto.content
                        // The branch depends on the page number the server returns, not on
                        // isRefresh, so any page-1 response replaces the whole list.
                        if (dto.pageNo == 1) {
                            //刷新
                            items.clear()
                            items.addAll(list)
                            adapter?.notifyDataSetChanged()
                            refreshLayout?.finishRefresh(true)
                        } else {
                            items.addAll(list)
                            adapter?.notifyDataSetChanged()
                            // An empty page marks the end of the data. For example, if page 3
                            // comes back with zero items, no further load-more is offered.
                            refreshLayout?.finishLoadMore(0, true, list.isEmpty())
                        }
                        if (items.isEmpty()) {
                            retryView?.showEmpty()
                        } else {
                            retryView?.showContent()
                        }
                        // The next load-more requests dto.pageNo + 1.
                        pageNo = dto.pageNo

                    } else {
                        // 加载失败
                        if (isRefresh) {
                            refreshLayout?.finishRefresh(false)
                        } else {
                            // A null response during load-more is treated as the end of the data,
                            // not as an error.
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                        if (items.isEmpty()) {
                            retryView?.showRetry()
                        }
                    }
                    // Dragging is allowed only with more than two rows: 3 rows enable it, while 2
                    // or fewer disable it.
                    if (items.size > 2) {
                        dragEnabled = true
                    } else {
                        dragEnabled = false
                    }
                }


            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestPage(true, refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestPage(false, refreshLayout)
    }

    // The retry page covers the list, so its tap reloads the first page.
    override fun onRetry() {
        requestPage(true, null)
    }

    /**
     * The item list is cast to MutableList<Any> without copying, so the adapter and the activity
     * share one list.
     */
    class ToBuyListAdapter(datas: MutableList<CuteFunctionalpageInfoDto>) : BaseQuickAdapter<Any,
            BaseViewHolder>(R.layout.operation_layout_item_to_buy_main, datas as MutableList<Any>) {

        override fun convert(holder: BaseViewHolder, o: Any) {
            // Assumes every element is a CuteFunctionalpageInfoDto; any other element type would
            // throw a ClassCastException here.
            val item = o as CuteFunctionalpageInfoDto
            bindItem(holder, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: CuteFunctionalpageInfoDto) {
            val tvNameValue = helper.getView<TextView>(R.id.tvNameValue)
            val tvContactValue = helper.getView<TextView>(R.id.tvContactValue)
            val tvToBuyTypeValue = helper.getView<TextView>(R.id.tvToBuyTypeValue)
            val tvPrice = helper.getView<TextView>(R.id.tvPrice)
            val tvDesc = helper.getView<TextView>(R.id.tvDesc)
            val tvCity = helper.getView<TextView>(R.id.tvCity)
            val vCitySeparator = helper.getView<View>(R.id.vCitySeparator)
            val tvDate = helper.getView<TextView>(R.id.tvDate)
            val ivFlag = helper.getView<ImageView>(R.id.ivFlag)
            //设置姓名
            tvNameValue.text = item.userName ?: ""

            tvContactValue.text = item.phone ?: ""
            // Collects one label per flag equal to 1, each followed by a comma.
            val sbkind = StringBuilder()
            if (item.isDog == 1) {
                sbkind.append("狗,")
            }
            if (item.isCat == 1) {
                sbkind.append("猫,")
            }
            if (item.isOther == 1) {
                sbkind.append("其他,")
            }
            // Drops the trailing comma. For example, isDog = 1 and isOther = 1 give "狗,其他"; with
            // no flags set the field is cleared.
            if (sbkind.isNotEmpty()) {
                tvToBuyTypeValue.text = sbkind.substring(0, sbkind.length - 1).toString()
            } else {
                tvToBuyTypeValue.text = ""
            }
            tvPrice.text = item.priceStr ?: ""
            tvDesc.text = item.description ?: ""
            // The city gets a "#" prefix; a null or empty city hides both the city text and its
            // separator.
            tvCity.text = if (TextUtils.isEmpty(item.city)) "" else "#" + item.city
            if (TextUtils.isEmpty(item.city)) {
                vCitySeparator.visibility = View.GONE
                tvCity.visibility = View.GONE
            } else {
                vCitySeparator.visibility = View.VISIBLE
                tvCity.visibility = View.VISIBLE
            }
            tvDate.text = DateUtils.formatTime(item.createTime)
            // The flag icon shows only when status equals 1.
            ivFlag.visibility = if (item.status == 1) View.VISIBLE else View.GONE
        }
    }
}
