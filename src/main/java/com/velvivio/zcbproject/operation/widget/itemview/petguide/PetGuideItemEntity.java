/*
 * Wraps a search-result content record for a breed guide list entry and reports the fixed item
 * type 2 to the multi-type adapter. A null record is replaced on first access by a stored empty
 * one, so the view can read it without null checks.
 */
package com.velvivio.zcbproject.operation.widget.itemview.petguide;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvivio.lbpet.base.dto.SearchResultDto;

public class PetGuideItemEntity implements MultiItemEntity {
    private SearchResultDto.ContentBean content;

    public PetGuideItemEntity(SearchResultDto.ContentBean content) {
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
        return 2;
    }
}
