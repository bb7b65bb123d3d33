/*
 * String codes used by the linkage splash reports, grouped by the event field they fill. Most
 * groups are numeric strings sent as the values of state, failedReason, endStatus, buttonState or
 * clickArea. Location instead holds the two words that doSplashVolumeButtonReport compares against
 * to choose between focus and splash order data.
 */
package com.tencent.qqlive.qadsplash.splash.linkage.report;

public interface SplashLinkageParams {

    /**
     * Values for the state field of the QAdSplashLinkageShowState event. The codes run from "1" to
     * "16" and must stay distinct so that reports can be told apart.
     */
    interface ShowState {
        String START_HOME = "1";
        String WELCOME_PAGE_EXIT_1 = "2";
        String WELCOME_PAGE_EXIT_2 = "3";
        String WELCOME_PAGE_EXIT_3 = "4";
        String CALL_EXIT = "5";
        String RUNNABLE_FROM_SPLASH_EXIT = "6";
        String HOME_NOT_COMPLETED = "7";
        String HOME_COMPLETED = "8";
        String LISTENER_IS_NULL = "9";
        String INSERT_SUCCEED = "10";
        String ORIGINAL_REPORT = "11";
        String SPLASH_FINISH = "12";
        String WELCOME_IS_GONE = "13";
        String RUNNABLE_NOT_FROM_SPLASH_EXIT = "14";
        String RUNNABLE_FROM_KILL_SPLASH_EXIT = "15";
        String ORIGINAL_REPORT_WITH_URL = "16";
    }

    interface InsertFailedReason {
        String LINKAGE_REQUEST_FAILED = "1";
        String FOCUS_VIEW_NULL = "2";
        String OTHER = "3";
    }

    interface EndStatus {
        String OPEN_LANDING_PAGE = "1";
        String USER_SKIP = "2";
        String OTHER = "3";
    }

    /**
     * Only FOCUS is compared in code. Any other value, including SPLASH, reports splash order
     * data.
     */
    interface Location {
        String SPLASH = "splash";
        String FOCUS = "focus";
    }

    interface ButtonState {
        String SOUND_ON = "1";
        String SOUND_OFF = "2";
    }

    interface FocusClickArea {
        String ACTION_BUTTON = "1";
        String MASK_LOGO = "2";
        String MASK_BUTTON = "3";
    }

    /**
     * Reasons passed to doAnimationFailedReport. Only the first reason sent per instance is
     * reported, so the order of calls decides which code appears.
     */
    interface AnimationFailedReason {
        String USER_CLICK_SPLASH = "1";
        String OPERATION_CONFIG = "2";
        String FOCUS_VIEW_NOT_READY = "3";
        String IMAGE_DOWNLOAD_FAILED = "4";
        String USER_CLICK_SKIP = "5";
        String FOCUS_AD_NOT_INSERTED = "6";
        String NOT_INSERT_TO_FIRST_FRAME = "7";
    }
}
