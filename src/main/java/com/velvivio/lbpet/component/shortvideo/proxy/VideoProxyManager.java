package com.velvivio.lbpet.component.shortvideo.proxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preloads the videos of a pager through the proxy cache. Each page adds its video as a task with
 * its position. While the pager rests, the tasks of the next pages in the scroll direction run;
 * while it is dragged, all of them stop. A fully preloaded video is then played from the cache.
 */
public class VideoProxyManager {

    /**
     * How many pages after the current one are preloaded.
     */
    public static final int PRELOAD_COUNT = 2;

    private static VideoProxyManager instance;

    private final HttpProxyCacheServer proxy;
    // One task at a time, in the order they were started.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, PreloadTask> tasks = new LinkedHashMap<>();
    private boolean paused;

    private VideoProxyManager(Context context) {
        proxy = ProxyCacheHolder.getProxy(context.getApplicationContext());
    }

    public static synchronized VideoProxyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoProxyManager(context);
        }
        return instance;
    }

    /**
     * The task starts at once unless preloading is paused; adding a URL again only updates its
     * position.
     */
    public synchronized void addPreloadTask(String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PreloadTask task = tasks.get(url);
        if (task == null) {
            task = new PreloadTask(url);
            tasks.put(url, task);
        }
        task.position = position;
        if (!paused) {
            task.execute();
        }
    }

    public synchronized void removePreloadTask(String url) {
        PreloadTask task = tasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Stops and forgets every task. What is already cached stays cached.
     */
    public synchronized void release() {
        for (PreloadTask task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
    }

    /**
     * The pager is moving: every task stops so that the current video gets the bandwidth.
     */
    public synchronized void pausePreload(int position, boolean isReverse) {
        paused = true;
        for (PreloadTask task : tasks.values()) {
            task.cancel();
        }
    }

    /**
     * The pager rests on position: the PRELOAD_COUNT pages after it (before it when isReverse)
     * are preloaded, every other task stops.
     */
    public synchronized void resumePreload(int position, boolean isReverse) {
        paused = false;
        for (PreloadTask task : tasks.values()) {
            int ahead = isReverse ? position - task.position : task.position - position;
            if (ahead > 0 && ahead <= PRELOAD_COUNT) {
                task.execute();
            } else {
                task.cancel();
            }
        }
    }

    /**
     * The cache's local URL once the video is fully preloaded, otherwise the URL itself.
     */
    public String getProxyUrl(String url) {
        if (!TextUtils.isEmpty(url) && proxy.isCached(url)) {
            return proxy.getProxyUrl(url);
        }
        return url;
    }

    private class PreloadTask implements Runnable {
        private final String url;
        private int position;
        private volatile boolean cancelled;
        private boolean queued;

        PreloadTask(String url) {
            this.url = url;
        }

        void execute() {
            cancelled = false;
            if (queued || proxy.isCached(url)) {
                return;
            }
            queued = true;
            executor.execute(this);
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            synchronized (VideoProxyManager.this) {
                queued = false;
            }
            if (cancelled || proxy.isCached(url)) {
                return;
            }
            HttpURLConnection connection = null;
            try {
                // Reading the whole video through the proxy makes the proxy store it.
                connection = (HttpURLConnection) new URL(proxy.getProxyUrl(url)).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    while (!cancelled && in.read(buffer) != -1) {
                        // only read
                    }
                }
                Log.d("VideoProxyManager", (cancelled ? "preload stopped: " : "preloaded: ") + url);
            } catch (Exception e) {
                Log.w("VideoProxyManager", "preload failed: " + url, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
