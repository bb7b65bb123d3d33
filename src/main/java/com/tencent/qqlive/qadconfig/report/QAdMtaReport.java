/*
 * Reports custom key-value events to the MTA statistics service through StatService, holding
 * events that arrive before initialization and replaying them once initMTAConfig runs.
 * initMTAConfig sets StatConfig limits, installs three thread pools, starts a session and sets
 * isInited under the class lock, then drains pendingEventIdList. Both reportUserEvent overloads
 * build Properties inside a Runnable passed to execTask, which uses the small-task pool when it
 * exists and the caller thread otherwise. doTrackCustomEvent either sends or queues, re-checking
 * under the class lock, so an event is queued only while the flag is still false.
 */
package com.tencent.qqlive.qadconfig.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.odk.StatConfig;
import com.tencent.odk.StatService;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.utils.QQLiveDebug;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MTA上报管理类
 *
 */
public class QAdMtaReport {
    private static final String TAG = "QAdMtaReport";
    
    // Tps上报相关：启动任务最大数目为4个
    private static final int TPS_MAX_CORE_SIZE = 4;
    // 客户端缓存的广告mta事件上报列表
    private static CopyOnWriteArrayList<Event> pendingEventIdList = new CopyOnWriteArrayList<Event>();
    /**
     * Shared by both MTA thread factories so the DB and check threads get distinct numeric
     * suffixes; reset to 1 on each setSingleThreadPool call.
     */
    private static AtomicInteger counter;
    private static ExecutorService thirdPartySmallTaskExecutor;
    /**
     * Volatile so the unlocked fast path in doTrackCustomEvent sees the write made under the class
     * lock in initMTAConfig.
     */
    public static volatile boolean isInited = false;
    /**
     * Set first in initMTAConfig; a report task run earlier passes null here, but such events are
     * only queued, and the replay uses the context given to initMTAConfig.
     */
    private static Context sContext;
    
    /**
     * The replay below runs synchronously on the calling thread.
     */
    public static void initMTAConfig(final Context context, boolean isDebug) {
        sContext = context.getApplicationContext();
        String androidId = QAdDeviceUtils.getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            StatConfig.setCustomUserId(context, androidId);
        }
        StatConfig.setMaxStoreEventCount(10000);
        StatConfig.setMaxSendRetryCount(1000);
        StatConfig.setDebugEnable(isDebug);
        StatConfig.setAutoExceptionCaught(false);
        StatConfig.setStatisticsEventReportEnabled(true);

        StatConfig.setStatisticsCycle(360 * 1000);
        StatConfig.setStatisticsScale(10);

        // 设置线程池
        setSingleThreadPool();

        StatConfig.init(context);
        // Forces debug output on after init whenever QQLiveDebug reports debug, even if isDebug
        // was false.
        if (QQLiveDebug.isDebug()) {
            StatConfig.setDebugEnable(true);
        }
        // Paired with the locked re-check in doTrackCustomEvent: a report either queues before
        // this block or sends directly after it, never both.
        synchronized (QAdMtaReport.class) {
            StatService.startNewSession(context);
            isInited = true;
        }

        // Each queued event is sent once, followed by a delayReportEvent naming its id; events
        // with an empty id are skipped without a send.
        int count = pendingEventIdList.size();
        for (int i = 0; i < count; ++i) {
            Event event = pendingEventIdList.get(i);
            if (event == null) {
                continue;
            }

            if (!TextUtils.isEmpty(event.eventId)) {
                doTrackCustomEvent(context, event.eventId, event.properties);
                reportUserEvent("delayReportEvent", "eventId", event.eventId);
            }
        }

