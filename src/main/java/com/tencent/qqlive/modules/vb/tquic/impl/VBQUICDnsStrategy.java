/*
 * Resolves host names with the system DNS and bounds each lookup by a timeout. With a positive
 * timeout, the lookup runs on a new thread and the caller waits at most that long. Any
 * interruption, timeout or lookup error becomes an UnknownHostException, with the original error
 * as its cause.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * The QUIC client's DNS: the system lookup, given up after the timeout (ms; 0 or less waits as long as
 * the lookup takes).
 */
public class VBQUICDnsStrategy implements Dns {
    private final long mTimeoutMillis;

    public VBQUICDnsStrategy(long timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // No timeout: the lookup runs on the caller's thread and may block as long as the system
        // resolver does.
        if (mTimeoutMillis <= 0) {
            return Dns.SYSTEM.lookup(hostname);
        }
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Dns.SYSTEM.lookup(hostname));
        // A new thread is started for every lookup; no pool is used.
        new Thread(task, "VBQUICDns").start();
        try {
            return task.get(mTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // cancel(true) interrupts the lookup thread and discards any later result. With a 2000
            // ms timeout, a 3 s lookup ends here with a TimeoutException cause.
            task.cancel(true);
            UnknownHostException failure = new UnknownHostException("lookup of " + hostname + " failed");
            failure.initCause(e);
            throw failure;
        }
    }
}
