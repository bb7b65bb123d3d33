/*
 * Sorts the device into a LOW, MIDDLE or HIGH Rank from its available memory, total memory and
 * peak CPU frequency. defineRank runs the checks in a fixed order: an available-memory floor
 * first, then a whitelist lookup, then thresholds loaded from TAB config, then a score. The memory
 * and frequency readers use ActivityManager where they can and fall back to parsing /proc and /sys
 * files. Every reader returns a negative value on failure, so a failed reading lands in the lowest
 * band of its check.
 */
package com.tencent.submarine.business.classification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.classification.interfaces.ClassifierApi;
import com.tencent.submarine.business.classification.meta.Rank;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 机器档次判定具体处理。
 */
class TerminalClassifier implements ClassifierApi {

    private static final String TAG = "TerminalClassifier";

    // 获取内存信息
    private static final String MEMORY_INFO_PATH = "/proc/meminfo";
    // 获取CPU信息
    private static final String CPU_INFO_PATH = "/proc/cpuinfo";
    // 获取CPU核心数
    private static final String CPU_CORES_INFO_PATH1 = "/sys/devices/system/cpu/possible";
    // 获取CPU核心数
    private static final String CPU_CORES_INFO_PATH2 = "/sys/devices/system/cpu/present";
    // 获取CPU核心数
    private static final String CPU_CORES_INFO_PATH = "/sys/devices/system/cpu/";

    /**
     * A core's path is built as start + index + end, for example index 3 gives
     * "/sys/devices/system/cpu/cpu3/cpufreq/cpuinfo_max_freq", whose content is read as kHz.
     */
    private static final String MAX_FREQ_INFO_START = "/sys/devices/system/cpu/cpu";
    private static final String MAX_FREQ_INFO_END = "/cpufreq/cpuinfo_max_freq";

    // ===================== 判定规则数据 ======================
    // JSON key
    private static final String JSON_KEY_CORDON          = "warming_value";
    private static final String JSON_KEY_LOW_TO_MIDDLE   = "low_to_middle";
    private static final String JSON_KEY_MIDDLE_TO_HIGH  = "middle_to_high";
    private static final String JSON_KEY_CPU             = "cpu";
    private static final String JSON_KEY_TOTAL_MEM       = "total_memory";
    private static final String JSON_KEY_AVAIL_MEM       = "available_memory";
    // 机型分档判定：可用内存警戒线
    // MB为单位
    private static final float DEFAULT_AVAIL_MEMORY_CORDON    = 256;
    // 机型分档判定：CPU频率分段线
    // GHz为单位
    private static final float DEFAULT_CPU_LOW_TO_MIDDLE  = 1.5f;
    private static final float DEFAULT_CPU_MIDDLE_TO_HIGH = 2.4f;
    // 机型分档判定：总内存分段线
    // GB为单位
    private static final float DEFAULT_TOTAL_MEMORY_LOW_TO_MIDDLE  = 2.0f;
    private static final float DEFAULT_TOTAL_MEMORY_MIDDLE_TO_HIGH = 4.0f;

    /**
     * These thresholds start at the defaults and are overwritten in place by initCordonFromTAB, so
     * a value loaded on one defineRank call stays for later calls on the same instance.
     */
    private float availMemoryCordon  = DEFAULT_AVAIL_MEMORY_CORDON;
    private float cpuLowToMid        = DEFAULT_CPU_LOW_TO_MIDDLE;
    private float cpuMidToHigh       = DEFAULT_CPU_MIDDLE_TO_HIGH;
    private float totalMemoryLowToMid = DEFAULT_TOTAL_MEMORY_LOW_TO_MIDDLE;
    private float totalMemoryMidToHigh = DEFAULT_TOTAL_MEMORY_MIDDLE_TO_HIGH;
    // ===================== 判定规则数据 ======================

    // 无法获取设备信息时的返回值
    private static final int DEVICE_UNKNOWN = -1;

    /**
     * Counts core directories when neither of the /sys range files can be parsed.
     */
    private final FileFilter cpuFilter;

