/*
 * Lists the event kinds, each pairing a label with the path its batches are sent to. The store
 * keys its rows by the constant's name(), so renaming a constant separates it from rows already
 * stored.
 */
package com.velvivio.lbpet.base.analytics.data;

/**
 * 事件类型：每种类型单独存储，上传到 serverUrl + apiPath
 */
public enum EventType {
    APP_LAUNCH("app_launch", "/app_launch"),
    CLICK("click", "/click"),
    PAGE_VIEW("page_view", "/page_view"),
    BASIC_DATA("basic_data", "/basic_data");

    private final String label;
    private final String apiPath;

    EventType(String label, String apiPath) {
        this.label = label;
        this.apiPath = apiPath;
    }

    public String getLabel() {
        return label;
    }

    public String getApiPath() {
        return apiPath;
    }
}
