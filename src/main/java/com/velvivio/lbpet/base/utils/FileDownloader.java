/*
 * Downloads a URL to a file on disk and reports progress, the saved file or an error to a
 * listener. getInstance creates one shared instance on first use, but the public constructor also
 * allows separate ones. download only queues the request. The response is then streamed to
 * destPath/fileName in reads of up to 2048 bytes on OkHttp's callback thread. Listener calls from
 * that path therefore run off the calling thread; only setup failures are reported on it.
 */
package com.velvivio.lbpet.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载器
 */
public class FileDownloader {
    private static FileDownloader instance;
    private final OkHttpClient client;

    /**
     * onProgress gets a whole-number percentage and onSuccess gets the written file. onError can
     * follow onSuccess if closing the streams fails.
     */
    public interface DownloadListener {
        void onProgress(int progress);
        void onSuccess(File file);
        void onError(Exception e);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public FileDownloader() {
        client = new OkHttpClient.Builder()
                .build();
    }

    public void download(String url, String destPath, String fileName, DownloadListener listener) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Accept-Encoding", "identity")
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onError(e);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    FileOutputStream fos = null;
                    File file = new File(destPath);
                    // mkdirs creates destPath and any missing parents. Its result is not checked;
                    // if it fails, opening the output stream fails and that error goes to onError.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File fileDest = new File(file, fileName);
                    try {
                        // A status outside 2xx closes the response and becomes an IOException,
                        // which the catch below passes to onError; no output file has been opened
                        // at that point.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("HTTP " + response.code());
                        }
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        // An existing file with the same name is truncated and overwritten.
                        fos = new FileOutputStream(fileDest);
                        long sum = 0;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Example: 1024 of 4096 bytes gives 25. This runs once per read of up
                            // to 2048 bytes, so values repeat. An unknown or zero total reports
                            // no progress.
                            if (total > 0) {
                                int progress = (int) (sum * 1.0f / total * 100);
                                listener.onProgress(progress);
                            }
                        }
                        fos.flush();
                        listener.onSuccess(fileDest);
                    } catch (Exception e) {
                        listener.onError(e);
                    } finally {
                        // A failure while closing is reported as well, so onError can come after
                        // onSuccess or after an earlier onError.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e);
        } catch (Error e) {
            e.printStackTrace();
            listener.onError(new IOException("network error"));
        }
    }
}
