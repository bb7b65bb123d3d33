/*
 * Reads a JSON config into the existing RMonitorConfig object in place. It sets the global sample
 * ratio and the safe-mode feature list for the running SDK version. Each entry of the "features"
 * array goes to a parser chosen by plugin name, falling back to the default parser. The "atta"
 * object is stored, and a crash section may switch custom file upload on or off by a random draw.
 * parseConfig returns true only when every section parses without throwing; sections applied
 * before a failure stay applied. The launch_metric parser also reads and writes SharedPreferences
 * and marker files that gate launch monitoring.
 */
package com.tencent.rmonitor.base.config.impl;

import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.common.configs.CustomFileUploadConfig;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.config.data.FdLeakPluginConfig;
import com.tencent.rmonitor.base.config.data.LooperPluginConfig;
import com.tencent.rmonitor.base.config.data.MemoryLeakPluginConfig;
import com.tencent.rmonitor.base.config.data.NatMemPluginConfig;
import com.tencent.rmonitor.base.config.data.RMonitorConfig;
import com.tencent.rmonitor.base.config.data.RPluginConfig;
import com.tencent.rmonitor.base.config.data.WorkThreadLagConfig;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.ImplementedInterface;
import com.tencent.roc.weaver.base.annotations.Skip;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParserImplV7 implements IConfigParser {
    private static final String TAG = "RMonitor_config_ParserV7";

    private static final String SAMPLE_RATION_KEY = "sample_ratio";
    private static final String FEATURES_KEY = "features";
    private static final String SAFE_MODE_KEY = "safe_mode";
    private static final String ATTA_CONFIG_KEY = "atta";
    private static final String CRASH_KEY = "crash";
    private static final String CUSTOM_FILE_SAMPLE_RATIO_KEY = "cus_file_sample_ratio";

    /**
     * Shared by every feature name that has no entry in pluginParserMap. It sets only the common
     * fields.
     */
    private final IPluginConfigParser defaultPluginParser = new DefaultPluginParser();

    /**
     * Keys must match the "name" strings in the features array. Each parser is created once here
     * and reused on every parse, so LauncherConfigParser's mEnableProtect carries over between
     * calls.
     */
    private final HashMap<String, IPluginConfigParser> pluginParserMap = new HashMap<>(3);

    public ConfigParserImplV7() {
        pluginParserMap.put("activity_leak", new MemoryLeakPluginParser());
        pluginParserMap.put("fd_leak", new FdLeakPluginParser());
        pluginParserMap.put("native_memory", new NatMemPluginParser());
        pluginParserMap.put("work_thread_lag", new WorkThreadLagParser());
        pluginParserMap.put("looper_stack", new LooperConfigParser());
        pluginParserMap.put("launch_metric", new LauncherConfigParser());
    }

    @Override
    public boolean parseConfig(JSONObject jsonObject, RMonitorConfig rMonitorConfig) {
        // A null JSON leaves rMonitorConfig untouched and reports failure.
        if (jsonObject == null) {
            return false;
        }
        return parseConfigInternal(jsonObject, rMonitorConfig);
    }

    private boolean parseConfigInternal(JSONObject jsonObject, RMonitorConfig rMonitorConfig) {
        // state becomes true only after all sections succeed. For example, if sample_ratio is 0.5
        // and safe_mode is malformed, sampleRatio is already 0.5 but the method returns false.
        boolean state = false;
        try {
            // 采样率
            if (jsonObject.has(SAMPLE_RATION_KEY)) {
                // getDouble accepts numbers and numeric strings, and the value is narrowed to
                // float.
                rMonitorConfig.sampleRatio = (float) jsonObject.getDouble(SAMPLE_RATION_KEY);
            }
            // safe mode的插件key
            if (jsonObject.has(SAFE_MODE_KEY)) {
                // The clear happens before getJSONArray. A present but non-array safe_mode
                // therefore empties the list and then throws. An absent key keeps the previous
                // list.
                rMonitorConfig.safeMode.clear();
                JSONArray safeModeArray = jsonObject.getJSONArray(SAFE_MODE_KEY);
                parseSafeMode(safeModeArray, rMonitorConfig.safeMode);
            }
            // 每个插件单独的config
            if (jsonObject.has(FEATURES_KEY)) {
                JSONArray pluginArray = jsonObject.getJSONArray(FEATURES_KEY);
                JSONObject pluginObject = null;
                RPluginConfig pluginConfig = null;
                String pluginName = null;
                IPluginConfigParser pluginConfigParser = null;
                for (int i = 0; i < pluginArray.length(); ++i) {
                    // A non-object element throws. This aborts the remaining features and makes
                    // the result false.
                    pluginObject = pluginArray.getJSONObject(i);
                    pluginName = pluginObject.optString("name");

                    // Only plugins already registered in rMonitorConfig are configured. Unknown
                    // names are skipped, so JSON cannot add plugins.
                    pluginConfig = rMonitorConfig.getPluginConfig(pluginName);
                    if (pluginConfig == null) {
                        continue;
                    }
                    pluginConfigParser = pluginParserMap.get(pluginName);
                    if (pluginConfigParser == null) {
                        // 没有个性化解析的插件使用默认解析
                        pluginConfigParser = defaultPluginParser;
                    }
                    // Mutates the existing plugin config object rather than replacing it, so
                    // holders of that object see the new values.
                    pluginConfigParser.parsePluginConfig(pluginConfig, pluginObject);
                }
            }
            // atta
            if (jsonObject.has(ATTA_CONFIG_KEY)) {
                // Keeps the JSON object itself; it is not parsed further here.
                rMonitorConfig.attaConfig = jsonObject.getJSONObject(ATTA_CONFIG_KEY);
            }

            //crash开关控制
            if(jsonObject.has(CRASH_KEY)){
                // getJSONObject runs here and can fail the whole parse. Errors inside
                // parseCrashConfigs are caught there and do not change state.
                parseCrashConfigs(jsonObject.getJSONObject(CRASH_KEY));
            }

            state = true;
        } catch (Throwable t) {
            Logger.INSTANCE.exception(TAG, "parseConfig", t);
        }
        return state;
    }

    private void parseCrashConfigs(JSONObject crashObject){
        try{
            if(crashObject == null){
                Logger.INSTANCE.i(TAG, "crash configs is null");
                return;
            }
            if (crashObject.has(CUSTOM_FILE_SAMPLE_RATIO_KEY)) {
                // Other processes return before the draw, so their upload switch is left as it
                // was.
                if (!ProcessUtil.isMainProcess(BaseInfo.app)) {
                    //非主进程不处理
                    return;
                }
                Double customFileSampleRatio = crashObject.getDouble(CUSTOM_FILE_SAMPLE_RATIO_KEY);
                // Math.random() is in [0, 1). A ratio of 0.3 enables upload on about 30% of
                // parses, 0 never enables it, and any ratio of 1 or more always enables it. Each
                // parse makes a new draw.
                double random = Math.random();
                CustomFileUploadConfig.enableCustomFileUpload(random < customFileSampleRatio, BaseInfo.app);
            }
        }catch (Throwable t){
            Logger.INSTANCE.exception(TAG, "parseCrashConfigs", t);
        }
    }

    /**
     * 解析Safe Mode的插件key
     *
     * @param safeModeArray
     * @param safeModeList
     */
    private void parseSafeMode(JSONArray safeModeArray, List<String> safeModeList) throws JSONException {

        // Used as the receiver of equals below, so the running SDK version must be non-null.
        String runningSdkVersion = BaseInfo.userMeta.sdkVersion;

        JSONObject sdkObject;

        for (int i = 0; i < safeModeArray.length(); ++i) {
            // 逐个遍历版本
            sdkObject = safeModeArray.getJSONObject(i);
            // 找到合适的版本
            if (runningSdkVersion.equals(sdkObject.getString("sdk_version"))) {

                JSONArray featureArray = sdkObject.optJSONArray("feature_names");

                // A matching entry without feature_names adds nothing but still ends the search.
                for (int j = 0; featureArray != null && j < featureArray.length(); ++j) {
                    String featureName = featureArray.getString(j);
                    // Empty names are dropped. Duplicates are kept, since nothing checks the list.
                    if (!TextUtils.isEmpty(featureName)) {
                        safeModeList.add(featureName);
                    }
                }
                // Only the first entry whose sdk_version matches is used.
                break;
            }
        }
    }

    /**
     * Implementations mutate pluginConfig in place. The specialised parsers call the default
     * parser first, so the common keys are always handled.
     */
    interface IPluginConfigParser {
        void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject);
    }

    static class DefaultPluginParser implements IPluginConfigParser {

        @Override
        public void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject) {
            if (pluginObject == null) {
                return;
            }
            // Keys are read in a fixed order under one try. A badly typed value, such as
            // "enabled":"yes", stops the keys after it, while earlier keys stay set. The failure
            // is logged and never reaches parseConfigInternal.
            try {
                // 采样率
                if (pluginObject.has(SAMPLE_RATION_KEY)) {
                    pluginConfig.sampleRatio = (float) pluginObject.getDouble(SAMPLE_RATION_KEY);
                }
                // 是否开启
                if (pluginObject.has("enabled")) {
                    pluginConfig.enabled = pluginObject.getBoolean("enabled");
                }
                // 单日上报上限
                if (pluginObject.has("daily_report_limit")) {
                    pluginConfig.dailyReportLimit = pluginObject.getInt("daily_report_limit");
                }
                // 事件采样率
                if (pluginObject.has("event_sample_ratio")) {
                    pluginConfig.eventSampleRatio =
                            (float) pluginObject.getDouble("event_sample_ratio");
                }
                // 上报采样率
                if (pluginObject.has("report_sample_ratio")) {
                    pluginConfig.reportSampleRatio =
                            (float) pluginObject.getDouble("report_sample_ratio");
                }
                // 阈值
                if (pluginObject.has("threshold")) {
                    pluginConfig.threshold = pluginObject.getInt("threshold");
                }
            } catch (Throwable t) {
                Logger.INSTANCE.exception(TAG, "parsePluginConfig", t);
            }
        }
    }

    /**
     * 内存泄露插件个性化的配置
     */
    static class MemoryLeakPluginParser extends DefaultPluginParser {

        @Override
        public void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject) {
            // Common keys are applied first. If the registered config is not a
            // MemoryLeakPluginConfig, only those apply.
            super.parsePluginConfig(pluginConfig, pluginObject);
            MemoryLeakPluginConfig memoryLeakPluginConfig = null;
            if (pluginConfig instanceof MemoryLeakPluginConfig) {
                memoryLeakPluginConfig = (MemoryLeakPluginConfig) pluginConfig;
            }
            if (memoryLeakPluginConfig == null) {
                return;
            }

            // A separate try, so a bad leak-specific key does not undo the common fields already
            // set. Absent keys keep their current values.
            try {
                // 检测到内存泄露后, 是否自动dump
                if (pluginObject.has("auto_dump")) {
                    memoryLeakPluginConfig.setEnableAutoDump(pluginObject.getBoolean("auto_dump"));
                }
                // 单次触发内存泄露时, 上报内存泄露的最大循环次数
                if (pluginObject.has("loop_max_count")) {
                    memoryLeakPluginConfig.setLooperMaxCount(pluginObject.getInt("loop_max_count"));
                }
                // 泄露信息上报时, 是否要保留uuid
                if (pluginObject.has("keep_uuid_when_leaked")) {
                    memoryLeakPluginConfig
                            .setKeepUuidWhenLeak(pluginObject.getBoolean("keep_uuid_when_leaked"));
                }
                // 是否检测Fragment泄露
                if (pluginObject.has("enable_fragment_inspect")) {
                    memoryLeakPluginConfig
                            .setEnableFragmentInspect(
                                    pluginObject.getBoolean("enable_fragment_inspect"));
                }
                // 是否开启hprof文件剪裁
                if (pluginObject.has("hprof_strip_switch")) {
                    // 默认值 9 (enable + other primitive)
                    memoryLeakPluginConfig.setHprofStripSwitch(
                            pluginObject.getInt("hprof_strip_switch"));
                }
            } catch (Throwable t) {
                // Any setter or getter failure stops the remaining leak keys, including
                // hprof_strip_switch.
                Logger.INSTANCE.exception(TAG, "parsePluginConfig", t);
            }
        }
    }

    /**
     * FD泄露插件个性化的配置
     */
    static class FdLeakPluginParser extends DefaultPluginParser {

        @Override
        public void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject) {
            super.parsePluginConfig(pluginConfig, pluginObject);
            FdLeakPluginConfig fdLeakPluginConfig = null;
            if (pluginConfig instanceof FdLeakPluginConfig) {
                fdLeakPluginConfig = (FdLeakPluginConfig) pluginConfig;
            }
            if (fdLeakPluginConfig == null) {
                return;
            }

            try {
                if (pluginObject.has("fd_monitor_switch")) {
                    // Both FD values are written straight to public fields, with no setter in
                    // between.
                    fdLeakPluginConfig.fdMonitorSwitch = pluginObject.getInt("fd_monitor_switch");
                }
                if (pluginObject.has("hprof_strip_switch")) {
                    // Shares its key name with the memory leak parser, but the value goes only
                    // into this plugin's own config.
                    fdLeakPluginConfig.hprofStripSwitch = pluginObject.getInt("hprof_strip_switch");
                }
            } catch (Throwable t) {
                Logger.INSTANCE.exception(TAG, "parsePluginConfig", t);
            }
        }
    }

    /**
     * Native内存插件个性化的配置
     */
    static class NatMemPluginParser extends DefaultPluginParser {

        @Override
        public void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject) {
            super.parsePluginConfig(pluginConfig, pluginObject);
            NatMemPluginConfig natMemPluginConfig = null;
            if (pluginConfig instanceof NatMemPluginConfig) {
                natMemPluginConfig = (NatMemPluginConfig) pluginConfig;
            }
            if (natMemPluginConfig == null) {
                return;
            }

            try {
                if (pluginObject.has("sys_min_size")) {
                    // Each native memory key is optional. The min sizes and sample factor are read
                    // as int, and max_physical_pss as long.
                    natMemPluginConfig.setSysMinSampleMemSize(pluginObject.getInt("sys_min_size"));
                }
                if (pluginObject.has("app_min_size")) {
                    natMemPluginConfig.setAppMinSampleMemSize(pluginObject.getInt("app_min_size"));
                }

                if (pluginObject.has("sys_sample_factor")) {
                    natMemPluginConfig
                            .setSysSampleNumerator(pluginObject.getInt("sys_sample_factor"));
                }

                if (pluginObject.has("enable_sys_hook")) {
                    natMemPluginConfig
                            .setEnableSysSoHook(pluginObject.getBoolean("enable_sys_hook"));
                }

                if (pluginObject.has("max_physical_pss")) {
                    natMemPluginConfig.setMaxPhysicalPss(pluginObject.getLong("max_physical_pss"));
                }

                if (pluginObject.has("enable_libc_hook")) {
                    natMemPluginConfig.setEnableLibcHook(pluginObject.getBoolean("enable_libc_hook"));
                }
            } catch (Throwable t) {
                Logger.INSTANCE.exception(TAG, "parsePluginConfig", t);
            }
        }
    }

    /**
     * 单独解析WorkthreadLag插件的定制参数
     */
    static class WorkThreadLagParser extends DefaultPluginParser {

        /**
         * Builds a fresh per-thread entry for each array element. Absent keys keep whatever values
         * the new object starts with.
         */
        private void parseConfigForSingleThread(WorkThreadLagConfig pluginConfig,
                                                JSONObject pluginObject) {
            if (pluginConfig == null || pluginObject == null) {
                return;
            }

            try {
                WorkThreadLagConfig.ConfigForSingleThread configForSingleThread =
                        new WorkThreadLagConfig.ConfigForSingleThread();

                if (pluginObject.has("thread_name")) {
                    configForSingleThread.workThreadName = pluginObject.getString("thread_name");
                }

                if (pluginObject.has(SAMPLE_RATION_KEY)) {
                    configForSingleThread.sampleRatio =
                            (float) pluginObject.getDouble(SAMPLE_RATION_KEY);
                }

                if (pluginObject.has("event_sample_ratio")) {
                    configForSingleThread.eventSampleRatio = (float) pluginObject
                            .getDouble("event_sample_ratio");
                }

                if (pluginObject.has("lag_threshold")) {
                    configForSingleThread.lagThreshold = pluginObject.getLong("lag_threshold");
                }

                if (pluginObject.has("stack_interval")) {
                    configForSingleThread.stackInterval = pluginObject.getLong("stack_interval");
                }

                if (pluginObject.has("max_stack_duration")) {
                    configForSingleThread.maxStackDuration = pluginObject
                            .getLong("max_stack_duration");
                }

                // Reached only if every present key parsed. A malformed element is logged and
                // dropped while the caller moves on to the next one.
                pluginConfig.addConfigForSingleThread(configForSingleThread);
            } catch (Throwable t) {
                Logger.INSTANCE.e(TAG, "parseWorkTypeConfig, t: " + t);
            }
        }

        @Override
        public void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject) {
            super.parsePluginConfig(pluginConfig, pluginObject);

            WorkThreadLagConfig workThreadLagConfig = null;
            if (pluginConfig instanceof WorkThreadLagConfig) {
                workThreadLagConfig = (WorkThreadLagConfig) pluginConfig;
            }
            if (workThreadLagConfig == null) {
                return;
            }

            try {
                // 解析线程配置
                if (pluginObject.has("threads")) {
                    // A non-object element throws from getJSONObject and is caught below. That
                    // stops the remaining threads, while those added before it stay.
                    JSONArray threadsArray = pluginObject.getJSONArray("threads");
                    for (int i = 0; i < threadsArray.length(); i++) {
                        JSONObject configForSingleThread = threadsArray.getJSONObject(i);
                        parseConfigForSingleThread(workThreadLagConfig, configForSingleThread);
                    }
                }
            } catch (Throwable t) {
                Logger.INSTANCE.exception(TAG, "parsePluginConfig", t);
            }

        }
    }

    /**
     * 解析Looper插件的快速采样配置
     */
    static class LooperConfigParser extends DefaultPluginParser {

        @Override
        public void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject) {
            super.parsePluginConfig(pluginConfig, pluginObject);

            LooperPluginConfig looperPluginConfig = null;
            if (pluginConfig instanceof LooperPluginConfig) {
                looperPluginConfig = (LooperPluginConfig) pluginConfig;
            }

            if (looperPluginConfig == null) {
                return;
            }

            try {
                // Unlike the other parsers, an absent key here resets the field to a default (0,
                // true, false). Each parse therefore fully redefines these three values.
                if (pluginObject.has("quick_trace_ratio")) {
                    // 卡顿上报后, 打开快速采样抓取模式的采样率
                    looperPluginConfig.setQuickTraceRatio((float) pluginObject.getDouble(
                            "quick_trace_ratio"));
                } else {
                    // 默认为0
                    looperPluginConfig.setQuickTraceRatio(0.f);
                }

                if (pluginObject.has("quick_trace_record")) {
                    // 是否要对查找的堆栈记录执行时间
                    looperPluginConfig.setRecordTime(pluginObject.getBoolean("quick_trace_record"));
                } else {
                    // 默认为true
                    looperPluginConfig.setRecordTime(true);
                }

                if (pluginObject.has("quick_trace_protect")) {
                    // 是否开启快速采样的保护
                    looperPluginConfig
                            .setEnableProtect(pluginObject.getBoolean("quick_trace_protect"));
                } else {
                    // 默认为false
                    looperPluginConfig.setEnableProtect(false);
                }
            } catch (Throwable t) {
                Logger.INSTANCE.e(TAG, "LooperConfigParser, t: " + t);
            }
        }
    }

    /**
     * mEnableProtect persists on this single shared instance between parses. It starts false, so
     * protection is off until a config turns it on.
     */
    static class LauncherConfigParser extends DefaultPluginParser {
        boolean mEnableProtect = false;

        /**
         * Persists an editor. Off the main thread it commits synchronously and returns commit's
         * result. On the main thread it calls apply and returns true without waiting for the disk
         * write. If either path throws, it traces the error and commits as a fallback.
         */
        @HookCaller("commit")
        @ImplementedInterface(scope = Scope.ALL,
                value = "android.content.SharedPreferences$Editor")
        @Skip({"com.tencent.submarine.aoputil.thread.ThreadHooker", "com.tencent.rfix+", "com.tencent.tinker+",
                "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
        public static boolean INVOKEINTERFACE_com_tencent_rmonitor_base_config_impl_ConfigParserImplV7$LauncherConfigParser_com_tencent_submarine_aoputil_CommonWeaver_commit(SharedPreferences.Editor editor) {

            try {
                // 非主线程直接 commit，主线程改用 apply
                boolean isNotMainThread = Looper.myLooper() != Looper.getMainLooper();
                if (isNotMainThread) {
                    return editor.commit();
                } else {
                    Log.d("CommonWeaver", "hookSPEditCommit success");
                    editor.apply();
                    return true;
                }
            } catch (Exception e) {
                SimpleTracer.throwOrTrace("CommonWeaver", "hookSPEditCommit", "", e);
                return editor.commit();
            }
        }

        /*
            判断上一次启动监控是否安全：
            保护模式不开启，认为上次启动监控一定安全；
            保护模式开启，根据上次启动是否被标记为安全，决定是否记录失败次数。最终决定当前启动监控是否要执行。
         */
        private boolean isLastLaunchMonitorUnSafe() {
            // 保护模式不开启，认为上次启动监控一定安全
            if (!mEnableProtect) {
                // With protection off, SharedPreferences are neither read nor written.
                return false;
            }
            // Starts as unsafe, so if the SharedPreferences access throws, this launch's
            // monitoring is skipped.
            boolean result = true;

            try {
                // 保护模式开启，根据上次启动是否安全, 决定是否记录失败次数
                SharedPreferences sharedPreferences = BaseInfo.sharePreference;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // An absent flag reads as false, so a launch counts as unsafe until something
                // stores true.
                boolean isLaunchSafe = sharedPreferences.getBoolean("launcher_is_safe", false);
                if (!isLaunchSafe) { // sp里初始值是 false，未被置为 true 前都视为不安全
                    // 上次启动监控未成功，视为不安全
                    int unSafeCount =
                            sharedPreferences.getInt("launcher_not_safe_count", 0);

                    unSafeCount += 1; // 记录次数+1
                    // 失败次数超过阈值，则放弃启动监控
                    result = unSafeCount > 4;

                    editor.putInt("launcher_not_safe_count", unSafeCount);
                } else {
                    // 上次启动监控成功，设置为安全
                    editor.putInt("launcher_not_safe_count", 0);
                    // A safe previous launch clears the counter and always allows monitoring.
                    result = false; // 上次 OK， 本次一定能执行
                }

                // Both branches persist their counter change through the same helper.
                INVOKEINTERFACE_com_tencent_rmonitor_base_config_impl_ConfigParserImplV7$LauncherConfigParser_com_tencent_submarine_aoputil_CommonWeaver_commit(editor);

            } catch (Throwable t) {
                Logger.INSTANCE.e(TAG, "isLastLaunchMonitorUnSafe, t: " + t);
            }
            return result;
        }

        // 是否设置保护模式
        private void parseLaunchConfigInfo(JSONObject pluginObject) {
            try {
                if (pluginObject.has("enable_protect")) {
                    // Runs before scheduleNextLaunchMonitor, so the protect flag from this same
                    // JSON decides the safety check. An absent key keeps the previous value and
                    // leaves the marker file alone.
                    mEnableProtect = pluginObject.getBoolean("enable_protect");
                    if (mEnableProtect) {
                        AppLaunchMonitorInstaller.createFile("RMonitor_enable_protect");
                    } else {
                        AppLaunchMonitorInstaller.deleteFile("RMonitor_enable_protect");
                    }
                }
            } catch (Throwable t) {
                Logger.INSTANCE.e(TAG, "LauncherConfigParser, parseLaunchConfigInfo, t: " + t);
            }
        }

        // 创建下次启动监控标记 + 更新 sp 值
        private void scheduleNextLaunchMonitor(JSONObject pluginObject) {
            try {
                // Without an "enabled" key, the launch monitor marker file is left as it is.
                if (pluginObject.has("enabled")) {
                    // 是否开启启动监控
                    boolean enabled = pluginObject.getBoolean("enabled");
                    if (enabled) {
                        // 保护模式开启，则需要判断上次启动监控是否安全，如果安全，则可以继续本次；否则放弃本次
                        if (isLastLaunchMonitorUnSafe()) {
                            // Removing the marker means the next launch runs without launch
                            // monitoring.
                            AppLaunchMonitorInstaller.deleteFile("RMonitor_launch_monitor");
                            return;
                        }

                        // 保护模式开启，需要修改 sp 值为 false，本次启动是否安全还需要进一步确认
                        if (mEnableProtect) {
                            // Sets the flag to false before this launch's monitoring runs. If
                            // nothing stores true afterwards, the next parse counts this launch as
                            // a failure.
                            SharedPreferences.Editor editor = BaseInfo.sharePreference.edit();
                            editor.putBoolean("launcher_is_safe", false);
                            INVOKEINTERFACE_com_tencent_rmonitor_base_config_impl_ConfigParserImplV7$LauncherConfigParser_com_tencent_submarine_aoputil_CommonWeaver_commit(editor);
                        }

                        // 创建启动监控标记
                        AppLaunchMonitorInstaller.createFile("RMonitor_launch_monitor");
                    } else {
                        // 删除启动监控标记
                        AppLaunchMonitorInstaller.deleteFile("RMonitor_launch_monitor");
                    }

                }
            } catch (Throwable t) {
                Logger.INSTANCE.e(TAG, "LauncherConfigParser, scheduleNextLaunchMonitor, t: " + t);
            }
        }
        @Override
        public void parsePluginConfig(RPluginConfig pluginConfig, JSONObject pluginObject) {
            try {
                // Outside the main process the whole launch config is ignored, including the
                // common fields set by the default parser.
                if (pluginObject != null && ProcessUtil.isMainProcess(BaseInfo.app)) {
                    // 其他配置
                    super.parsePluginConfig(pluginConfig, pluginObject);

                    // 是否设置保护模式
                    parseLaunchConfigInfo(pluginObject);

                    // 创建下次启动监控标记 + 更新 sp 值
                    scheduleNextLaunchMonitor(pluginObject);
                }
            } catch (Throwable t) {
                Logger.INSTANCE.e(TAG, "LauncherConfigParser, parsePluginConfig t: " + t);
            }

        }
    }
}
