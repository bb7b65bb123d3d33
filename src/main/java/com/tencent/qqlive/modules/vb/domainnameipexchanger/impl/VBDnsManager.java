/*
 * Resolves a domain to an address list within a timeout. It first tries VBDnsCache, as long as the
 * entry is younger than the configured expiry, and otherwise runs a VBDnsTask on the IO pool.
 * Concurrent callers for the same domain share one task: the first caller registers it in a map
 * under a write lock, and the others wait on its latch. No caller waits longer than the timeout.
 * When the wait runs out, the creator gets whatever result the task holds at that moment, and the
 * callers who joined it get null.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VBDnsManager {

    private static final String TAG = "VBIPExchanger_VBDnsManager";
    private final ReadWriteLock mTaskMapLock;
    private final Map<String, VBDnsTask> mDomain2Task;
    private final VBDnsCache mDnsCache;

    public static VBDnsManager getInstance() {
        return SingleInstance.sInstance;
    }

    private static final class SingleInstance {
        private static final VBDnsManager sInstance = new VBDnsManager();
    }

    private VBDnsManager() {
        mTaskMapLock = new ReentrantReadWriteLock();
        mDomain2Task = new ConcurrentHashMap<>();
        mDnsCache = VBDnsCache.getInstance();
    }

    private IPAddressList getFromCache(String domainName) {
        IPAddressList result = mDnsCache.getAddressByHost(domainName);
        VBExchangerLog.w(TAG, "getFromCache addressList:" + result);
        long timeNow = SystemClock.elapsedRealtime();

        if (result != null) {
            long lastUpdateTime = result.getTimeStamp();
            // Timestamps are compared against elapsedRealtime, so they must come from that clock.
            // For example, an entry stamped at 10000 ms, checked at 70000 ms with an expiry of
            // 30000 ms, is 60000 ms old, so it is removed and null is returned.
            if (timeNow - lastUpdateTime < VBTabConfig.getIPExpiredTime()) {
                VBExchangerLog.i(TAG, "getFromCache direct from cache");
                return result;
            } else {
                VBExchangerLog.w(TAG, "getFromCache cache expired");
                mDnsCache.remove(domainName);
            }
        }
        return null;
    }

    private IPAddressList getTaskResult(VBDnsTask task, int timeout) {
        CountDownLatch countDownLatch = task.getCountDownLatch();
        VBExchangerLog.i(TAG, "getTaskResult timeout:" + timeout + " task:" + task);
        try {
            if (countDownLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                return task.getTaskResult();
            }
        } catch (InterruptedException e) {
            VBExchangerLog.e(TAG, "countDownLatch await fail:", e);
            Thread.currentThread().interrupt();
        }
        return null;
    }

    public IPAddressList getAddressByHost(String domainName, int timeout) {
        VBExchangerLog.i(TAG, "getAddressByHost host:" + domainName);
        // Blank or whitespace-only names are rejected before any cache or task work.
        if (TextUtils.isEmpty(domainName) || TextUtils.isEmpty(domainName.trim())) {
            VBExchangerLog.e(TAG, "getAddressByHost host empty");
            return null;
        }
        // Zero is allowed and means the caller does not wait for a new task's result.
        if (timeout < 0) {
            VBExchangerLog.e(TAG, "getAddressByHost timeout lower than 0");
            return null;
        }

        IPAddressList result = getFromCache(domainName);
        if (result != null) {
            return result;
        }

        CountDownLatch countDownLatch;
        VBDnsTask previousTask;
        VBDnsTask newTask = null;

        // 同一域名只保留一个正在执行的解析任务
        mTaskMapLock.writeLock().lock();
        try {
            previousTask = mDomain2Task.get(domainName);
            if (previousTask == null) {
                countDownLatch = new CountDownLatch(1);
                newTask = new VBDnsTask(domainName, countDownLatch);
                mDomain2Task.put(domainName, newTask);
            } else {
                countDownLatch = null;
            }
        } finally {
            mTaskMapLock.writeLock().unlock();
        }


        if (previousTask != null) {
            VBExchangerLog.i(TAG, "getAddressByHost wait previous task result");
            // Callers who joined an existing task get null on timeout instead of its current
            // result.
            return getTaskResult(previousTask, timeout);
        }


        // newTask and countDownLatch are non-null here, because previousTask was null.
        ThreadManager.getInstance().execIo(newTask);
        try {
            // The await result is ignored, so on timeout the task's current result is returned,
            // which may be null.
            countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VBExchangerLog.e(TAG, "countDownLatch await fail:", e);
            Thread.currentThread().interrupt();
        }
        VBExchangerLog.i(TAG, "getAddressByHost get result from task ");
        return newTask.getTaskResult();

    }

    public Map<String, VBDnsTask> getDomain2Task() {
        return mDomain2Task;
    }
}
