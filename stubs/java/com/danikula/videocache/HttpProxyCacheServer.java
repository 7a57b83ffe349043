// Stand-in for AndroidVideoCache's proxy server (com.danikula.videocache, not served here): a local HTTP proxy
// on 127.0.0.1 that serves a URL's bytes while storing them; a fully stored URL is then played from its file.
// The cache keeps at most maxCacheSize bytes, dropping the least recently used files.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Unlike the library, it ignores Range headers, so seeking in an uncached video downloads again
 * from the start. Each client connection starts its own download, an origin status other than 200
 * is passed on with an empty body, and there is no shutdown. Cached files are named by the bare
 * MD5 hex of the url, without the extension the library's default name generator keeps. A download
 * whose length does not match Content-Length is deleted rather than kept for resuming.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final long maxCacheSize;
    private ServerSocket server;

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
    }

    /** The stored file's uri when the url is fully cached, else the proxy's url for it. */
    public synchronized String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            if (server == null) {
                server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
                Thread accept = new Thread(this::acceptLoop, TAG);
                accept.setDaemon(true);
                accept.start();
            }
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "proxy not started, playing " + url + " directly", e);
            return url;
        }
    }

    /** True when the url is fully stored. */
    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private void acceptLoop() {
        while (true) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            new Thread(() -> serve(socket), TAG + "-client").start();
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String url = URLDecoder.decode(parts.length > 1 ? parts[1].substring(1) : "", "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            OutputStream out = client.getOutputStream();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                out.write(("HTTP/1.1 " + code + " Error\r\nContent-Length: 0\r\n\r\n").getBytes("UTF-8"));
                return;
            }
            long length = connection.getContentLengthLong();
            String type = connection.getContentType();
            out.write(("HTTP/1.1 200 OK\r\n"
                    + (type != null ? "Content-Type: " + type + "\r\n" : "")
                    + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                    + "Connection: close\r\n\r\n").getBytes("UTF-8"));
            File target = cacheFile(url);
            File part = new File(target.getPath() + ".download");
            long stored = 0;
            try (InputStream body = connection.getInputStream(); OutputStream file = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = body.read(buffer)) != -1) {
                    file.write(buffer, 0, read);
                    stored += read;
                    out.write(buffer, 0, read);
                }
            }
            if ((length < 0 || stored == length) && part.renameTo(target)) {
                trim();
            } else {
                part.delete();
            }
        } catch (IOException e) {
            Log.w(TAG, "proxying failed", e);
        }
    }

    private File cacheFile(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void trim() {
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512 * 1024 * 1024L;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheDir = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheDir.mkdirs();
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
