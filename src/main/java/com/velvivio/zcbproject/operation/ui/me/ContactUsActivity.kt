/*
 * Shows a list of contact entries fetched from listContactUs. initView sets the title and attaches
 * an adapter that starts with an empty list. loadContactUs wraps each ContactUsDto in a
 * ContactUsBean, appends one extra bean without a dto, and replaces the adapter's data in one
 * call. A failed request only shows the error message as a toast.
 */
package com.velvivio.zcbproject.operation.ui.me

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.ContactUsBean
import com.velvivio.lbpet.base.dto.ContactUsDto
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ContactUsAdatper

/**
 * Route path that lets other modules open this screen by path through ARouter.
 */
@Route(path = "/operation/my_contact_us")
class ContactUsActivity : CommBaseActivity() {
    /**
     * Stays null until initView runs; if the request returns before that, the safe call in
     * onSuccess drops the data.
     */
    private var adapter: ContactUsAdatper? = null
    override fun initData() {
        loadContactUs()
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_contact_us
    }

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titbar).setTitle("联系我们")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = ContactUsAdatper(ArrayList<MultiItemEntity>())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun loadContactUs() {
        // The request body is an empty BaseReq; a null result leaves the list as it is.
        ApiServiceFactory.create(this).listContactUs(BaseReq(), object : RestCallback<List<ContactUsDto>>() {
            override fun onSuccess(result: List<ContactUsDto>?) {
                if (result != null) {
                    val items: MutableList<MultiItemEntity> = ArrayList()
                    for (dto in result) {
                        val item = ContactUsBean()
                        item.dto = dto
                        items.add(item)
                    }
                    // One bean with no dto is always appended after the entries, so an empty
                    // result still shows one row, and n entries show n + 1 rows.
                    items.add(ContactUsBean())
                    // setNewData replaces any earlier rows instead of adding to them.
                    adapter?.setNewData(items)
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }
}
