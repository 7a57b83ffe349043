/*
 * Wraps an OkHttp request body so that each chunk written toward the network is counted and
 * reported to an upload callback. writeTo routes the wrapped body's output through a
 * ForwardingSink, which passes each write on and then calls onProgress with the total length and
 * the running byte count. Content type and length come straight from the wrapped body.
 */
package com.velvivio.zcj_common_libs.upload;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final UploadManager.UploadCallback listener;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, UploadManager.UploadCallback listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        bufferedSink = Okio.buffer(wrapSink((Sink) sink));
        requestBody.writeTo(bufferedSink);
        // The flush pushes the last buffered bytes through the counting sink; without it the final
        // chunk, and its progress report, could stay in the buffer.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0;
            long contentLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (contentLength == 0) {//避免重复调用contentLength()
                    contentLength = contentLength();
                }

                // Progress is reported after the bytes are passed on, so a 1000-byte body written
                // as 600 then 400 bytes produces (1000, 600) and then (1000, 1000).
                bytesWritten += byteCount;
                Log.d("UploadManager", "ProgressRequestBody write() bytesWritten------>" + bytesWritten + "  contentLength--->" + contentLength + " byteCount" + byteCount + " onThread:" + Thread.currentThread().getName());
                if (listener != null) {
                    listener.onProgress(contentLength, bytesWritten);
                }
            }
        };
    }
}
