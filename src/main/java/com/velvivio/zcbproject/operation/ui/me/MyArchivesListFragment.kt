/*
 * Shows a list in a RecyclerView from rows built locally rather than fetched. initView binds the
 * adapter to the items list, and loadData then fills that same list and notifies the adapter.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MyArchivesListAdapter
import kotlinx.android.synthetic.main.operation_fragment_my_homepage_content_list.*

class MyArchivesListFragment : CommBaseFragment() {

    override fun getLayoutId(): Int = R.layout.operation_fragment_my_homepage_content_list

    lateinit var mAdapter: MyArchivesListAdapter
    private val items: MutableList<MultiItemEntity> = mutableListOf()

    override fun initView() {
        rvContent.layoutManager = LinearLayoutManager(activity)

        mAdapter = MyArchivesListAdapter(items)

        rvContent.adapter = mAdapter
    }

    // Adds one bean with the default item type, then ten with itemType 1, for eleven rows in all.
    // Items is never cleared, so each further call appends eleven more. mAdapter is lateinit, so
    // this must run after initView.
    override fun loadData() {
        items.add(MultiItemBean<Any>())
        for (i in 1..10) {
            var bean = MultiItemBean<Any>()
            bean.itemType = 1
            items.add(bean)
        }
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(): MyArchivesListFragment {
            val args = Bundle()
            val f = MyArchivesListFragment()
            f.arguments = args
            return f
        }
    }

}
