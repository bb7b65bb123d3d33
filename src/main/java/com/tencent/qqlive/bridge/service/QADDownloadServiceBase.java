/*
 * Bridges ad SDK download requests to a host-supplied download engine. The SDK calls the final
 * QAdAppInfo overloads, which convert the info to QADDownloadParams and pass it to the abstract
 * methods the host implements. The single callback object returned by getQADApkDownloadCallback
 * holds the listeners. The constructor pre-registers the installed-APK manager and the download
 * reporter on it, and these back getInstalledApkList and getDownloadAppInfo.
 */
package com.tencent.qqlive.bridge.service;

import android.content.Context;

import com.tencent.qqlive.bridge.common.download.QADApkDownloadCallback;
import com.tencent.qqlive.bridge.common.download.QADApkDownloadReportManager;
import com.tencent.qqlive.bridge.common.download.QADApkDownloadUtils;
import com.tencent.qqlive.bridge.common.download.QADDownloadInfo;
import com.tencent.qqlive.bridge.common.download.QADInstalledApkManager;
import com.tencent.qqlive.bridge.info.download.QADApkQueryParams;
import com.tencent.qqlive.bridge.info.download.QADDownloadParams;
import com.tencent.qqlive.bridge.listener.IQADApkDownloadInfoCallback;
import com.tencent.qqlive.bridge.listener.IQADApkDownloadListener;
import com.tencent.qqlive.qadreport.adaction.downloadaction.QAdAppInfo;

import java.util.List;

/**
 * AD的业务方须实现这个类，以下统称下载模块提供方(Apk Download Provider)。用于给AD SDK提供下载模块功能，以及下载事件的监听。
 */
public abstract class QADDownloadServiceBase extends QADServiceBase {
    private QADInstalledApkManager mInstalledApkManager;
    private QADApkDownloadReportManager mDownloadReporter;

    /**
     * Initialized as a field, so it already exists when the constructor body calls
     * registerListener.
     */
    private QADApkDownloadCallback mApkDownLoadCallback = new QADApkDownloadCallback();

    public QADDownloadServiceBase(Context context) {
        mInstalledApkManager = new QADInstalledApkManager(context);
        // These flags are read once, during construction. Overrides run before the subclass's own
        // fields are set, so they must not depend on them.
        mDownloadReporter = new QADApkDownloadReportManager(enableInnerReport(), enableSpaReport());
        registerListener();
    }

    /**
     * 是否开启内部上报（默认开启）
     */
    protected boolean enableInnerReport() {
        return true;
    }

    /**
     * 是否开启直通车上报（默认关闭）
     */
    protected boolean enableSpaReport() {
        return false;
    }

    /**
     * 开始下载apk
     * @param param 下载参数
     */
    protected abstract void startDownloadApk(QADDownloadParams param);

    /**
     * 暂停下载apk
     *
     * @param param 下载参数
     */
    protected abstract void pauseDownloadApk(QADDownloadParams param);

    /**
     * 查询应用下载信息，结果通过 {@link IQADApkDownloadInfoCallback} 返回。
     *
     * @param queryParams 查询参数{@link QADApkQueryParams}
     */
    public abstract void queryApkDownloadInfo(QADApkQueryParams queryParams,
                                              IQADApkDownloadInfoCallback listener);

    /**
     * 注册内部的下载监听{@link IQADApkDownloadListener}
     */
    private void registerListener() {
        registerApkDownloadListener(mInstalledApkManager);
        registerApkDownloadListener(mDownloadReporter);
    }

    /**
     * Returns null when the reporter has no entry for this md5, for example when the download was
     * not started through startDownloadApk(QAdAppInfo).
     */
    public final QAdAppInfo getDownloadAppInfo(String md5) {
        QADDownloadInfo downloadInfo = mDownloadReporter.getDownloadInfo(md5);
        if (downloadInfo != null) {
            return downloadInfo.mAppInfo;
        }
        return null;
    }

    public final List<String> getInstalledApkList() {
        return mInstalledApkManager.getInstalledApkList();
    }

    /**
     * The single callback object that registerApkDownloadListener and
     * unregisterApkDownloadListener add to and remove from.
     */
    public final IQADApkDownloadListener getQADApkDownloadCallback() {
        return mApkDownLoadCallback;
    }

    public final void pauseDownloadApk(QAdAppInfo appInfo) {
        pauseDownloadApk(QADApkDownloadUtils.buildDownloadParam(appInfo));
    }

    public final void registerApkDownloadListener(IQADApkDownloadListener listener) {
        mApkDownLoadCallback.registerApkDownloadListener(listener);
    }

    /**
     * The app info is recorded with the reporter before the host starts the download, so
     * getDownloadAppInfo can resolve it by md5 from that point on.
     */
    public final void startDownloadApk(QAdAppInfo appInfo) {
        mDownloadReporter.setDownloadInfo(appInfo);
        startDownloadApk(QADApkDownloadUtils.buildDownloadParam(appInfo));
    }

    public final void unregisterApkDownloadListener(IQADApkDownloadListener listener) {
        mApkDownLoadCallback.unregisterApkDownloadListener(listener);
    }

}
