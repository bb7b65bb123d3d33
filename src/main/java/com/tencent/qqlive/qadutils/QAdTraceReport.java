/*
 * Sends splash-linkage trace events as one named report, away from the calling thread. trace puts
 * four values into a map under the key names in REPORTPARAMS: event code, launch way, splash card
 * group id and focus order id. It then passes that map with the report id to
 * QAdVideoReportUtils.reportEvent on the IO executor. EVENT holds the numeric string codes that
 * callers pass as the event, grouped by stage. These are splash display and linkage requests
 * (201–209), carousel listener registration (211–215), VR and CGI exposure (221–240), carousel
 * view clearing (241–244), carousel binding and insertion (251–264), and home display and data
 * clearing (271–275). EVENT's @StringDef names the codes it accepts.
 */
package com.tencent.qqlive.qadutils;

import androidx.annotation.StringDef;

import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;

import java.util.HashMap;
import java.util.Map;

public class QAdTraceReport {
    private static final String TAG = "QAdTraceReport";

    /**
     * 在IO线程异步上报trace事件
     *
     * @param event    上报事件，QAdParamsEvent
     * @param launch   冷热启动，launchWay
     * @param groupId  卡片gid，QAdSelectId
     * @param AdSelect 服务的orderId，QAdRequestId
     */
    public static void trace(String event, String launch, String groupId, String AdSelect) {
        // Everything, including building the map, runs inside the IO task. trace returns at once
        // and reports no result, so callers cannot learn whether sending worked.
        QAdThreadManager.INSTANCE.execIo(() -> {
            // Each call gets a new map, so concurrent tasks share no state. A null argument, such
            // as a missing focus order id, is stored as a null value, which HashMap allows.
            Map<String, String> extParams = new HashMap<>();
            extParams.put(REPORTPARAMS.EVENT, event);
            extParams.put(REPORTPARAMS.LAUNCH, launch);
            extParams.put(REPORTPARAMS.SELECT_ID, groupId);
            extParams.put(REPORTPARAMS.REQUEST_ID, AdSelect);
            // REPORT_ID names the report, and the four map entries are its parameters. An event is
            // sent as a single report carrying all four values.
            QAdVideoReportUtils.reportEvent(REPORTPARAMS.REPORT_ID, extParams);
        });
    }

    /**
     * This holds string constants only. Interface fields are implicitly public static final, and
     * the annotation type itself is package-private, so only code in this package can use these
     * names.
     */
    @interface REPORTPARAMS {
        /** 属性id */
        String REPORT_ID = "QAdSplashTrace";
        /** 上报事件参数*/
        String EVENT = "QAdParamsEvent";
        /** 冷热启*/
        String LAUNCH = "launchWay";
        /** 卡片gid*/
        String SELECT_ID = "QAdSelectId";
        /** 服务的orderId*/
        String REQUEST_ID = "QAdRequestId";
    }

