/*
 * Shows a list of content items in a refresh layout for the homepage's first tab. initView
 * registers the fragment as load-more listener and sets up the RecyclerView with a linear manager,
 * a divider, and an adapter backed by contentList. initData then appends four empty ContentDto
 * items to that shared list and tells the adapter to redraw.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MyHomepageContentListAdapter

/**
 * 带刷新的动态列表
 */
class MyHomepageContentListFragment : CommBaseFragment() , OnLoadMoreListener,OnRefreshListener{

    lateinit var mAdapter: MyHomepageContentListAdapter
    /**
     * The adapter is given this same list, so items added here appear after the adapter is
     * notified.
     */
    private val contentList: MutableList<ContentDto> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_my_homepage_content_list
    }

    override fun initView() {

        // view!! throws if this runs before the fragment's view exists.
        view!!.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout).setOnLoadMoreListener(this)
        view!!.findViewById<RecyclerView>(R.id.rvContent).layoutManager=LinearLayoutManager(activity)
        // initData uses mAdapter, so it throws UninitializedPropertyAccessException if it runs
        // before this assignment.
        mAdapter= MyHomepageContentListAdapter(contentList)
        view!!.findViewById<RecyclerView>(R.id.rvContent).adapter=mAdapter
        view!!.findViewById<RecyclerView>(R.id.rvContent).addItemDecoration(
            ColorDividerDecoration(
                activity,
                R.color.my_color_f5f5f5,
                8F
            )
        )
    }

    override fun initData() {

        contentList.add(ContentDto())
        contentList.add(ContentDto())
        contentList.add(ContentDto())
        contentList.add(ContentDto())

        // Four items are appended at once, so every row is rebound rather than single insertions
        // being announced.
        mAdapter.notifyDataSetChanged()
    }



    override fun onRefresh(refreshLayout: RefreshLayout) {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    companion object {
        /**
         * param1 and param2 are not stored, so the new fragment carries an empty arguments Bundle.
         */
        fun newInstance(param1: String="", param2: String="") =
            MyHomepageContentListFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