    /**
     * 从TAB配置初始化警戒线数据
     */
    private void initCordonFromTAB(){
        // An empty config leaves every threshold at its current value.
        String switchConfig = TabManagerHelper.getConfigString("config_redline_level_cordon");
        if (StringUtils.isEmpty(switchConfig)) {
            QQLiveLog.i(TAG, "init cordon from tab fail");
            return;
        }

        JSONObject object = null;
        try {
            // The keys are read in a fixed order: CPU, then total memory, then available memory. A
            // missing key or object throws, so thresholds read before that key keep their new
            // values and the later ones keep their old ones.
            object = new JSONObject(switchConfig);
            // CPU 警戒线数据
            float cpuLowToMiddle = (float) object.getJSONObject(JSON_KEY_CPU).getDouble(JSON_KEY_LOW_TO_MIDDLE);
            // Only positive values replace a threshold, so a zero or negative config entry keeps
            // the default.
            if(cpuLowToMiddle > 0){
                cpuLowToMid = cpuLowToMiddle;
            }
            float cpuMiddleToHigh = (float) object.getJSONObject(JSON_KEY_CPU).getDouble(JSON_KEY_MIDDLE_TO_HIGH);
            if(cpuMiddleToHigh > 0){
                cpuMidToHigh = cpuMiddleToHigh;
            }
            // 总内存 警戒线数据
            float totalLowToMid = (float) object.getJSONObject(JSON_KEY_TOTAL_MEM).getDouble(JSON_KEY_LOW_TO_MIDDLE);
            if(totalLowToMid > 0){
                totalMemoryLowToMid = totalLowToMid;
            }
            float totalMiddleToHigh = (float) object.getJSONObject(JSON_KEY_TOTAL_MEM).getDouble(JSON_KEY_MIDDLE_TO_HIGH);
            if(totalMiddleToHigh > 0){
                totalMemoryMidToHigh = totalMiddleToHigh;
            }
            // 可用内存 警戒线数据
            float availableCordon = (float) object.getJSONObject(JSON_KEY_AVAIL_MEM).getDouble(JSON_KEY_CORDON);
            if(availableCordon > 0){
                availMemoryCordon = availableCordon;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * check file type by name
     */
    private TYPE getFileType(String path) {
        // Accepts "cpu" followed only by digits, such as "cpu0" or "cpu12". A bare "cpu" also
        // passes because the loop never runs, while "cpufreq" or "cpuidle" is rejected at the
        // first letter.
        if (path.startsWith("cpu")) {
            for (int i = 3; i < path.length(); i++) {
                if (!Character.isDigit(path.charAt(i))) {
                    return TYPE.UNKNOWN;
                }
            }
            return TYPE.CPU;
        }
        return TYPE.UNKNOWN;
    }

    TerminalClassifier() {
        // listFiles applies this filter to each entry's name only, not its full path.
        cpuFilter = pathname -> {
            // check if filename is "cpu", followed only by digits
            return getFileType(pathname.getName()) == TYPE.CPU;
        };

    }

    /**
     * 机型等级定义提供外部调用的接口
     */
    @Override
    public Rank defineRank(@NonNull Context context) {

        // 先判断可用内存是否低于警戒线
        boolean isLessMemoryCheckResult = getAvailableMemoryMB(context) <= availMemoryCordon;
        // A failed reading returns -1, which is always at or below a positive threshold, so an
        // unreadable device is ranked LOW.
        if (isLessMemoryCheckResult) {
            return Rank.LOW;
        }
        // 获取ANR 白名单判断等级
        Rank rank = new RedLineWhiteList().getRank();
        // A whitelist rank is used only when its value is above zero; otherwise scoring continues.
        if(rank.getValue() > 0){
            return rank;
        }

        // Thresholds are loaded only here, so the available-memory check above always uses the
        // threshold left by the previous call, or the default on the first call.
        initCordonFromTAB();

        rank = getRankByScore(context);

        return rank;
    }

    private Rank getRankByScore(Context context){
        // Each of total memory and CPU frequency adds 0, 1 or 2 points, giving 0 to 4 in all. For
        // example, 3 GB of memory (above 2, at most 4) adds 1 and 2.8 GHz (above 2.4) adds 2,
        // making 3, which is MIDDLE.
        int targetRank = 0;

        float totalMem  = getTotalMemoryGB(context);
        if(totalMem <= totalMemoryLowToMid){
            targetRank += 0;
        }else if(totalMem <= totalMemoryMidToHigh){
            targetRank += 1;
        }else{
            targetRank += 2;
        }

        float cpuFreq  = getCPUMaxFreqGHz();
        if(cpuFreq <= cpuLowToMid){
            targetRank += 0;
        }else if(cpuFreq <= cpuMidToHigh){
            targetRank += 1;
        }else{
            targetRank += 2;
        }

        // HIGH needs both readings in the top band; a total of 3 is the only MIDDLE score.
        if(targetRank >= 4){
            return Rank.HIGH;
        }else if(targetRank <= 2){
            return Rank.LOW;
        }else{
            return Rank.MIDDLE;
        }
    }

    /**
     * 判断内存是否够用？
     *
     * @return int, 返回可用的内存大小，单位：MB;若ActivityManager 或 MemoryInfo 实例化失败，则返回-1
     */
    @SuppressWarnings("deprecation")
    private int getAvailableMemoryMB(Context context) {
        // A null context or a missing ActivityManager yields -1, which defineRank treats as low
        // memory.
        if (context == null) {
            QQLiveLog.e(TAG, "getAvailableMemoryMB : context is null");
            return DEVICE_UNKNOWN;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            QQLiveLog.e(TAG, "getAvailableMemoryMB : ActivityManager is null.");
            return DEVICE_UNKNOWN;
        }
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        // availMem is in bytes and is divided by 1024 squared, then truncated. For example,
        // 314572800 bytes becomes 300 MB.
        return (int) (memInfo.availMem / Math.pow(1024, 2));
    }

    /**
     * 获取总内存
     * @return float, 返回总内存大小，单位：GB
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private float getTotalMemoryGB(Context context) {
        long totalMemory = -1L;
        // On API 16 and above, totalMem comes from ActivityManager. Older versions parse the
        // MemTotal line of /proc/meminfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.getMemoryInfo(memInfo);
            // A non-positive totalMem leaves totalMemory at -1, which becomes a tiny negative GB
            // value and falls in the lowest score band.
            if (memInfo.totalMem > 0) {
                totalMemory = memInfo.totalMem;
            }
        } else {
            // MemTotal is given in kB, so it is multiplied by 1024 to get bytes. For example,
            // 3809720 kB becomes about 3.63 GB after the final division.
            try (FileInputStream memInfoStream = new FileInputStream(MEMORY_INFO_PATH)) {
                // 从 /proc/meminfo 获取字节大小
                totalMemory = parseFileForValue("MemTotal",memInfoStream) * 1024L;
            } catch (IOException e) {
                QQLiveLog.i(TAG, "get total memory fail : " + e);
            }
        }
        // 从字节到GB
        return (float) (totalMemory / Math.pow(1024, 3));
    }


    /**
     * 获取CPU最大频率
     * @return float, 返回CPU最大频率，单位：GHz
     */
    private float getCPUMaxFreqGHz() {
        // Frequencies are handled in kHz until the final division, so 2400000 kHz becomes 2.4 GHz.
        float maxFreq = -1f;
        try {
            float coreMaxFreq = -1f;
            // The core count is re-read on every loop test. A count of -1 skips the loop, which
            // sends control to the /proc/cpuinfo fallback.
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                float freq  = -1f;
                String filename =
                        MAX_FREQ_INFO_START + i + MAX_FREQ_INFO_END;

                File cpuInfoMaxFreqFile = new File(filename);
                // Missing or unreadable files leave freq at -1, so they never raise the maximum.
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {

                    byte[] buffer = new byte[128];

                    try (FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile)) {
                        stream.read(buffer);

                        int endIndex = 0;
                        // 从开始循环直到我们命中非数字字符，这是我们需要的结束点
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }

                        // endIndex marks the first non-digit, so trailing newlines are dropped. If
                        // the first byte is not a digit, the string is empty, parseInt throws, and
                        // freq stays -1.
                        String str = new String(buffer, 0, endIndex);
                        freq = Integer.parseInt(str);
                    } catch (NumberFormatException | IOException e) {
                        QQLiveLog.i(TAG, "get CPU Max Frequency fail : get info from /proc/cpuinfo fail : " + e);
                    }
                }

                if (freq > coreMaxFreq) {
                    coreMaxFreq = freq;
                }
            }
            // The fallback runs only when no core file gave a frequency.
            if (coreMaxFreq == -1f) {
                // parseFileForValue returns an int, so "cpu MHz : 1800.000" gives 1800, which
                // becomes 1800000 kHz. A missing key gives -1 times 1000, which does not beat -1,
                // so the result stays -1.
                try (FileInputStream stream = new FileInputStream(CPU_INFO_PATH)) {
                    // "cpu MHz" 换算为 KHz
                    float bogoMipsCPUFreq = parseFileForValue("cpu MHz", stream) * 1000;

                    if (bogoMipsCPUFreq > coreMaxFreq) {
                        coreMaxFreq = bogoMipsCPUFreq;
                    }
                }
            }
            // If opening /proc/cpuinfo throws, this line is skipped and maxFreq stays -1. The
            // division then makes it -0.000001 GHz, which scores 0.
            maxFreq = coreMaxFreq;
        } catch (IOException exception) {
            // do nothing, just finish
        }
        // 从 KHz 到GHz
        maxFreq /= 1000000f;
        return maxFreq;
    }

