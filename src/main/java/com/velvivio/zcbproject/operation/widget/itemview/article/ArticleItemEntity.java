/*
 * Wraps one search-result content record so a multi-type list adapter can choose a layout for it.
 * Records with a non-empty second picture report item type 4, and all others report type 3.
 * getContent swaps a null record for an empty one, so callers can chain getters without a null
 * check.
 */
package com.velvivio.zcbproject.operation.widget.itemview.article;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvivio.lbpet.base.dto.SearchResultDto;

public class ArticleItemEntity implements MultiItemEntity
{
    private SearchResultDto.ContentBean content;

    public ArticleItemEntity(SearchResultDto.ContentBean content) {
        this.content = content;
    }

    @Override
    public int getItemType() {
        if(!TextUtils.isEmpty(getContent().getPic2())){
            //有2张图
            return 4;
        }else{
            return 3;
        }
    }

    public SearchResultDto.ContentBean getContent() {
        // The empty record is kept in the field, so later calls return the same object.
        if(content == null){
            content = new SearchResultDto.ContentBean();
        }
        return content;
    }
}
