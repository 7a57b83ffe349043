/*
 * Lazily builds one HttpProxyCacheServer on the first request and hands back the same instance
 * afterwards.
 */
package com.velvivio.lbpet.component.shortvideo.proxy;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyCacheHolder {
    private static HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy(Context context) {
        HttpProxyCacheServer p = proxy;
        if(p == null) {
            p = buildProxy(context);
            proxy = p;
        }
        return p;
    }

    private static HttpProxyCacheServer buildProxy(Context context) {
        // The cache limit is 512 × 1024 × 1024 = 536,870,912 bytes (512 MiB).
        return new HttpProxyCacheServer.Builder(context).maxCacheSize(512*1024*1024L).build();
    }
}