    /**
     * Reads the number of CPU cores
     * 获取CPU核数
     * @return Integer - Number of CPU cores in the phone, 1 if Build.VERSION.SDK_INT is at most
     * Build.VERSION_CODES.GINGERBREAD_MR1 (API 10), or DEVICE_UNKNOWN = -1 if it cannot be determined
     */

    private int getNumberOfCPUCores() {
        // API 10 and below always report a single core.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Give a dummy answer
            return 1;
        }
        // The sources are tried in order: the possible range, then the present range, then the
        // count of matching cpu directories. The first result that is not -1 wins.
        int cores = DEVICE_UNKNOWN;
        try {
            cores = getCoresFromFileInfo(CPU_CORES_INFO_PATH1);
            if (cores == DEVICE_UNKNOWN) {
                cores = getCoresFromFileInfo(CPU_CORES_INFO_PATH2);
            }
            if (cores == DEVICE_UNKNOWN) {
                cores = getCoresFromCPUFileList();
            }
        } catch (SecurityException e) {
            QQLiveLog.i(TAG, "getNumberOfCPUCores fail : SecurityException " + e);
        } catch (NullPointerException e) {
            QQLiveLog.i(TAG, "getNumberOfCPUCores fail : NullPointerException " + e);
        }
        return cores;
    }


    /**
     * 读取文件中获取cpu核心个数。
     * @param path,文件地址
     * @return, 返回核心个数。
     */
    private int getCoresFromFileInfo(String path) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            BufferedReader cpuInfoReader = new BufferedReader(new InputStreamReader(stream));
            // Only the first line is parsed; a file that holds just "0", or a list such as
            // "0-3,5", does not match the pattern.
            String line = cpuInfoReader.readLine();
            cpuInfoReader.close();
            return getCoresFromFileString(line);
        } catch (IOException e) {
            QQLiveLog.i(TAG, "getCoresFromFileInfo fail : " + e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    QQLiveLog.i(TAG, "getCoresFromFileInfo fail : " + e);
                }
            }
        }
        return DEVICE_UNKNOWN;
    }

    private int getCoresFromFileString(String str) {
        // matches needs the whole string to be "0-" followed by digits.
        if (str == null || !str.matches("0-[\\d]+$")) {
            return DEVICE_UNKNOWN;
        }
        // The upper index is inclusive, so "0-7" gives 7 + 1 = 8 cores.
        return Integer.parseInt(str.substring(2)) + 1;
    }

    /**
     * 获取CPU文件列表中的核数目
     * @return 文件列表中的核数目。
     */
    private int getCoresFromCPUFileList() {
        // listFiles returns null when the directory cannot be listed, and that case is reported as
        // -1.
        File[] list = new File(CPU_CORES_INFO_PATH).listFiles(cpuFilter);
        if (list == null) {
            QQLiveLog.e(TAG, "getCoresFromCPUFileList fail :  null after filtering.");
            return DEVICE_UNKNOWN;
        }
        return list.length;
    }


    /**
     * Helper method used by {@link #getTotalMemoryGB(Context)} and {@link #getCPUMaxFreqGHz()}.
     * 获取文件中某一key后面的值。
     */
    private int parseFileForValue(String textToMatch, FileInputStream stream) {
        // Only the bytes from one read into this 1024-byte buffer are searched, so a key placed
        // beyond that chunk returns -1.
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                // A key can match only at the start of a line: position 0, or the byte after a
                // newline, which the increment below moves to.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n')
                        i++;
                    // Bytes are compared one by one against the key; the first mismatch abandons
                    // that line.
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        // Once the last key character matches, extraction starts at that character
                        // and scans forward for the value.
                        if (textIndex == textToMatch.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            QQLiveLog.e(TAG, "parseFileForValue fail : " + e);
        }
        return DEVICE_UNKNOWN;
    }

    /**
     * Helper method used by {@link #parseFileForValue(String, FileInputStream)}.
     *  获取index后面的一串连续数字值。
     *  */
    private int extractValue(byte[] buffer, int index) {
        // The scan stops at the end of the line, so digits on the next line are never taken for
        // this key.
        while (index < buffer.length && buffer[index] != '\n') {
            // Leading separators such as ':' and spaces are skipped, and the first run of digits
            // is taken. For example, "MemTotal:   3809720 kB" gives 3809720.
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) {
                    index++;
                }
                String str = new String(buffer, start, index - start);
                // Reading stops at the first non-digit, so a decimal value such as "1800.000"
                // yields only its whole part, 1800.
                return Integer.parseInt(str);
            }
            index++;
        }
        // A line with no digit returns -1.
        return DEVICE_UNKNOWN;
    }

    /**
     * This enum is used only by getFileType to tell core directories from other entries.
     */
    enum TYPE {
        CPU, UNKNOWN
    }

}
