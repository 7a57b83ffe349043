/*
 * Sends JSON POST requests off the calling thread: post checks its arguments, queues a task on a
 * shared thread pool and returns at once. The task digests LicenseKeyUtil.procData(path) with
 * DigestUtil into an sn header, writes path as the body, reads the whole response and reports to
 * the callback. The callback therefore runs on a pool thread, not the caller's.
 */
package com.garvinex.licenseclient.util;

import android.util.Log;

import com.garvinex.licenseclient.service.HttpResponseCallback;
import com.garvinex.licenseclient.jni.LicenseKeyUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Http访问工具类
 */
public class HttpUtil {
    /**
     * Two core threads, up to three under load, and a queue of ten; when the queue is full and
     * three threads are busy, execute throws RejectedExecutionException out of post.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));

    /** http post 请求 */
    public static boolean post(final String requestUrl, final String path, final HttpResponseCallback httpResponseCallback) {
        // Null or empty URL or body, or a missing callback, returns false with nothing queued;
        // true only means the request was queued.
        if(requestUrl == null || "".equals(requestUrl) || path == null || "".equals(path) || httpResponseCallback == null) {
            return false;
        }
        Runnable runnable = new Runnable() {
            URL url = null;
            HttpURLConnection connection;
            @Override
            public void run() {
                try {
                    url = new URL(requestUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // The header is computed from the same body text written below, before the
                    // connection opens.
                    String sn = DigestUtil.digest(LicenseKeyUtil.procData(path));
                    connection.setRequestProperty("sn", sn);
                    //发送http请求
                    connection.connect();
                    OutputStream out = connection.getOutputStream();
                    // getBytes() encodes with the platform default charset, while the response is
                    // read as UTF-8.
                    out.write(path.getBytes());
                    out.flush();
                    //获取输入流
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            connection.getInputStream(), "UTF-8"));
                    String lines;
                    String resp = "";
                    // readLine strips line breaks, so a multi-line response arrives as one joined
                    // string.
                    while ((lines = br.readLine()) != null) {
                        resp += lines;
                    }
                    connection.disconnect();
                    br.close();
                    //返回响应数据
                    httpResponseCallback.onSuccess(requestUrl, resp);
                } catch (MalformedURLException e) {
                    Log.e("HttpUtil", " URL: "  + requestUrl + "," + e.getMessage());
                    httpResponseCallback.onFailure(requestUrl, e.getMessage());
                } catch (SocketTimeoutException e) {
                    Log.e("HttpUtil", "URL: " + requestUrl + "," + e.getMessage());
                    httpResponseCallback.onFailure(requestUrl, e.getMessage());
                } catch (java.io.IOException e) {
                    Log.e("HttpUtil", " URL: "  + requestUrl + "," + e.getMessage());
                    httpResponseCallback.onFailure(requestUrl, e.getMessage());
                } finally {
                    // Releases the connection on the failure paths too, not only after a full
                    // read.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        executor.execute(runnable);
        return true;
    }

}
