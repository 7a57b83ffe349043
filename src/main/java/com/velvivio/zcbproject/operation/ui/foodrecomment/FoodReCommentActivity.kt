/*
 * Lists food categories in a three-column grid. The grid is loaded once from the API while the
 * retry view moves from loading to content, empty or error. Tapping a category opens its food type
 * by name and id. The consult label sends logged-out users to login and otherwise routes by
 * whether they have any consultation.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.ConsultationDto
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.bean.PetFoodCategoryListBean
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.FoodTypeAdapter
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 能不能吃(种类)
 */

@Route(path = "/operation/foodrecomment")
class FoodReCommentActivity : CommBaseActivity() {

    private var hasConsultation = false

    var adapter: FoodTypeAdapter? = null
    /**
     * Shared by reference with the adapter; loadCategories appends to it and never clears it.
     */
    var categories: MutableList<PetFoodCategoryListBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_food_recomment_layout
    }

    override fun initView() {

        this.findViewById<CustomTitleBar>(R.id.titleBar).setTitle("能不能吃")
        this.findViewById<CustomTitleBar>(R.id.titleBar).init()
        this.findViewById<TextView>(R.id.searchLabel).setText("搜索相应食物")

        // The retry view wraps layoutData and shows loading until the categories callback switches
        // it.
        setRetryView(findViewById<LinearLayout>(R.id.layoutData))
        retryView.showLoading()

        adapter = FoodTypeAdapter(this, categories)
        this.findViewById<RecyclerView>(R.id.reycleType).layoutManager = GridLayoutManager(this, 3)
        this.findViewById<RecyclerView>(R.id.reycleType).adapter = adapter

        // The position indexes categories, whose name and id are passed on to the food-type
        // screen.
        adapter?.setOnItemClickListener { view, row, position -> OperationRouter.openFoodType(categories[position].name, categories[position].id, this@FoodReCommentActivity) }

        loadCategories()

    }

    override fun initListener() {
        this.findViewById<LinearLayout>(R.id.linearSearch).visibility = View.VISIBLE
        this.findViewById<LinearLayout>(R.id.linearSearch).setOnClickListener {

        }


        findViewById<TextView>(R.id.tvAskInquery).click { view ->
            if (!CommonUtils.isLoggedIn()) {
                // Unlike the detail screen's consult button, a logged-out tap here opens login.
                AccountRouter.navigateLogin(this@FoodReCommentActivity)
            } else {
                val req = BaseReq()
                ApiServiceFactory.create(this@FoodReCommentActivity).getConsultationList(req, object : RestCallback<List<ConsultationDto>>() {
                    override fun onSuccess(`object`: List<ConsultationDto>?) {
                        // Elvis binds tighter than the comparison, so a null or empty list counts
                        // as no consultation and opens IvyGift.
                        hasConsultation = `object`?.size ?: 0 > 0
                        if (hasConsultation) {
                            OperationRouter.openMyInquiry(this@FoodReCommentActivity)
                        } else {
                            OperationRouter.openIvyGift(this@FoodReCommentActivity)
                        }
                    }

                    override fun onError(code: String, message: String) {
                        Logger.error(message)
                        // Errors route the same way as having no consultations.
                        OperationRouter.openIvyGift(this@FoodReCommentActivity)
                    }
                })
            }
        }
    }


    fun loadCategories() {
        ApiServiceFactory.create(this).listPetFoodCategories(BaseReq(), object : RestCallback<List<PetFoodCategoryListBean>>() {
            override fun onSuccess(t: List<PetFoodCategoryListBean>) {
                // A non-empty result is appended and shown as content; an empty one switches the
                // retry view to its empty state.
                if (t.size > 0) {
                    categories.addAll(t)
                    adapter!!.notifyDataSetChanged()
                    retryView.showContent()
                } else {
                    retryView.showEmpty()
                }
            }

            override fun onError(code: String, message: String) {
                // After the base handling, the server message is toasted and the retry view shows
                // its error state.
                super.onError(code, message)
                ToastUtils.showToastInternal(message)
                retryView.showError()
            }

        })
    }


}