    /**上报事件参数*/
    @StringDef({EVENT.SHOW_SPLASH_AD_HAS_LINK, EVENT.SHOW_SPLASH_AD_HAS_FOCUS_ID,
            EVENT.SHOW_SPLASH_AD_EXPOSE, EVENT.SHOW_HOME_FRAGMENT, EVENT.REGISTER_CAROUSE_EVENT_LISTENER,
            EVENT.UNREGISTER_CAROUSE_EVENT_LISTENER, EVENT.LINK_FOCUS_VR_EXPOSE_START,
            EVENT.LINK_FOCUS_VR_EXPOSE_SUCCESS, EVENT.HAS_LINK_NO_LINK_LIST,
            EVENT.LINK_FOCUS_CGI_EXPOSE_START, EVENT.LINK_FOCUS_CGI_EXPOSE_NULL, EVENT.LINK_FOCUS_CGI_EXPOSE_OTHER,
            EVENT.LINK_FOCUS_CGI_EXPOSE_START_NULL, EVENT.LINK_FOCUS_CGI_EXPOSE_START_REPORT,
            EVENT.LINK_FOCUS_CGI_EXPOSE_SUCCESS, EVENT.LINK_FOCUS_CGI_EXPOSE_EMPTY,
            EVENT.LINK_FOCUS_CGI_EXPOSE_START_REPORT_URL, EVENT.LINK_FOCUS_CGI_EXPOSE_START_REPORT_URL_ERR,
            EVENT.CAROUSE_EVENT, EVENT.CAROUSE_EVENT_VM_VALID, EVENT.CAROUSE_EVENT_CHANNEL, EVENT.CAROUSE_EVENT_BEFORE_BIND_DATA,
            EVENT.CAROUSE_EVENT_CHANNEL_NO_CELLS, EVENT.CAROUSE_EVENT_TARGET_CELLS_NULL, EVENT.CAROUSE_EVENT_INSERT_START,
            EVENT.CAROUSE_EVENT_INSERT_SUCCESS, EVENT.CAROUSE_EVENT_VIEW, EVENT.CLEAR_CAROUSE_BRIDGE, EVENT.CLEAR_CAROUSE_RAFT_POSTER,
            EVENT.CLEAR_CAROUSE_POSTER, EVENT.CLEAR_CAROUSE_CHANNEL_CHANGE, EVENT.HAS_LINK_NO_LINK_LIST_SEND_REQUEST,
            EVENT.HAS_LINK_NO_LINK_LIST_SEND_REQUEST_RESPONSE, EVENT.HAS_LINK_NO_LINK_LIST_SEND_REQUEST_RESPONSE_SUCCESS,
            EVENT.UNREGISTER_CAROUSE_EVENT_LISTENER_NO_VIEW, EVENT.UNREGISTER_CAROUSE_EVENT_LISTENER_NO_EXPOSE_VR,
            EVENT.UNREGISTER_CAROUSE_EVENT_LISTENER_NO_EXPOSE_CGI, EVENT.REBIND_VIEW_MODEL, EVENT.REBIND_VIEW_MODE_LINK_VIEW_NULL,
            EVENT.REBIND_VIEW_MODE_FOCUS_VIEW_NULL, EVENT.REBIND_VIEW_MODE_SUCCESS, EVENT.CAROUSE_EVENT_APPEND_CELL_LIST, EVENT.CAROUSE_EVENT_SEND_HOME_SHOW,
            EVENT.CAROUSE_EVENT_SEND_BEFORE_BIND_DATA, EVENT.CLEAR_DATA_WHEN, EVENT.CLEAR_DATA_WHEN_NO_VIEW, EVENT.CLEAR_DATA_WHEN_NO_EXPOSE
    })
    public @interface EVENT {
        /** 动态闪屏-开屏广告有焦点ID*/
        String SHOW_SPLASH_AD_HAS_FOCUS_ID = "202";
        /** 动态闪屏-开屏广告有联动卡片gid*/
        String SHOW_SPLASH_AD_HAS_LINK = "201";
        /** 动态闪屏-开屏广告曝光*/
        String SHOW_SPLASH_AD_EXPOSE = "203";
        /** 动态闪屏-首页展示*/
        String SHOW_HOME_FRAGMENT = "204";
        /** 动态闪屏-linkAdOrderInfoList为空*/
        String HAS_LINK_NO_LINK_LIST = "206";
        /** 动态闪屏2期-请求CGI*/
        String HAS_LINK_NO_LINK_LIST_SEND_REQUEST = "207";
        /** 动态闪屏2期-CGI响应*/
        String HAS_LINK_NO_LINK_LIST_SEND_REQUEST_RESPONSE = "208";
        /** 动态闪屏2期-CGI响应且成功回调*/
        String HAS_LINK_NO_LINK_LIST_SEND_REQUEST_RESPONSE_SUCCESS = "209";
        /** 动态闪屏VR-开始曝光上报VR*/
        String LINK_FOCUS_VR_EXPOSE_START = "221";
        /** 动态闪屏-VR曝光成功*/
        String LINK_FOCUS_VR_EXPOSE_SUCCESS = "224";
        /** 动态闪屏CGI-linkAdOrderInfoList为空*/
        String LINK_FOCUS_CGI_EXPOSE_NULL = "232";
        /** 动态闪屏CGI-linkAdOrderInfoList不为空*/
        String LINK_FOCUS_CGI_EXPOSE_OTHER = "235";
        /** 动态闪屏CGI-开始上报CGI*/
        String LINK_FOCUS_CGI_EXPOSE_START = "236";
        /** 动态闪屏CGI-开始上报reportUrl*/
        String LINK_FOCUS_CGI_EXPOSE_START_REPORT = "237";
        /** 动态闪屏CGI-开始上报reportUrl*/
        String LINK_FOCUS_CGI_EXPOSE_START_REPORT_URL = "238";
        /** 动态闪屏CGI-上报reportUrl报错*/
        String LINK_FOCUS_CGI_EXPOSE_START_REPORT_URL_ERR = "239";
        /** 动态闪屏CGI-开始上报reportUrl*/
        String LINK_FOCUS_CGI_EXPOSE_START_REPORTURL = "240";
        /** 动态闪屏维度，开始上报CGI，但是数据存在问题*/
        String LINK_FOCUS_CGI_EXPOSE_START_NULL = "231";
        /** CGI上报数据为空*/
        String LINK_FOCUS_CGI_EXPOSE_EMPTY = "234";
        /** 动态闪屏CGI曝光成功*/
        String LINK_FOCUS_CGI_EXPOSE_SUCCESS = "233";
        /** 动态闪屏carouseEvent事件上报*/
        String CAROUSE_EVENT = "251";
        /** 动态闪屏carouseEvent对象注册*/
        String REGISTER_CAROUSE_EVENT_LISTENER = "211";
        /** 动态闪屏carouseEvent对象解除注册*/
        String UNREGISTER_CAROUSE_EVENT_LISTENER = "212";
        /** CAROUSE上报viewModel有效*/
        String CAROUSE_EVENT_VM_VALID = "253";
        /** CAROUSE上报执行到onBindViewHolder方法*/
        String CAROUSE_EVENT_CHANNEL = "254";
        /** CAROUSE上报在onBindViewHolder方法中原始数据型卡片为空*/
        String CAROUSE_EVENT_CHANNEL_NO_CELLS = "255";
        /** CAROUSE上报在insertCellList方法中targetCellList为空*/
        String CAROUSE_EVENT_TARGET_CELLS_NULL = "259";
        /** CAROUSE上报在insertCellList方法*/
        String CAROUSE_EVENT_BEFORE_BIND_DATA = "252";
        /** CAROUSE上报在insertCellList方法*/
        String CAROUSE_EVENT_INSERT_START = "256";
        /** CAROUSE上报在insertCellList方法*/
        String CAROUSE_EVENT_INSERT_SUCCESS = "257";
        /** CAROUSE上报在onBindViewHolder方法调用bindVideoTemModel方法或bindViewModel*/
        String CAROUSE_EVENT_VIEW = "258";
        /** 清除carouseEvent桥临时视图*/
        String CLEAR_CAROUSE_BRIDGE = "241";
        /** 清除carouseEvent海报临时视图*/
        String CLEAR_CAROUSE_POSTER = "243";
        /** 清除carouseEvent raft海报临时视图*/
        String CLEAR_CAROUSE_RAFT_POSTER = "242";
        /** 切tab清除carouseEvent临时视图*/
        String CLEAR_CAROUSE_CHANNEL_CHANGE = "244";
        /** CAROUSE上报在unBindViewHolder方法中没有恢复视图*/
        String UNREGISTER_CAROUSE_EVENT_LISTENER_NO_VIEW = "213";
        /** CAROUSE上报在onPause方法没有上报VR*/
        String UNREGISTER_CAROUSE_EVENT_LISTENER_NO_EXPOSE_VR = "214";
        /** CAROUSE上报在onPause方法没有上报CGI*/
        String UNREGISTER_CAROUSE_EVENT_LISTENER_NO_EXPOSE_CGI = "215";
        /** onBindViewModel方法*/
        String REBIND_VIEW_MODEL = "261";
        /** onBindViewModel方法中先将链接type控件view置空*/
        String REBIND_VIEW_MODE_LINK_VIEW_NULL = "262";
        /** onBindViewModel方法中先将主体type控件view置空*/
        String REBIND_VIEW_MODE_FOCUS_VIEW_NULL = "263";
        /** onBindViewModel方法中bindViewModel执行结束*/
        String REBIND_VIEW_MODE_SUCCESS = "264";
        /** CAROUSE上报追加卡片列表*/
        String CAROUSE_EVENT_APPEND_CELL_LIST = "260";
        /** CAROUSE上报在主页面onResume方法调用CAROUSE上报*/
        String CAROUSE_EVENT_SEND_HOME_SHOW = "271";
        /** CAROUSE上报在onBindViewHolder方法中发给运营数据*/
        String CAROUSE_EVENT_SEND_BEFORE_BIND_DATA = "272";
        /** 清除可能存在的上次退出应用时的数据*/
        String CLEAR_DATA_WHEN = "273";
        /** clearData时没有视图*/
        String CLEAR_DATA_WHEN_NO_VIEW = "274";
        /** clearData时没有曝光*/
        String CLEAR_DATA_WHEN_NO_EXPOSE = "275";
    }
}
