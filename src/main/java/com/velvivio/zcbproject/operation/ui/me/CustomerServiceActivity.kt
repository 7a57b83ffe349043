/*
 * Shows a paged list of common customer-service questions and offers two ways to reach support: a
 * contact dialog and an in-app chat started through KfStartHelper. The refresh base class drives
 * paging. requestFirstPage runs onViewReady, which fetches the questions and the contact list
 * together. requestNextPage fetches only questions, for the page number the base reports through
 * getPageNumber. Each question is wrapped in a MultiItemBean for setResultData, and the adapter
 * unwraps it again for display and clicks. loadContacts fills contactList asynchronously and
 * showContactDialog reads it, so the dialog stays hidden until that request has succeeded.
 */
package com.velvivio.zcbproject.operation.ui.me

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.ComRefreshListBaseActivity
import com.velvivio.lbpet.base.bean.CustomerServiceProblemBean
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.config.AppConfig as AppConstants
import com.velvivio.lbpet.base.dto.ContactUsDto
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.CustomerServiceDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import cn.zalritra.restlib.RestCallback

@Route(path = "/operation/my_customer_service")
class CustomerServiceActivity : ComRefreshListBaseActivity() {

    /**
     * Holds at most one entry after a successful loadContacts: the first type 1 contact from the
     * server, or a fallback entry. It stays empty until the first successful response.
     */
    var contactList: MutableList<ContactUsDto> = mutableListOf()

    /**
     * Created lazily on the first tap and reused on every later tap.
     */
    private var contactDialog: CustomerServiceDialog? = null

    override fun onShow() {
        prepareView()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvPhone).clickWithTrigger {
            showContactDialog()
        }

        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            finish()
        }

        // Passes the logged-in user's name and id when a username exists; otherwise it passes a
        // fixed name and id pair so the chat can still open.
        findViewById<LinearLayout>(R.id.llChatService).clickWithTrigger {
            val kfSdk = com.m7.imkfsdk.KfStartHelper(this)
            if (!TextUtils.isEmpty(LocalData.getLoginUser().username)) {
                kfSdk.initSdkChat(BaseUrls.appUuid,
                    LocalData.getLoginUser().username,
                    "" + LocalData.getLoginUser().userId)
            } else {
                kfSdk.initSdkChat(BaseUrls.appUuid, "匿名用户", "user0")
            }
        }
    }

    /**
     * Only the first contact is shown. While contactList is empty a tap does nothing visible,
     * although the dialog object is still created.
     */
    private fun showContactDialog() {
        if (contactDialog == null) contactDialog = CustomerServiceDialog(this)
        if (contactList.size > 0)
            contactDialog!!.showContactUs(contactList[0])
    }

    /**
     * Routes the first-page request through onViewReady, so a refresh reloads the contacts as well
     * as the questions.
     */
    override fun requestFirstPage() {
        onViewReady()
    }

    override fun requestNextPage() {
        loadProblems()
    }

    override fun getRefreshLayout(): SmartRefreshLayout = findViewById(R.id.smartRefreshLayout)

    override fun getRecyclerView(): RecyclerView = findViewById(R.id.recycleview)

    override fun getLayoutId(): Int = R.layout.activity_customer_service_layout

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

        // The anonymous adapter is built only on the first call; later calls return the same
        // instance.
        if (getAdapter() == null) {
            setAdapter(object : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(
                R.layout.item_custom_service_problem_table_layout,
                arrayListOf()) {

                override fun convert(holder: BaseViewHolder?, entity: MultiItemEntity?) {

                    val viewQuestion = holder?.getView<TextView>(R.id.tvProblem)
                    holder?.getView<View>(R.id.line)
                    // Relies on loadProblems wrapping every question in a MultiItemBean. Only a
                    // ContentBean payload sets the question text, and a null question shows as
                    // blank.
                    val multiItemBean = entity as MultiItemBean<*>

                    if (multiItemBean.dto is CustomerServiceProblemBean.ContentBean) {
                        val item = multiItemBean.dto as CustomerServiceProblemBean.ContentBean
                        viewQuestion?.text = item.question ?: ""
                    }
                }
            })
        }


        // Registered on every createAdapter call, which replaces the earlier listener. A tap opens
        // the problem page with the tapped question's id converted to Int.
        getAdapter()?.setOnItemClickListener { _, _, position ->
            val item = getDtoAt(position) as CustomerServiceProblemBean.ContentBean
            OperationRouter.instance.openMyCustomerProblemPlay(this, item.id.toInt())
        }
        return getAdapter() as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>
    }

    override fun onViewReady() {
        this.clearState()
        loadProblems()
        loadContacts()
    }

    private fun prepareView() {}
    private fun clearState() {}

    /**
     * Page number comes from the base class and page size from the shared constant, so the first
     * and next pages differ only by getPageNumber.
     */
    private fun loadProblems() {
        var pagingModel = PagingModel<Unit, Unit>()
        pagingModel.pageNo = getPageNumber()
        pagingModel.pageSize = AppConstants.PAGE_SIZE

        ApiServiceFactory.create(this)
            .pageCommonQuestions(pagingModel, object : RestCallback<CustomerServiceProblemBean>() {
                override fun onSuccess(dto: CustomerServiceProblemBean?) {
                    // A missing or empty page becomes an empty result. finishLoadMore(0, true,
                    // true) ends loading at once, with success and the no-more-data flag set.
                    if (dto == null || dto.content == null || dto.content!!.size <= 0) {
                        setResultData(mutableListOf())
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0, true, true)
                        return
                    }

                    val data = mutableListOf<MultiItemBean<*>>()
                    val datas = dto.content ?: return
                    datas.forEach {
                        val itemBean = MultiItemBean<Any>()
                        itemBean.dto = it
                        data.add(itemBean)
                    }

                    // Unlike the empty case, this passes the server's total along with the wrapped
                    // page.
                    setResultData(data, dto.total)
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(true)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    super.onError(errorCode, errorMessage)
                }
            })
    }

    fun loadContacts() {

        ApiServiceFactory.create(this)
            .listContactUs(BaseReq(), object : RestCallback<MutableList<ContactUsDto>>() {
                override fun onSuccess(dto: MutableList<ContactUsDto>?) {
                    if (dto == null || dto.isEmpty()) {
                        // 没有联系方式时使用默认电话
                        contactList.clear()
                        val contactUsDto = ContactUsDto()
                        contactUsDto.content = "4001234567"
                        contactList.add(contactUsDto)
                        return
                    } else {
                        // Clears the old entry before refilling, so repeated refreshes never stack
                        // contacts.
                        contactList.clear()
                        // The break keeps only the first contact whose type is 1. Entries of other
                        // types are ignored.
                        for (i in 0 until dto.size) {
                            if (dto[i].type == 1) {
                                contactList.add(dto[i])
                                break
                            }
                        }
                        // When no entry has type 1, the same fallback as the empty response is
                        // used, so a successful call always leaves exactly one entry.
                        if (contactList.isEmpty()) {
                            val contactUsDto = ContactUsDto()
                            contactUsDto.content = "4001234567"
                            contactList.add(contactUsDto)
                        }
                    }
                }
            })
    }
}
