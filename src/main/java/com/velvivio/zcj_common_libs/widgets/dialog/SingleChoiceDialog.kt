/*
 * Shows a bottom sheet that lists items as text rows with a cancel button, and reports the tapped
 * row to an OnItemSelectedListener. The adapter is created in the constructor, so setItems can
 * fill it before or after the dialog is shown. onCreate then inflates the layout and attaches that
 * adapter to the RecyclerView. Each row shows item.toString(), hides its divider when it is the
 * last row, and dismisses the dialog after calling the listener.
 */
package com.velvivio.zcj_common_libs.widgets.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvivio.zcj_common_libs.R

class SingleChoiceDialog<T> : AppCompatDialog {

    private lateinit var adapter: ItemAdapter
    private var listener: OnItemSelectedListener<T>? = null

    constructor(context: Context) : this(context, R.style.Dialog_Common_Sheet)

    constructor(context: Context, theme: Int) : super(context, theme) {
        initAdapter(context)
    }

    private fun initAdapter(context: Context) {
        adapter = ItemAdapter()
    }

    fun setOnSelectedListener(l: OnItemSelectedListener<T>) {
        listener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_single_choice)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // Each !! call throws if the layout has no view with that id.
        findViewById<RecyclerView>(R.id.rvItems)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvItems)!!.adapter = adapter
        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener(this::onCancelClick)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * 设置弹窗数据
     */
    fun setItems(list: List<T?>) {
        // Replaces the whole list and drops null entries, so [a, null, b] shows two rows and b is
        // reported at position 1.
        with(adapter) {
            getItems().clear()
            list.forEach {
                if (null != it) {
                    getItems().add(it)
                }
            }
            notifyDataSetChanged()
        }
    }

    inner class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        /**
         * The adapter owns this list; the outer dialog changes it only through getItems, followed
         * by notifyDataSetChanged.
         */
        private val items = ArrayList<T>()

        fun getItems(): ArrayList<T> = items

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.common_dialog_single_choice_recycle_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun getItemCount(): Int = items.size

    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: T, position: Int) {
            itemView.findViewById<TextView>(R.id.tvName).text = item.toString()
            // With three items only position 2 hides its divider; INVISIBLE keeps the divider's
            // space, so row heights stay equal.
            if (position == adapter.getItems().size - 1) {
                itemView.findViewById<View>(R.id.vLine).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<View>(R.id.vLine).visibility = View.VISIBLE
            }
            itemView.setOnClickListener {
                // The listener is optional; with none set, a tap still dismisses the dialog.
                listener?.onSelected(position, item)
                dismiss()
            }
        }
    }

    fun interface OnItemSelectedListener<D> {
        fun onSelected(position: Int, item: D)
    }


}
