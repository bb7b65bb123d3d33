// Stand-in for the QUIC engine SDK's request statistics (see TnetQuicRequest): when the request
// connected and completed, and the bytes it sent and received.
package com.tencent.qqlive.modules.vb.tquic.impl;

public class TnetStats {
    public long connectTimeMillis;
    public long completeTimeMillis;
    public long bytesSent;
    public long bytesReceived;
}
