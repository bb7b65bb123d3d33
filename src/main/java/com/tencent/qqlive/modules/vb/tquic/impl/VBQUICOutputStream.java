package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A request body written to the QUIC engine: each write is sent on; the write that reaches the
 * content length, or the close when the length is unknown (-1), ends the request.
 */
class VBQUICOutputStream extends OutputStream {
    private final VBQUICNative mQUICNative;
    private final long mContentLength;
    private long mWritten;
    private boolean mFinished;

    VBQUICOutputStream(VBQUICNative quicNative, long contentLength) {
        mQUICNative = quicNative;
        mContentLength = contentLength;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (mFinished) {
            throw new IOException("request body already complete");
        }
        mWritten += len;
        mFinished = mContentLength >= 0 && mWritten >= mContentLength;
        mQUICNative.sendRequest(Arrays.copyOfRange(b, off, off + len), len, mFinished);
    }

    @Override
    public void close() {
        if (!mFinished) {
            mFinished = true;
            mQUICNative.sendRequest(new byte[0], 0, true);
        }
    }
}
