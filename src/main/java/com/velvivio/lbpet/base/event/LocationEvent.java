/*
 * Wraps one LocationHelper.LocationInfo reference passed to the constructor and replaceable by the
 * setter. Receivers get that same object, not a copy, so any change they make is shared with the
 * sender.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.utils.LocationHelper;

public class LocationEvent {
    /**
     * 定位模型：包含整个定位数据的模型
     */
    private LocationHelper.LocationInfo locationModel;

    public LocationEvent(LocationHelper.LocationInfo locationModel) {
        this.locationModel = locationModel;
    }

    public LocationHelper.LocationInfo getLocationModel() {
        return locationModel;
    }

    public void setLocationModel(LocationHelper.LocationInfo locationModel) {
        this.locationModel = locationModel;
    }
}
