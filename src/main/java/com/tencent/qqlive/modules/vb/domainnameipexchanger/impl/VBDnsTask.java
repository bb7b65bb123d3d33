/*
 * Resolves one domain with a synchronous HTTP DNS request. On HTTP 200 it passes the whole domain
 * map to VBHttpDnsExchanger and this domain's entry to VBDnsCache. Whatever the outcome, it
 * removes the domain from VBDnsManager's task map and counts down the shared latch, so waiters are
 * released even when the request throws.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/**
 * 一个域名的解析任务：向 HTTP DNS 请求，结果进缓存，完成后放开等待者
 */
class VBDnsTask implements Runnable {
    private static final String TAG = "VBIPExchanger_VBDnsTask";
    private final String mDomainName;
    private final CountDownLatch mCountDownLatch;
    /**
     * Written by the worker thread and read by waiters; it stays null when the code is not 200 or
     * the response has no entry for this domain.
     */
    private volatile IPAddressList mTaskResult;

    VBDnsTask(String domainName, CountDownLatch countDownLatch) {
        mDomainName = domainName;
        mCountDownLatch = countDownLatch;
    }

    CountDownLatch getCountDownLatch() {
        return mCountDownLatch;
    }

    IPAddressList getTaskResult() {
        return mTaskResult;
    }

    @Override
    public void run() {
        try {
            VBHttpResult result = new VBHttpDnsRequest(new VBHttpDnsRequestParam())
                    .sendRequestSync(false, Collections.singletonList(mDomainName));
            if (result.getResultCode() == HttpURLConnection.HTTP_OK && result.getDomainName2IP() != null) {
                VBHttpDnsExchanger.getInstance().update(result.getDomainName2IP());
                mTaskResult = result.getDomainName2IP().get(mDomainName);
                if (mTaskResult != null) {
                    VBDnsCache.getInstance().put(mDomainName, mTaskResult);
                }
            }
            VBExchangerLog.i(TAG, "run domain:" + mDomainName + " code:" + result.getResultCode() + " result:" + mTaskResult);
        } finally {
            // Removed before countDown, so by the time a waiter wakes, the domain is no longer
            // listed as having a task.
            VBDnsManager.getInstance().getDomain2Task().remove(mDomainName);
            mCountDownLatch.countDown();
        }
    }

    @Override
    public String toString() {
        return "VBDnsTask{" + mDomainName + "}";
    }
}
