/*
 * Supplies one tag view per topic for a flow layout, inflating the tag item layout and writing the
 * topic name into its TextView.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velvivio.lbpet.base.dto.LifeTopicDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.TagAdapter

class TopicTagAdapter(datas: List<LifeTopicDto.ContentBean> ) : TagAdapter<LifeTopicDto.ContentBean>(datas) {
    override fun getView(parent: MyTagFlowLayout, position: Int, t: LifeTopicDto.ContentBean): View {
        // Passing parent with attachToRoot false resolves layout params against the flow layout
        // while leaving the adding to it.
        return LayoutInflater.from(parent.context).inflate(R.layout.operation_layout_topic_tags_item, parent, false).apply {
            findViewById<TextView>(R.id.tvTag).text = t.topicName
        }
    }
}
