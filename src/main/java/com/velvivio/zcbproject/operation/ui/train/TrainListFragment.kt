/*
 * Shows the training items of one category and opens an item when it is tapped. newInstance stores
 * the category in the arguments, and initViews reads it back before building the list. The list
 * has a 1dp header, dividers and a click handler. loadData and onRefresh share requestItems, which
 * replaces the contents of the list the adapter was built on. Only a refresh passes a
 * RefreshLayout for the request to finish.
 */
package com.velvivio.zcbproject.operation.ui.train

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.DogTrainingDto
import com.velvivio.lbpet.base.dto.DogTrainningCategoryDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class TrainListFragment : CommBaseFragment(), OnRefreshListener {
    /**
     * Stays null if the arguments lack the key, and the request then falls back to id 0.
     */
    private var category: DogTrainningCategoryDto? = null
    /**
     * The adapter is built on this list, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private val items: MutableList<DogTrainingDto> = ArrayList()
    private lateinit var adapter: BaseQuickAdapter<DogTrainingDto, BaseViewHolder>
    private var context: Context? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_train_list
    }

    override fun initViews() {
        context = getContext()
        // The key must match the one written in newInstance.
        category = arguments?.getSerializable("key_train_category_dto") as DogTrainningCategoryDto?

        val rvItems: RecyclerView = view!!.findViewById(R.id.rvItems)
        rvItems.layoutManager = LinearLayoutManager(context)

        adapter = object : BaseQuickAdapter<DogTrainingDto, BaseViewHolder>(R.layout.operation_layout_item_train, items) {
            override fun convert(helper: BaseViewHolder, item: DogTrainingDto) {
                val context = helper.itemView.context
                val cover = helper.getView<ImageView>(R.id.ivCover)
                val title = helper.getView<TextView>(R.id.tvTitle)
                val desc = helper.getView<TextView>(R.id.tvDesc)
                ImageLoader.getInstance().load(context, cover, 5, item.cover, R.drawable.base_default_load_img_corner_4dp)
                title.text = item.name
                // With correlationCount 3 and readCount 12, this reads "3 个相关内容   12 人练过".
                desc.text = item.correlationCount.toString() + " 个相关内容" + "   " + item.readCount + " 人练过"

            }
        }

        // An empty full-width TextView, 1dp tall, used as a spacer header above the items.
        val headLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(
                context, 1f).toInt())
        val headerView = TextView(context)
        headerView.layoutParams = headLayoutParams
        adapter.addHeaderView(headerView)
        rvItems.addItemDecoration(
                ColorDividerDecoration(context, R.color.my_color_f5f5f5, 18f))
        rvItems.adapter = adapter
        //set on item clicked
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, position: Int ->
            val dto = items[position]
            CertShareLauncher.launch(context, dto.id)
        }
    }

    override fun loadData() {
        requestItems(null)
    }

    private fun requestItems(refreshLayout: RefreshLayout?) {
        val model = IdModel()
        // A missing category sends id 0.
        model.id = (category?.id ?: 0).toLong()
        ApiServiceFactory.create(context).getTrainList(model,
                object : RestCallback<List<DogTrainingDto>>() {
                    override fun onSuccess(response: List<DogTrainingDto>?) {
                        // A null response keeps the previous items on screen.
                        response?.let {
                            items.clear()
                            items.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                        // The indicator is finished on both success and error, so a refresh never
                        // stays spinning. For loadData the layout is null and nothing is finished.
                        refreshLayout?.finishRefresh(true)
                    }

                    override fun onError(code: String?, message: String?) {
                        super.onError(code, message)
                        refreshLayout?.finishRefresh(true)

                    }
                })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Called by the hosting activity with its shared RefreshLayout.
        this.requestItems(refreshLayout)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The category is stored as Serializable under the key that initViews reads. The return
         * type is the plain Fragment that the pager's list holds.
         */
        fun newInstance(category: DogTrainningCategoryDto): Fragment {
            val fragment: Fragment = TrainListFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_train_category_dto", category)
            fragment.arguments = bundle
            return fragment
        }
    }
}
