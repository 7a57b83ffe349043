/*
 * Shows a paged, searchable list of merchants for one city and returns the tapped merchant to the
 * calling screen as an activity result. The city comes from LocalData.businessCityDto or a fixed
 * fallback. It can be changed through CityDataListActivity, whose reply arrives in
 * onActivityResult. Every reload path (search action, cancel, city change, and first and next page
 * requests from ZCBBaseListActivity) goes through loadMerchants. That method reads the current
 * search text, cityId and the inherited pageNumber and pageSize, then passes the response to
 * setListData with a flag for whether pageNumber is 1. Paths that start a new query set pageNumber
 * to 1 before calling loadMerchants.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.CityDataListActivity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.dto.MerchantSpiderDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.MerchantSpiderPaggingModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.RelatedMerchantListAdapter
import com.velvivio.zcj_common_libs.common.extensions.singleClick
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import java.util.ArrayList
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/related_merchant_list")
class RelatedMerchantListActivity : ZCBBaseListActivity() {
    /**
     * City used for every query and stamped onto the returned merchant; it is set in onViewReady
     * and onActivityResult.
     */
    private var cityId = 0
    /**
     * Created on the first createAdapter call and reused on later calls, so the item click
     * listener is attached only once.
     */
    private var adapter2: RelatedMerchantListAdapter? = null
    override fun getLayoutRes(): Int {
        return R.layout.operation_activity_related_merchant
    }

    override fun onViewReady() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("关联商户")
        val activity = this
        // Returning false leaves the IME action to its default handling after search has run.
        findViewById<EditText>(R.id.etSearchKey).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.etSearchKey))
            }
            false
        }
        // Clearing the text and resetting to page 1 reloads the unfiltered list for the same city.
        findViewById<TextView>(R.id.tvCancel).singleClick {
            findViewById<EditText>(R.id.etSearchKey).setText("")
            pageNumber = 1
            loadMerchants()
        }

        findViewById<TextView>(R.id.tvCity)
                .singleClick {
                    CityDataListActivity.start(activity, cityId)
                }
        findViewById<EditText>(R.id.etSearchKey).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // DO NOTHING
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // DO NOTHING
            }

            // Cancel is visible only while the field holds text; the check reads the field itself
            // rather than s.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearchKey).text.toString())) {
                    findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                }
            }

        })
        val businessCityDto = LocalData.businessCityDto
        // An id of zero or below counts as no stored city, so the fixed fallback id and label are
        // used instead.
        if (businessCityDto.id <= 0) {
            cityId = 430100
            findViewById<TextView>(R.id.tvCity).text = "长沙市"
        } else {
            cityId = businessCityDto.id
            findViewById<TextView>(R.id.tvCity).text = businessCityDto.name
        }
        loadMerchants()
    }

    private fun search() {
        Logger.log("搜索")
        pageNumber = 1
        loadMerchants()
    }

    override fun requestFirstPage() {
        loadMerchants()
    }

    override fun requestNextPage() {
        loadMerchants()
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (adapter2 == null) {
            adapter2 = RelatedMerchantListAdapter(ArrayList())
            // Only MultiItemBean items are returned; the position is looked up in adapter2 rather
            // than in the adapter passed to the listener.
            adapter2?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                    val entity = adapter2?.getItem(position)
                    if (entity is MultiItemBean<*>) {
                        returnMerchant(entity.dto as MerchantSpiderDto?, cityId)
                    }
                }
        }
        return adapter2 as RelatedMerchantListAdapter
    }

    /**
     * A null merchant still yields RESULT_OK with a null "merchant" extra; cityName is copied from
     * the visible city label, which onViewReady and onActivityResult keep in step with cityId.
     */
    private fun returnMerchant(merchantsBean: MerchantSpiderDto?, cityId: Int) {
        val intent = Intent()
        merchantsBean?.cityId = cityId
        merchantsBean?.cityName = findViewById<TextView>(R.id.tvCity).text.toString()
        intent.putExtra("merchant", merchantsBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onViewClick(view: View?) {
        view?.findViewById<TextView>(R.id.tvHint)?.text = "该城市暂无相关商户"
    }

    private fun loadMerchants() {
        val searchKey = findViewById<EditText>(R.id.etSearchKey).text.toString()
        // Trimmed so that "  pet " is queried as "pet" and an all-space entry is queried as empty.
        val title = searchKey.trim()
        val model = PagingModel<MerchantSpiderPaggingModel, Void>()
        model.pageNo = pageNumber
        model.pageSize = pageSize
        val paggingModel = MerchantSpiderPaggingModel()
        paggingModel.cityId = cityId
        paggingModel.title = title
        model.condition =paggingModel

        ApiServiceFactory.create(this).pageMerchantSpiders(model,
                object : RestCallback<PageDto<MerchantSpiderDto>>() {
                    override fun onSuccess(pageDto: PageDto<MerchantSpiderDto>?) {
                        if (pageDto != null) {
                            val merchantBeans: MutableList<MultiItemBean<MerchantSpiderDto>> = ArrayList()
                            // A null content on page 1 gives an empty list with total 0. On page
                            // 3, for example, it falls to the else branch and reports an empty
                            // batch with pageDto.total.
                            if (pageDto.content == null && pageNumber == 1) {
                                setListData(ArrayList(), 0, pageNumber == 1)
                            } else {
                                val content = pageDto.content
                                if (content != null) {
                                    for (merchantsBean in content) {
                                        val merchantBean = MultiItemBean<MerchantSpiderDto>()
                                        merchantBean.dto = merchantsBean
                                        merchantBeans.add(merchantBean)
                                    }
                                }
                                setListData(merchantBeans, pageDto.total, pageNumber == 1)
                            }
                        } else {
                            // A null page body is handled as an empty result with total 0.
                            setListData(ArrayList(), 0, pageNumber == 1)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 100 with a non-null cityDto extra; any other result goes no
        // further than the super call.
        if (requestCode == 100 && data != null && data.getSerializableExtra("cityDto") != null) {
            val selectCityDto = data.getSerializableExtra("cityDto") as AllCityListDto
            cityId = selectCityDto.id
            findViewById<TextView>(R.id.tvCity).text = selectCityDto.name
            Logger.log(selectCityDto.toString())
            // Reset to page 1 because the new city starts a fresh query.
            pageNumber = 1
            loadMerchants()
        }
    }
}
