/*
 * Holds the Beacon app key, event codes and parameter keys used when building quality reports.
 * QualityReport sends these strings exactly as written, so renaming a value changes the code or
 * key in reported data. Start and end markers group the launch timing, async task, OOM and
 * activity recreation keys. The rest are standalone event codes and business error values.
 */
package com.tencent.submarine.business.qualityreport;

/**
 * @Description: 质量监控上报Key
 */
public class QualityReportConstants {
    /**
     * Default app key: the two-argument reportQualityEvent passes it for every event, while the
     * three-argument overload lets a caller report under a different key.
     */
    public static final String QUALITY_APP_KEY = "YOUR_BEACON_APP_KEY";//App申请的质量监控组件的KEY

    //=======================start=======================
    //上报方式：实时上报、上报数据名称：app_launch_finished
    public static final String QUALITY_EVENT_ID_APP_LAUNCH_TIME = "app_launch_finished";
    public static final String QUALITY_EVENT_PARAM_APPLICATION_LAUNCH = "application_launch";//启动开始
    public static final String QUALITY_EVENT_PARAM_APPLICATION_LAUNCH_FINISH = "application_launch_finish";//启动结束
    public static final String QUALITY_EVENT_PARAM_APP_LAUNCH_TAG = "app_launch_time_tag";//启动方式，冷启动/热启动 区分
    public static final String QUALITY_EVENT_PARAM_APP_LAUNCH_TIME = "app_launch_time_consuming";//启动耗时
    public static final String QUALITY_EVENT_PARAM_TVK_CACHE_NOT_NULL = "tvk_cache_not_null";//二次预热耗时
    public static final String QUALITY_EVENT_PARAM_TVK_CACHE_NULL = "tvk_cache_null";//一次预热耗时
    public static final String QUALITY_EVENT_PARAM_QR_SCAN_LAUNCH = "qr_scan_launch";//二维码扫码启动耗时
    public static final String QUALITY_EVENT_PARAM_OPEN_GALLERY = "open_gallery";//打开手机相册的耗时
    //=======================end=========================

    //=======================start=========================
    //请求任务检查
    public static final String QUALITY_EVENT_ID_ASYNC_TASK_CHECK = "aync_task_check";
    /**
     * Keys of the async task event, whose code is the constant just above; reportAsyncTaskStart
     * and reportAsyncTaskEnd both send task name and request id.
     */
    public static final String QUALITY_EVENT_PARAM_REQUEST_TASK_NAME = "request_task_name";//请求任务名称
    public static final String QUALITY_EVENT_PARAM_REQUEST_ID = "request_id";//请求Id
    /**
     * Only the start record carries the start time, and only the end record carries the end time.
     */
    public static final String QUALITY_EVENT_PARAM_REQUEST_START_TIME_MS = "request_start_time_ms";//请求开始时间
    public static final String QUALITY_EVENT_PARAM_REQUEST_END_TIME_MS = "request_end_time_ms";//请求结束时间
    /**
     * The start record always sends "0"; the end record sends end minus start, such as "350" for
     * start 1000 and end 1350.
     */
    public static final String QUALITY_EVENT_PARAM_REQUEST_SPEND_TIME_MS = "request_spend_time_ms";//请求从开始到结束的耗时时间
    /**
     * Sent only by reportAsyncTaskEnd, as the decimal form of its long error code.
     */
    public static final String QUALITY_EVENT_PARAM_ERROR_CODE = "error_code";//错误码
    //=======================end=========================


    //=======================start=========================
    //OOM监控上报
    //oom_catch 累计出现OOM的次数
    //    pss 内存错误时刻进程PSS的大小
    //    vss_size 内存错误时刻进程VSS的大小
    //    threads 内存错误时刻进程启动的线程数量
    //    fd 内存错误时刻进程打开的文件数量
    //    fd_max 内存错误时刻进程单独可以打开的文件数
    //    vss_peak 内存出现异常时刻历史最大内存占用
    //    native_heap 内存错误时刻进程Native堆大小
    //    native_allocate 内存错误时刻进程Native堆已分配大小
    //    native_free Native堆未分配大小
    public static final String QUALITY_EVENT_PARAM_OOM_CATCH = "oom_catch";
    /**
     * Parameter names for the memory figures described in the comment above. QualityReport does
     * not read these, so whoever builds the parameter map chooses which of them to fill.
     */
    public static final String QUALITY_EVENT_PARAM_OOM_PSS = "pss";
    public static final String QUALITY_EVENT_PARAM_OOM_VSS_SIZE = "vss_size";
    public static final String QUALITY_EVENT_PARAM_OOM_THREAD = "threads";
    public static final String QUALITY_EVENT_PARAM_OOM_FD = "fd";
    public static final String QUALITY_EVENT_PARAM_OOM_FD_MAX = "fd_max";
    public static final String QUALITY_EVENT_PARAM_OOM_VSS_PEAK = "vss_peak";
    public static final String QUALITY_EVENT_PARAM_OOM_NATIVE_HEAP = "native_heap";
    public static final String QUALITY_EVENT_PARAM_OOM_NATIVE_ALLOCATE = "native_allocate";
    public static final String QUALITY_EVENT_PARAM_OOM_NATIVE_FREE = "native_free";

