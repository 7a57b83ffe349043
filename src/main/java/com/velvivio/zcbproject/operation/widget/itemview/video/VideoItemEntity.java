/*
 * Wraps a search-result content record for a video list entry with the fixed item type 5. Unlike
 * the other entities, getContent returns the stored record as it is, including null. The video
 * view handles a null record itself.
 */
package com.velvivio.zcbproject.operation.widget.itemview.video;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvivio.lbpet.base.dto.SearchResultDto;

public class VideoItemEntity implements MultiItemEntity {
    private SearchResultDto.ContentBean content;

    public VideoItemEntity(SearchResultDto.ContentBean content) {
        this.content = content;
    }

    public SearchResultDto.ContentBean getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
