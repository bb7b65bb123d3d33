/*
 * Turns one pb request's report params into a string map and sends it under its page's event, main
 * feeds or find movie. Both public methods share report and differ only in the event id.
 */
package com.tencent.submarine.business.servicereport;

import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.servicereport.entity.PBRequestReportParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how a page's pb request went (elapsed_time, err_code, err_msg, as RequestTimeRecorder names them).
 */
public class ServiceReportHelper {
    private static final String EVENT_MAIN_FEEDS = "main_feeds_request";
    private static final String EVENT_FIND_MOVIE = "find_movie_request";

    public static void doMainFeedsReport(PBRequestReportParams params) {
        report(EVENT_MAIN_FEEDS, params);
    }

    public static void doFindMovieReport(PBRequestReportParams params) {
        report(EVENT_FIND_MOVIE, params);
    }

    private static void report(String eventId, PBRequestReportParams params) {
        Map<String, String> map = new HashMap<>();
        // The request type and time cost are written as decimal strings; the error code and
        // message go in as given.
        map.put("request_type", String.valueOf(params.getRequestType()));
        map.put("elapsed_time", String.valueOf(params.getTimeCost()));
        map.put("err_code", params.getErrorCode());
        map.put("err_msg", params.getErrorMsg());
        VideoReportUtils.reportEvent(eventId, map);
    }
}
