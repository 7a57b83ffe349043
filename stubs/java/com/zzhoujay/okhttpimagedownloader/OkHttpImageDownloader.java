// Stand-in for RichText's okhttp image downloader (com.zzhoujay.okhttpimagedownloader): OkHttpImageDownloader,
// fetches image bytes with an OkHttp GET.
package com.zzhoujay.okhttpimagedownloader;

import com.zzhoujay.richtext.ig.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpImageDownloader implements ImageDownloader {

    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    @Override
    public InputStream download(String source) throws IOException {
        Response response = client().newCall(new Request.Builder().url(source).get().build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("image download failed: HTTP " + response.code() + " " + source);
        }
        return response.body().byteStream();
    }
}
