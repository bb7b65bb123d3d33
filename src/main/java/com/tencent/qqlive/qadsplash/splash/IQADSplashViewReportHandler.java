package com.tencent.qqlive.qadsplash.splash;

/**
 * Sends the reports of a splash view (exposure, click, skip); handed through the splash
 * presenters to their listeners.
 */
public interface IQADSplashViewReportHandler {
}
