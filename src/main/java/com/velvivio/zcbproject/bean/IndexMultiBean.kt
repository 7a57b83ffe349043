/*
 * Serves as one row of a multi-type list: getItemType reports _itemType, which the adapter can use
 * to pick a layout. The type starts at 100 and changes only when setData or setNewListData
 * receives one of the seven companion constants. Each setter accepts only its own subset of
 * constants. Only the news-list type also carries data taken from an IndexNewBean.
 */
package com.velvivio.zcbproject.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class IndexMultiBean:MultiItemEntity {

    var firstpageNewListBean: MutableList<IndexNewBean.FirstpageNewListBean> = ArrayList()
    var knowledgeBaseListBean: IndexNewBean.RecommendList = IndexNewBean.RecommendList()
    var inquiryListBean: IndexNewBean.ChosenInquiryListBean = IndexNewBean.ChosenInquiryListBean()
    var indexTabBean: List<IndexTabBean> = ArrayList()
    var indexBanner: MutableList<IndexNewBean.IndexBanner> = ArrayList()

    /**
     * Starts at 100, which matches no companion constant, so an item keeps that type until a
     * setter accepts a value.
     */
    var _itemType = 100


    companion object {
        val Index_Header_TYPE = 1
        val Index__New_TYPE =2
        val Index_Banner_TYPE = 3
        val Index_Know_Header = 4
        val Index_Know_Type = 5
        val Index_Inquery_Header =6
        val Index_Inquery_Type =7
    }

    override fun getItemType():Int = _itemType

    /**
     * Only types 1, 3, 5 and 7 are accepted; any other value leaves the type unchanged, so
     * setData(2) on a new item keeps 100.
     */
    fun setData(type:Int){
        if (type == Index_Header_TYPE){
            _itemType = type
        }
        else if(type == Index_Banner_TYPE){
            _itemType = type

        }
        else if (type ==Index_Know_Type){
            _itemType = type
        }
        else if (type ==Index_Inquery_Type){
            _itemType = type
        }

    }
    /**
     * Accepts types 2, 4 and 6. Only type 2 also takes the bean's news list, and it shares that
     * same list object.
     */
    fun setNewListData(type:Int,indexNewBean: IndexNewBean){
        if(type ==Index__New_TYPE){
            firstpageNewListBean = indexNewBean.firstpageNewList
            _itemType = type
        }else if(type == Index_Know_Header){
            _itemType = type
        }
        else if(type == Index_Inquery_Header){
            _itemType = type
        }


    }
}