        // Adds to the list happen only under the class lock while isInited is false, so nothing
        // can arrive after the flag was set and the count above covered every queued event.
        pendingEventIdList.clear();
    }

    /**
     * Thread Pool
     */
    private static void setSingleThreadPool() {
        counter = new AtomicInteger(1);
        ExecutorService mDbOperatorExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(null, runnable, "MTA-TDB" + counter.getAndIncrement(), 64 * 1024);
            }
        });
        ScheduledExecutorService mCheckOperatorExecutor =
                Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable runnable) {
                        return new Thread(null, runnable, "MTA-TCK" + counter.getAndIncrement(), 64 * 1024);
                    }
                });
        
        StatConfig.setDbOperatorThreadPool(mDbOperatorExecutor);
        StatConfig.setCheckOperatorExecutor(mCheckOperatorExecutor);
        // Pool size is the core count capped at TPS_MAX_CORE_SIZE, e.g. 8 cores gives 4 threads
        // and 2 cores gives 2.
        int poolSize = Runtime.getRuntime().availableProcessors();
        if (poolSize > TPS_MAX_CORE_SIZE) poolSize = TPS_MAX_CORE_SIZE;
        // 客户端新增一个线程池专门用于三方小任务的上报（MTA上报等），最多只开启4个线程
        thirdPartySmallTaskExecutor = Executors.newFixedThreadPool(poolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Every thread in this pool gets the same name, with no counter suffix.
                return new Thread(null, r, "QAdMtaReport", 64 * 1024);
            }
        });
        StatConfig.setSendDataThreadPool(thirdPartySmallTaskExecutor);
    }

    /**
     * MTA 数据上报
     *
     * @param eventId The event identifier.
     * @param map
     *            A Map has the key-value pair representing the event properties.
     */
    public static void reportUserEvent(final String eventId, final ConcurrentMap<String, String> map) {
        // 新建一个上报请求task
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                // Sending under the class lock serializes report tasks with each other and with
                // the session start in initMTAConfig.
                synchronized (QAdMtaReport.class) {
                    Properties properties = new Properties();
                    if (map != null) {
                        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            // Entries with a null key or value are left out of the properties.
                            if (key != null && value != null) {
                                properties.put(key, value);
                            }
                        }
                    }
                    doTrackCustomEvent(sContext, eventId, properties);
                }
            }
        };
        execTask(reportTask);
    }

    /**
     * MTA 数据上报
     *
     * @param eventId The event identifier.
     * @param keys_values
     *            key1-value1 pairs representing the event properties.
     */
    public static void reportUserEvent(final String eventId, final String... keys_values) {
        // A null eventId is dropped before any task is built; the map overload has no such check.
        if (eventId == null) return;
        // 新建一个上报请求task
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                synchronized (QAdMtaReport.class) {
                    Properties properties = new Properties();
                    if (keys_values != null && keys_values.length >= 2) {
                        // Rounds down to an even count so a trailing key without value is ignored,
                        // e.g. 5 arguments give len 4, pairs (0,1) and (2,3), and index 4 is
                        // dropped.
                        int len = keys_values.length / 2 * 2;
                        for (int i = 0; i < len; i += 2) {
                            setPropertyInfo(properties, keys_values[i], keys_values[i + 1]);
                        }
                    }
                    doTrackCustomEvent(sContext, eventId, properties);
                }
            }
        };
        execTask(reportTask);
    }

    public static void setPropertyInfo(Properties properties, String key, String value) {
        // Null arguments are ignored silently, and a failing put is logged rather than thrown.
        if (properties == null || key == null || value == null) {
            return;
        }
        try {
            properties.put(key, value);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }
    
    /**
     * The pool is created only in setSingleThreadPool, so a report before initMTAConfig reaches
     * that call runs on the caller thread, where doTrackCustomEvent queues it for the replay.
     */
    private static void execTask(Runnable runnable) {
        // Read once into a local so the null check and execute use the same reference.
        ExecutorService executor = thirdPartySmallTaskExecutor;
        if (executor == null) {
            runnable.run();
            return;
        }
        executor.execute(runnable);
    }

    private static void doTrackCustomEvent(Context context, String eventId, Properties properties) {
        // Unlocked fast path once initialized; the locked branch re-checks because initMTAConfig
        // may set the flag between the two reads.
        if (isInited) {
            doTrackCustomEventThrowOrNot(context, eventId, properties);
        } else {
            synchronized (QAdMtaReport.class) {
                if (isInited) {
                    doTrackCustomEventThrowOrNot(context, eventId, properties);
                } else {
                    // Only the id and properties are kept.
                    Event event = new Event(eventId, properties);
                    pendingEventIdList.add(event);
                }
            }

        }
    }
    
    private static void doTrackCustomEventThrowOrNot(Context context, String eventId, Properties properties) {
        try {
            // Exceptions from StatService are logged and swallowed so a failed send does not
            // escape the report task.
            StatService.trackCustomKVEvent(context, eventId, properties);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    
    /**
     * MTAEvent
     */
    public static class Event {
        String eventId = null;
        Properties properties = null;
        public Event(String id, Properties properties) {
            this.eventId = id;
            this.properties = properties;
        }
    }
}
