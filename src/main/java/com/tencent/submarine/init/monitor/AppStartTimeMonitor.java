/*
 * Measures startup phases by key in one static map shared by all callers. beginTimeCalculate
 * stores the current time under each key, and endTimeCalculate overwrites that entry with the
 * elapsed milliseconds. getAllCostTimeString then lists the entries, slowest first. All methods
 * synchronize on the one instance.
 */
package com.tencent.submarine.init.monitor;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.injector.struct.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动时间监控
 *
 */
public class AppStartTimeMonitor
{
    private static final Map<String, Long> sCalTimeMap = new HashMap<>();
    private static final Singleton<AppStartTimeMonitor> INSTANCE = new Singleton<AppStartTimeMonitor>() {
        @Override
        protected AppStartTimeMonitor create(Object... args) {
            return new AppStartTimeMonitor();
        }
    };

    private AppStartTimeMonitor()
    {

    }

    public static AppStartTimeMonitor getInstance()
    {
        return INSTANCE.get();
    }

    public synchronized void beginTimeCalculate(@NonNull String... keys)
    {
        long currentTimeMillis = System.currentTimeMillis();
        for (String key : keys)
        {
            sCalTimeMap.put(key, currentTimeMillis);
        }
    }

    public synchronized void endTimeCalculate(@NonNull String... keys)
    {
        long currentTimeMillis = System.currentTimeMillis();
        for (String key : keys)
        {
            // Ending a key that was never begun reads 0 and records 0. For example, a begin at
            // 1000 ms and an end at 1250 ms store 250.
            long value = getTimeCalculate(key);
            value = (value == 0 ? currentTimeMillis : value);
            sCalTimeMap.put(key, currentTimeMillis - value);
        }
    }

    /**
     * Returns whatever is stored under the key, either a start timestamp or, after
     * endTimeCalculate, a duration, and 0 when the key is absent.
     */
    public synchronized long getTimeCalculate(String key)
    {
        long start = 0;
        try
        {
            if (sCalTimeMap.get(key) != null)
            {
                start = sCalTimeMap.get(key);
            }
        } catch (Exception e)
        {
            return 0;
        }
        return start;
    }

    public synchronized void removeTimeCalculate(String key)
    {
        sCalTimeMap.remove(key);
    }


    public synchronized void clearStartTimeCalculate()
    {
        sCalTimeMap.clear();
    }


    public synchronized String getAllCostTimeString() {
        if (sCalTimeMap.keySet().size() == 0) {
            return "";
        }
        // Keys that were begun but not ended still hold raw timestamps, which sort above real
        // durations.
        List<Map.Entry<String, Long>> list = sortByCostTime();
        StringBuffer sb = new StringBuffer("-------启动耗时统计开始-------\n");
        for (Map.Entry<String, Long> entry : list) {
            sb.append(entry.getKey() + " 耗时：" + entry.getValue() + "\n");
        }
        sb.append("-------启动耗时统计结束-------\n");
        return sb.toString();
    }

    /**
     * 按照消耗时间降序排序
     */
    private List<Map.Entry<String, Long>> sortByCostTime() {
        List<Map.Entry<String, Long>> list = new ArrayList<>(sCalTimeMap.entrySet());
        // The comparator reverses the arguments, so larger values come first.
        Collections.sort(list, (a, b) -> (b.getValue().compareTo(a.getValue())));
        return list;
    }
}
