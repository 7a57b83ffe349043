package com.velvivio.lbpet.base.analytics;

import com.velvivio.lbpet.base.analytics.data.EventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点事件的构造：逐个字段 add，build 时交给 DataApi 入库待上传
 */
public class EventJsonBuilder {
    private final JSONObject event = new JSONObject();

    public static EventJsonBuilder newBuilder() {
        return new EventJsonBuilder();
    }

    public EventJsonBuilder add(String key, Object value) {
        try {
            event.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Logger.traceError("Analytics.EventJson", "invalid value for " + key, e);
        }
        return this;
    }

    /**
     * The id the event is counted under: the logged-in user, or the device when nobody is logged
     * in (empty).
     */
    public EventJsonBuilder add(String distinctId) {
        return add("distinctId", distinctId);
    }

    /**
     * eventId 10002 is a page view, 10003 a click; anything else counts as a click.
     */
    public JSONObject build() {
        EventType type = event.optInt("eventId") == 10002 ? EventType.PAGE_VIEW : EventType.CLICK;
        DataApi.trackEvent(type, event);
        return event;
    }
}
