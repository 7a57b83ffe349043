/*
 * Runs VideoProxyManager against a local HTTP server that serves a fixed 100 000-byte body and
 * counts requests per path. The tests queue preload tasks by page index and pause or resume
 * preloading around a page. They then poll getProxyUrl until it switches from the network URL to a
 * cached file. One test checks that a page five ahead is never fetched; the other checks that a
 * task queued behind a blocked request still runs after a pause and resume.
 */
package com.velvivio.lbpet.component.shortvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoProxyManagerTest {

    /**
     * Filled with the repeating pattern of i cast to a byte, so the cached file can be compared
     * with it byte for byte.
     */
    private final byte[] video = new byte[100_000];
    /**
     * Request count per URL path, updated from the server's threads, hence the concurrent map; a
     * path that was never requested has no entry at all.
     */
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    /**
     * Holds every /slow request inside the handler until the test counts it down. JUnit builds a
     * new instance per test, so each test has its own latch.
     */
    private final CountDownLatch slowSent = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
            if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                try {
                    slowSent.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Declares the exact body length, so the response goes out with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        // A cached pool, so that a request parked on the latch does not hold up requests for other
        // paths.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void preloadsThePagesAheadAndHandsOutTheCachedFile() throws Exception {
        VideoProxyManager manager = VideoProxyManager.getInstance(RuntimeEnvironment.getApplication());
        String next = base + "/next.mp4";
        String far = base + "/far.mp4";
        // Pages are added while the pager is dragged, then it rests on page 0.
        manager.pausePreload(0, false);
        manager.addPreloadTask(far, 5);
        manager.addPreloadTask(next, 1);
        // Preloading is paused, so nothing is cached yet and the network URL comes back unchanged.
        assertEquals(next, manager.getProxyUrl(next));
        manager.resumePreload(0, false);

        String url = cachedUrl(manager, next);
        assertArrayEquals(video, Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
        // Page 5 is beyond the preload range: never fetched, played from its own URL.
        assertEquals(far, manager.getProxyUrl(far));
        assertEquals(null, requests.get("/far.mp4"));
        manager.release();
    }

    @Test
    public void aTaskQueuedWhileThePagerWasDraggedPreloadsOnceItRests() throws Exception {
        VideoProxyManager manager = VideoProxyManager.getInstance(RuntimeEnvironment.getApplication());
        String slow = base + "/slow.mp4";
        String queued = base + "/queued.mp4";
        manager.resumePreload(0, false);
        manager.addPreloadTask(slow, 1); // holds the one preload thread until the server answers
        manager.addPreloadTask(queued, 2); // waits behind it
        manager.pausePreload(0, false); // a drag
        manager.resumePreload(0, false); // comes to rest before the queued task ran
        // Released last, so the slow request is still pending through both the pause and the
        // resume.
        slowSent.countDown();

        // Completes only if the queued task ran after the resume; otherwise cachedUrl fails after
        // about 5 s.
        cachedUrl(manager, queued);
        manager.release();
    }

    /** the proxy's URL for the video once its preload has ended, within 5 s */
    private static String cachedUrl(VideoProxyManager manager, String video) throws InterruptedException {
        // Starts from the network URL and polls every 50 ms, up to 100 times, until the manager
        // hands back a different URL.
        String url = video;
        for (int i = 0; i < 100 && url.equals(video); i++) {
            Thread.sleep(50);
            url = manager.getProxyUrl(video);
        }
        // The URL itself is the failure message, so a timeout shows which URL was still being
        // returned.
        assertTrue(url, url.startsWith("file:"));
        return url;
    }
}
