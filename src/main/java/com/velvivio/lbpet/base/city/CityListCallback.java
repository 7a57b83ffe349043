/*
 * Lets the city list report taps back to its host, with a source type telling which kind of row
 * was tapped, and lets it pass on when locating is done and the located city and code.
 */
package com.velvivio.lbpet.base.city;

import com.velvivio.lbpet.base.city.model.CityQueryResult;

/**
 * 城市列表回调
 */
public interface CityListCallback {
    /**
     * @param sourceType 1 定位城市，2 已开通城市，3 城市列表
     */
    void onCityItemClick(int position, CityQueryResult city, int sourceType);

    void onLocateDone();

    void updateLocation(String city, int code);
}