    public static final String QUALITY_EVENT_PARAM_APPLICATION_CATCH_OOM = "application_catch_oom";
    public static final String QUALITY_EVENT_PARAM_APPLICATION_CATCH_OOM_IGNORE = "application_catch_oom_ignore";
    public static final String QUALITY_EVENT_PARAM_THREAD_HOOKER_CATCH_OOM = "thread_hooker_catch_oom";
    //=======================end=========================

    public static final String QUALITY_EVENT_PARAM_BUSINESS_ERROR = "business_error";

    public static final String QUALITY_EVENT_PARAM_VLBUNDLE_FAVORITE_ERROR = "vlbundle_favorite_error";
    public static final String QUALITY_EVENT_PARAM_VLBUNDLE_SEARCH_RESULT_ERROR = "vlbundle_search_result_error";

    /**
     * These BUSINESS_ERROR_ strings are plain values, sent exactly as written like every other
     * constant here.
     */
    public static final String BUSINESS_ERROR_CANT_FIND_VL_VIEW_PAGER_ID = "cant_find_vl_view_pager_resource";

    public static final String BUSINESS_ERROR_CANT_FIND_VL_ID = "cant_find_favorite_vl_id_resource";

    public static final String BUSINESS_ERROR_CANT_FIND_VL_FILTER_ID = "cant_find_vl_filter_id_resource";

    public static final String QUALITY_EVENT_VL_SEARCH_QUERY_TXT_ERROR = "vl_search_query_txt_error";

    public static final String BUSINESS_ERROR_CANT_FIND_VIDE_LIBRARY_LAYOUT = "cant_find_video_library_layout_resource";

    public static final String BUSINESS_ERROR_CANT_FIND_PERSONAL_LAYOUT = "cant_find_personal_layout_resource";

    public static final String BUSINESS_ERROR_CANT_FIND_SETTING_ABOUT_ID = "cant_find_setting_about_id_resource";

    public static final String BUSINESS_ERROR_CANT_FIND_SETTING_PRIVACY_ID = "cant_find_setting_privacy_id_resource";

    public static final String BUSINESS_ERROR_CANT_FIND_SEARCH_INPUT_LAYOUT = "cant_find_search_input_layout_resource";

    public static final String BUSINESS_ERROR_CANT_FIND_SETTING_CARRIER_ID = "cant_find_setting_carrier_id_resource";

    public static final String QUALITY_EVENT_REPORT_IN_NEW_THREAD = "report_in_new_thread_error";

    //=======================start=========================
    //HomeActivity 重复创建recreate主页面时发生的错误
    public static final String QUALITY_EVENT_PARAM_BUSINESS_ERROR_HOME_ACTIVITY_MULTI_CREATE_VALUE = "home_activity_multi_create";
    public static final String BUSINESS_ERROR_UI_STATE_ERROR_WHEN_VIDEO_CHANGE = "ui_state_error_when_video_change";
    //=======================end=========================

    public static final String QUALITY_EVENT_ID_LOAD_H5_REQUEST_ANDROID = "load_H5_request_android";

    /**
     * Keys of the 64-bit event; reportDeviceIs64Bit fills each with String.valueOf of a boolean,
     * giving "true" or "false".
     */
    public static final String QUALITY_EVENT_PARAM_DEVICE_IS64BIT = "tvs_device_is64bite";
    public static final String QUALITY_EVENT_PARAM_PROCESS_IS64BIT = "tvs_process_is64bite";

    /**
     * The only long constant here, so it fits where a long code is expected, such as the errorCode
     * argument of reportAsyncTaskEnd.
     */
    public static final long QUALITY_EVENT_VALUE_EXCEPTION_ERROR = 99999L;

    /**
     * Event code under which reportDeviceIs64Bit sends the two keys above.
     */
    public static final String QUALITY_EVENT_ID_IS64BIT = "event_device_is64bit";

    public static final String QUALITY_EVENT_ID_STAR_TRAIL_REPORT = "st_report";

    public static final String QUALITY_EVENT_LOCK_CLICK = "player_lock_click";

    public static final String QUALITY_EVENT_VALUE_TURING = "turing_request";

    public static final String QUALITY_EVENT_ID_TVS_IMAGE_DOWNLOAD_MEMORY = "tvs_image_download_memory";

    public static final String QUALITY_EVENT_ID_BUSINESS_ERROR_REPORT = "business_error_report";

    public static final String QUALITY_EVENT_ID_OFFLINE_PACKAGE_REQUEST_ANDROID = "offline_package_request_android";

    public static final String QUALITY_EVENT_ID_EXCHANGER_NAC_HTTPDNS_REPORT_ANDROID = "exchanger_nac_httpdns_report_android";

    public static final String QUALITY_EVENT_ID_PLAYING_ERROR_REPORT_ANDROID = "playing_error_report_android";

    public static final String QUALITY_EVENT_ID_PSS_VSS_REPORT_ANDROID = "pss_vss_report_android";

    /**
     * 上报daemon进程重启记录
     */
    public static final String QUALITY_EVENT_ID_DAEMON_RESTART_REPORT_ANDROID = "daemon_restart_report_android";
}
