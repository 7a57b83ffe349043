/*
 * Binds AllCityListDto search hits to rows of the city_cp_search_item layout. Only each city's
 * name is shown, in cp_search_item_name. BaseQuickAdapter calls convert once for each row it
 * binds.
 */
package com.velvivio.lbpet.base.city.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.dto.AllCityListDto;

import java.util.List;

/**
 * 城市搜索结果
 */
public class SearchCityAdapter extends BaseQuickAdapter<AllCityListDto, BaseViewHolder> {

    public SearchCityAdapter(List<AllCityListDto> data) {
        super(R.layout.city_cp_search_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllCityListDto item) {
        helper.setText(R.id.cp_search_item_name, item.getName());
    }
}
