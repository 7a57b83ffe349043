/*
 * Shows a vertical list of drug suggestions, each with an image and a title, and opens an item's
 * link in a web view when it is tapped. initView inflates the layout, builds SuggestionAdapter
 * over the drugs list, and wires the RecyclerView and the click handler. setData later replaces
 * the list's contents and refreshes the adapter. The click handler indexes the same drugs list
 * that was handed to the adapter.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.DrugDetailBean
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class SuggestionSolutionLayout : LinearLayout {
    lateinit var mAdapter: SuggestionAdapter
    var rvSolutionItems: RecyclerView? = null

    /**
     * Owned by this view and handed to the adapter at construction. It is only cleared and
     * refilled in setData, never reassigned, so both sides keep the same list reference.
     */
    private val drugs = mutableListOf<DrugDetailBean>()

    constructor(context: Context?) : super(context) {
        initView(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    fun initView(context: Context?, attrs: AttributeSet? = null) {
        this.orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.operation_layout_suggestion_solution, this, true)
        mAdapter = SuggestionAdapter(this.drugs)
        rvSolutionItems = findViewById(R.id.rvSolutionItems)
        // The RecyclerView gets a vertical LinearLayoutManager, the shared adapter and a divider
        // built from my_color_white and 16.0f.
        this.rvSolutionItems?.let { recyclerview ->
            recyclerview.apply {
                this.layoutManager = LinearLayoutManager(this@SuggestionSolutionLayout.context)
                this.adapter = this@SuggestionSolutionLayout.mAdapter
                this.addItemDecoration(ColorDividerDecoration(this@SuggestionSolutionLayout.context, R.color.my_color_white, 16.0f))
            }
        }
        mAdapter.apply {
            this.setOnItemClickListener { adapter, view, position ->
                if (position in 0 until drugs.size) {
                    if (!TextUtils.isEmpty(drugs[position].drugTaobaoLink)) {
                        OperationRouter.navigateWebView(context, drugs[position].drugTaobaoLink)

                    }
                }
            }
        }
    }

    class SuggestionAdapter(
        datas: MutableList<DrugDetailBean>,
    ) : BaseQuickAdapter<DrugDetailBean, BaseViewHolder>(R.layout.operation_layout_suggestion_item, datas) {

        /**
         * Runs for each bound row: loads drugImage into ivPhoto through ImageLoader with the row's
         * own context, then shows drugTitle as the name.
         */
        override fun convert(helper: BaseViewHolder, item: DrugDetailBean) {
            val context:Context = helper.itemView.context
            val ivPhoto = helper.getView<ImageView>(R.id.ivPhoto)
            val tvDrugName = helper.getView<TextView>(R.id.tvDrugName)

            ImageLoader.instance().displayImage(context,ivPhoto,item.drugImage)
            tvDrugName.text = item.drugTitle
        }
    }

    fun setData(datas: List<DrugDetailBean>) {
        // Clears and refills the shared list in place, then calls notifyDataSetChanged so every
        // row rebinds. An empty list leaves the RecyclerView with no rows.
        this.drugs.clear()
        this.drugs.addAll(datas)
        mAdapter.notifyDataSetChanged()
    }
}
