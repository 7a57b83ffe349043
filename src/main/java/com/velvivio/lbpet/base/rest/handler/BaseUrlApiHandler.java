/*
 * Supplies the base URL for BaseApiHandler requests: devServerUrl when
 * CommBaseApplication.LocalBaseUrl is set, zcbDevUrl otherwise.
 */
package com.velvivio.lbpet.base.rest.handler;

import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;

public class BaseUrlApiHandler extends BaseApiHandler {
    @Override
    protected String getBaseUrl() {
        if (CommBaseApplication.LocalBaseUrl) {
            return BaseUrls.devServerUrl;
        } else {
            return BaseUrls.zcbDevUrl;
        }
    }
}
