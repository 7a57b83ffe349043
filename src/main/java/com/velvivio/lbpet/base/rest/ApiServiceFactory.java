/*
 * Builds the app's API service with RestClient, using BaseUrlApiHandler to handle requests; a null
 * context is replaced by the application instance.
 */
package com.velvivio.lbpet.base.rest;

import android.content.Context;

import cn.zalritra.restlib.RestClient;

import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.handler.BaseUrlApiHandler;

public class ApiServiceFactory {

    public static AppApiService create(Context context) {
        if (null == context) {
            context = CommBaseApplication.getInstance();
        }
        return new RestClient<>().create(context, BaseUrlApiHandler.class, AppApiService.class);
    }
}
