/*
 * Process-wide singleton that stores an application context and an ExoPlayer user-agent string,
 * and keeps a cache event listener that only logs.
 */
package com.velvivio.lbpet.component.shortvideo.cache;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;

public class CacheDataSourceManager {


    private Context context;

    protected String userAgent;

    /**
     * The holder class loads on the first getInstance call, so the JVM creates the single instance
     * lazily and only once.
     */
    private static class InstanceHolder {
        private final static CacheDataSourceManager INSTANCE = new CacheDataSourceManager();
    }

    public final static CacheDataSourceManager getInstance() {
        return CacheDataSourceManager.InstanceHolder.INSTANCE;
    }

    private CacheDataSourceManager() {
    }

    /**
     * Call this before reading userAgent; until then it stays null.
     */
    public void init(Context context) {
        this.context = context;
        userAgent = Util.getUserAgent(context, "youdian" +
                "meng");

    }

    /**
     * Logs how many cached bytes were read, or why the cache was bypassed.
     */
    private CacheDataSource.EventListener eventListener = new CacheDataSource.EventListener() {
        @Override
        public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
            Log.d("CacheDataSourceManager", "cacheSizeBytes:" + cacheSizeBytes + " cachedBytesRead:" + cachedBytesRead);
        }

        @Override
        public void onCacheIgnored(int reason) {
            Log.d("CacheDataSourceManager", "reason:" + reason);
        }
    };


}
