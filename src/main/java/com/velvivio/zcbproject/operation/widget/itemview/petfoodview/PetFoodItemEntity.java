/*
 * Wraps a search-result content record for a pet food list entry and reports the fixed item type 1
 * to the multi-type adapter. A null record is replaced on first access by a stored empty one, so
 * the view's getter chains need no null checks.
 */
package com.velvivio.zcbproject.operation.widget.itemview.petfoodview;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvivio.lbpet.base.dto.SearchResultDto;

public class PetFoodItemEntity implements MultiItemEntity {
    private SearchResultDto.ContentBean content;

    public PetFoodItemEntity(SearchResultDto.ContentBean content) {
        this.content = content;
    }

    public SearchResultDto.ContentBean getContent() {
        if (content == null) {
            content = new SearchResultDto.ContentBean();
        }
        return content;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
