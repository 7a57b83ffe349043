package com.velvivio.lbpet.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件下载器
 */
public class FileDownloader {
    private static FileDownloader instance;
    private final b.x client;

    public interface DownloadListener {
        void onProgress(int progress);
        void onSuccess(File file);
        void onError(Exception e);
    }

    /**
     * Created on the first call.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public FileDownloader() {
        client = new b.x.a_2()
                .a();
    }

    /**
     * Streams url into destPath/fileName and reports every outcome to the listener. Failures while
     * building the request reach onError on this thread; transfer failures reach it from the
     * callback.
     */
    public void download(String url, String destPath, String fileName, DownloadListener listener) {
        try {
            // Identity encoding asks for an uncompressed body, so the bytes read match the total
            // used for progress.
            b.aa request = new b.aa.a_2()
                    .a(url)
                    .b("Accept-Encoding", "identity")
                    .b();
            client.a(request).a(new b.f() {
                @Override
                public void onFailure(b.e call, IOException e) {
                    listener.onError(e);
                }
                @Override
                public void onResponse(b.e call, b.ac response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    FileOutputStream fos = null;
                    File file = new File(destPath);
                    // Creates missing directories. An existing file with the same name is
                    // overwritten.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File fileDest = new File(file, fileName);
                    try {
                        is = response.h().d();
                        long total = response.h().b();
                        fos = new FileOutputStream(fileDest);
                        long sum = 0;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Example: 1024 of 4096 bytes gives 25. This runs once per read of up
                            // to 2048 bytes, so values repeat. A total of 0 makes the float
                            // division infinite or NaN.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                        fos.flush();
                        listener.onSuccess(fileDest);
                    } catch (Exception e) {
                        listener.onError(e);
                    } finally {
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
