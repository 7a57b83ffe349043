/*
 * Lets the user pick breed categories from a 4-column grid and opens the detail screen with the
 * picks. onShow sets up the retry view in its loading state and binds DistanceAdapter to beanList.
 * loadData then fetches all breeds and appends them to that list. Tapping an item toggles its
 * isSelect flag; the button gathers the selected items and routes them on. A search action only
 * shows a toast.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import kotlinx.android.synthetic.main.operation_activity_breed_mathod_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/breedmathod")
class BreedMathodActivity : CommBaseActivity() {
    override fun getLayoutId(): Int = R.layout.operation_activity_breed_mathod_layout
    var beanList = mutableListOf<BreedMathCategoryListBean>();

    lateinit var adapter: DistanceAdapter;
    override fun onShow() {
        titleBar.setTitle("养育指南")
        titleBar.init()
        // The retry view wraps linearData and stays in the loading state until the request
        // succeeds or fails.
        setRetryView(linearData)
        retryView.showLoading()
        // The adapter is given beanList itself; later changes to it are followed by
        // notifyDataSetChanged.
        adapter = DistanceAdapter(this, beanList)
        recycleBreed.layoutManager = GridLayoutManager(this, 4)
        recycleBreed.adapter = adapter
    }

    override fun loadData() {
        ApiServiceFactory.create(this).listAllBreeds(BaseReq(), object : RestCallback<List<BreedMathCategoryListBean>>() {
            override fun onSuccess(list: List<BreedMathCategoryListBean>?) {
                onListLoaded(list)
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                retryView.showError()
            }

            fun onListLoaded(list: List<BreedMathCategoryListBean>?) {
                // A null list and an empty list both end in the empty state.
                if (list == null || list.size == 0) {
                    retryView.showEmpty()
                } else {
                    // Appends, so entries already in beanList stay.
                    beanList.addAll(list)
                    adapter.notifyDataSetChanged()
                    retryView.showContent()
                }

            }
        })
    }

    override fun onInitData() {
        adapter.setOnItemClickListener { _, _, position: Int ->
            if (beanList.size > position && position > -1) {
                beanList.get(position).isSelect = !beanList.get(position).isSelect
                adapter.notifyDataSetChanged()
            }
        }

        checkBreedMathod.setOnClickListener {
            // Selected items are kept in grid order; they are copied into a new ArrayList before
            // routing.
            val getMathList = mutableListOf<BreedMathCategoryListBean>()
            for (i in 0 until beanList.size) {
                if (beanList.get(i).isSelect) {
                    getMathList.add(beanList.get(i))
                }
            }
            if (getMathList.size > 0) {
                OperationRouter.openBreedDetail(ArrayList(getMathList), this@BreedMathodActivity)
            } else {
                ToastUtils.showToastInternal("请先选标签")
            }
        }

        editSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ToastUtils.showToastInternal("点击搜索")
            }
            // Returning true consumes every editor action, not only search.
            true
        })
    }
}
