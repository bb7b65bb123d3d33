/*
 * Process-wide in-memory cache from domain names to address lists. On each network switch it drops
 * every cached entry and re-resolves the same domains in one background HTTP DNS batch. Lookups
 * read the cache and also query VBHttpDnsExchanger, filling an empty slot from its answer. A
 * switch counter and a read-write lock are exposed for callers. The write lock is held only while
 * a switch clears the map and queues the refresh, not while the refresh itself runs. Each refresh
 * reports its result code to the report sink set at init.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.util.ArrayMap;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;
import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IRequestResultReport;
import com.tencent.qqlive.modules.vb.netstate.export.IVBNetStateListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class VBDnsCache implements IVBNetStateListener {
    private static final String TAG = "VBIPExchanger_VBDnsCache";
    private final Map<String, IPAddressList> mDomain2IPCache;
    private final AtomicLong mNetSwitchCount;
    private final ReadWriteLock mCacheLock;
    private final IRequestResultReport mReport;

    public static VBDnsCache getInstance() {
        return SingleInstance.sInstance;
    }

    private static final class SingleInstance {
        private static final VBDnsCache sInstance = new VBDnsCache();
    }

    private VBDnsCache() {
        mDomain2IPCache = new ConcurrentHashMap<>();
        mNetSwitchCount = new AtomicLong();
        mCacheLock = new ReentrantReadWriteLock();
        // The sink is read once, when the singleton is first created, so a sink set later is not
        // used.
        mReport = VBDomainNameIPExchangerInnerInitTask.sReport;
    }

    IPAddressList getAddressByHost(String host) {
        IPAddressList addressList = mDomain2IPCache.get(host);
        // The exchanger is queried on every call, even when the cache already has an entry, and a
        // cached entry still wins over its answer.
        IPAddressList tmpList = VBHttpDnsExchanger.getInstance().exchange(host);
        VBExchangerLog.i(TAG, "getAddressByHost cache:" + addressList + " hdns:" + tmpList + " size:" + mDomain2IPCache.size());

        // 如果内存中没有,ip存入缓存
        if (null == addressList && null != tmpList) {
            // The cache is filled only when empty, so a newer exchanger answer never replaces an
            // existing entry here.
            mDomain2IPCache.put(host, tmpList);
        }

        return null == addressList ? tmpList : addressList;
    }

    public ReadWriteLock getCacheReadWriteLock() {
        return mCacheLock;
    }

    public long getNetSwitchCount() {
        return mNetSwitchCount.get();
    }

    @Override
    public void onNetStateChange(int currNetState, boolean validated, boolean isNetSwitch) {
        // Only real network switches invalidate the cache; other state changes are just logged.
        if (!isNetSwitch) {
            VBExchangerLog.e(TAG, "onNetStateChange isNetSwitch:" + isNetSwitch);
            return;
        }
        onNetStateChange(currNetState, validated);
    }

    void onNetStateChange(int currNetState, boolean validated) {
        VBExchangerLog.i(TAG, "onNetStateChange mDomain2IPCache size:" + mDomain2IPCache.size());
        mCacheLock.writeLock().lock();
        try {
            // The switch is counted even when the cache is empty.
            mNetSwitchCount.incrementAndGet();
            Set<String> domainSet;
            domainSet = mDomain2IPCache.keySet();
            VBExchangerLog.i(TAG, "onNetStateChange domainSet:" + domainSet + " currNetState:" + currNetState
                    + " validated:" + validated);
            if (null != domainSet && !domainSet.isEmpty()) {
                // The domains are copied before the clear, because the key set is a live view of
                // the map.
                final List<String> domainList = new ArrayList<>(domainSet);
                mDomain2IPCache.clear();

                // 网络切换后重新批量解析之前缓存过的域名
                ThreadManager.getInstance().execIo(() -> {
                    VBExchangerLog.i(TAG, "onNetStateChange sendRequestSync");
                    VBHttpDnsRequestParam httpDnsRequestParam = new VBHttpDnsRequestParam();
                    VBHttpDnsRequest httpDnsRequest = new VBHttpDnsRequest(httpDnsRequestParam);

                    Map<String, String> extraData = new ArrayMap<>();
                    extraData.put(RequestReportUtils.REQUEST_APP_FOREGROUND, String.valueOf(CommonLifeCycle.getInstance().isAppForeground()));
                    VBHttpResult result = httpDnsRequest.sendRequestSync(false, domainList);
                    // Retry count and first code are both reported as 0 for this batch.
                    RequestReportUtils.generateData(extraData, RequestReportUtils.TYPE_HDNS_DNS, result.getResultCode(), 0, 0);
                    mReport.reportQualityEvent(extraData);

                    VBExchangerLog.i(TAG, "onNetStateChange DnsCache request size:" + domainList.size()
                            + " resultCode:" + result.getResultCode());
                    // Only a 200 result repopulates the cache. Any other code leaves those domains
                    // uncached until lookups refill them.
                    if (result.getResultCode() == HttpURLConnection.HTTP_OK) {
                        Map<String, IPAddressList> domain2IP = result.getDomainName2IP();
                        if (domain2IP != null && !domain2IP.isEmpty()) {
                            for (Map.Entry<String, IPAddressList> entry : domain2IP.entrySet()) {
                                // Entries from the refresh overwrite anything that lookups added
                                // in the meantime.
                                mDomain2IPCache.put(entry.getKey(), entry.getValue());
                            }
                        } else {
                            VBExchangerLog.w(TAG, "onNetStateChange DnsCache result empty");
                        }

                    }
                });
            }
        } finally {
            mCacheLock.writeLock().unlock();
        }
    }

    @Override
    public void onActiveSimChanged() {

    }

    @Override
    public void onActiveSimStateChanged(int simState) {

    }

    //package
    void put(String host, IPAddressList ipList) {
        mDomain2IPCache.put(host, ipList);
    }

    //package
    void remove(String host) {
        mDomain2IPCache.remove(host);
    }
}
