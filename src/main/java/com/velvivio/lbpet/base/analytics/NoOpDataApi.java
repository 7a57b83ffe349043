/*
 * Returned by DataApi.getInstance when no real instance is available; it reports networking and
 * debug mode off, so the uploader sends nothing.
 */
package com.velvivio.lbpet.base.analytics;

public class NoOpDataApi extends com.velvivio.lbpet.base.analytics.DataApi {
    NoOpDataApi() {
    }

    @Override
    public boolean isNetworkEnabled() {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

}
