/*
 * Keeps a row of clickable tabs in step with a ViewPager. bind maps each tab container id to its
 * position and collects icon and text views by that same position. A click becomes an index that
 * an optional interceptor may veto. Selecting a tab moves the selected state and switches the
 * pager page without animation. bind must run before any click or select call.
 */
package com.velvivio.lbpet.base.widgets

import android.app.Activity
import android.util.SparseIntArray
import android.view.View
import androidx.viewpager.widget.ViewPager

class TabSelector : View.OnClickListener {

    /**
     * SparseIntArray returns 0 for an id that was never put here, so an unknown view id maps to
     * tab 0.
     */
    private val idToIndex = SparseIntArray()
    private val iconViews = mutableListOf<View>()
    private val textViews = mutableListOf<View>()
    private var viewPager: ViewPager? = null
    private var selectedIndex = 0
    private var interceptor: TabInterceptor? = null

    interface TabInterceptor {
        fun onTabIntercept(index: Int): Boolean
    }

    fun bind(activity: Activity, ids: Array<Int>, ivIds: Array<Int>, tvIds: Array<Int>, viewPager: ViewPager) {
        this.viewPager = viewPager
        idToIndex.clear()

        for (i in ids.indices) {
            idToIndex.put(ids[i], i)
            activity.findViewById<View>(ids[i]).setOnClickListener(this)
        }

        iconViews.clear()
        for (i in ivIds.indices) {
            iconViews.add(activity.findViewById(ivIds[i]))
        }

        textViews.clear()
        for (i in tvIds.indices) {
            textViews.add(activity.findViewById(tvIds[i]))
        }

        // Reapplies the remembered index, so a rebind restores the same tab.
        updateSelection(selectedIndex)
    }

    fun select(index: Int?) {
        if (index != null && selectedIndex != index) {
            // Both lists must hold selectedIndex, since deselect indexes them directly while
            // updateSelection checks bounds.
            deselect(selectedIndex)
            selectedIndex = index
            updateSelection(selectedIndex)
        }
    }

    private fun deselect(index: Int?) {
        iconViews[index!!].isSelected = false
        textViews[index].isSelected = false
    }

    private fun updateSelection(index: Int) {
        if (index in 0 until iconViews.size) {
            iconViews[index].isSelected = true
            textViews[index].isSelected = true
            viewPager?.setCurrentItem(index, false)
        }
    }

    override fun onClick(v: View) {
        val index = idToIndex[v.id]
        if (interceptor?.onTabIntercept(index) == true) return
        select(index)
    }

    fun setInterceptor(interceptor: TabInterceptor?) {
        this.interceptor = interceptor
    }
}
