/*
 * Wraps another request body so its upload reports progress: content type and length are passed
 * through from the wrapped body, and writeTo routes the wrapped body's bytes through a counting
 * sink that calls the listener after each write that reaches the network sink. A null wrapped body
 * makes the wrapper report no type, zero length and write nothing.
 */
package com.tencent.submarine.business.minigame.network;

import com.tencent.submarine.basic.log.QQLiveLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.jetbrains.annotations.NotNull;

public class ProgressRequestBody extends RequestBody {

    private static final String TAG = "ProgressRequestBody";
    private final RequestBody mRequestBody;
    private final ProgressListener mProgressListener;
    private BufferedSink mBufferedSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        mRequestBody = requestBody;
        mProgressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        if (mRequestBody == null) {
            QQLiveLog.i(TAG, "contentType mRequestBody is null");
            return null;
        }
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        if (mRequestBody == null) {
            QQLiveLog.i(TAG, "contentLength mRequestBody is null");
            return 0;
        }
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(@NotNull BufferedSink sink) throws IOException {
        if (mRequestBody == null) {
            QQLiveLog.i(TAG, "writeTo mRequestBody is null");
            return;
        }
        // The counting sink is built on each writeTo's own sink, so a later write (a retry) goes
        // to that sink and counts from zero.
        mBufferedSink = Okio.buffer(doSink(sink));
        mRequestBody.writeTo(mBufferedSink);
        // Pushes any bytes still held in the buffer down to the counting sink; without it the last
        // chunk, and so the done callback, could be missed.
        mBufferedSink.flush();
    }

    private Sink doSink(Sink sink) {
        if (sink == null) {
            QQLiveLog.i(TAG, "sink is null");
            return null;
        }
        return new ForwardingSink(sink) {
            long bytesWritten = 0;
            long contentLength = 0;

            @Override
            public void write(@NotNull Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Length is looked up lazily and looked up again while it is 0; -1 (unknown
                // length) sticks, so done is then never true. For 300 bytes sent as 100 then 200,
                // the listener gets (100, 300, false) then (300, 300, true).
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                mProgressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }
}
