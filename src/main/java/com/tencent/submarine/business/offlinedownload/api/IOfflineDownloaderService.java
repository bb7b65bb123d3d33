package com.tencent.submarine.business.offlinedownload.api;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

import java.util.List;
import java.util.Map;

/**
 * 离线缓存下载Service，提供添加、删除、查询下载任务功能
 */
public interface IOfflineDownloaderService {
    /**
     * 设置全局下载监听器
     *
     * @param downloadChangeListener 下载监听器
     */
    void setDownloadListener(OfflineDownloadListener downloadChangeListener);

    /**
     * 启动缓存下载
     *
     * @param vid               vbVideo的id
     * @param definition        视频下载的清晰度
     * @param isAutoDownload    是否自动下载
     * @param checkNetwork      是否需要检查网络
     * @param needVideoAllFiles 是否需要下载整个视频文件
     * @param extParamMap       下载任务的额外参数
     */
    void startDownload(String vid, String definition, boolean isAutoDownload, boolean checkNetwork, boolean needVideoAllFiles, Map<String, String> extParamMap);

    /**
     * 继续下载
     *
     * @param vid          vbVideo的id
     * @param definition   下载任务的definition
     * @param isUserAction 是否由用户主动触发
     * @param extParamMap  下载任务的额外参数
     */
    void resumeDownload(String vid, String definition, boolean isUserAction, Map<String, String> extParamMap);

    /**
     * 停止下载
     *
     * @param vid        vbVideo的id
     * @param definition 下载的清晰度
     */
    boolean stopDownload(String vid, String definition);

    /**
     * 删除下载
     *
     * @param vid        vbVideo的id
     * @param definition 视频定义
     */
    boolean removeDownload(String vid, String definition);

    /**
     * 根据id和definition获取下载record
     *
     * @param cid        vbVideo的id
     * @param definition 视频定义
     */
    IVBDownloadRecord queryDownload(String cid, String definition);

    /**
     * 设置是否允许下载
     *
     * @param canDownloadAndPlay 是否允许下载
     */
    void setCanDownloadAndPlay(boolean canDownloadAndPlay);

    /**
     * 下载event上报
     *
     * @param eventID 事件类型
     */
    void pushEvent(int eventID);

    /**
     * 设置多开下载允许数
     */
    void setOfflineDownloadMultCount(int multCount);

    /**
     * 用户数据变更
     */
    void setUserData(Map<String, Object> userData);

    /**
     * 获取未完成的下载记录
     *
     * @return 下载记录列表
     */
    List<IVBDownloadRecord> getUnFinishedRecords();

    /**
     * 设置尝试加速
     *
     * @param tryAccelerate 是否尝试加速
     */
    void setTryAccelerate(boolean tryAccelerate);

    /**
     * Takes an int, not a boolean. OfflineDownloadManager forwards its own argument here without
     * changing it.
     */
    void startUpdateRecordByIndex(int bAllowDownloadIn4G);

    /**
     * 设置cookie信息
     */
    void setCookie(String cookie);

    /**
     * 设置upc信息
     */
    void setUpc(String upc);

    /**
     * 添加缓存目录，需要添加调用removeVideoStorage方法移除该路径
     *
     * @param id 用户自定义或路径默认值
     * @param path 下载目录根
     */
    void setVideoStorage(String id, String path);

    /**
     * 移除某个缓存目录
     */
    void removeVideoStorage(String id);

    /**
     * 切换某个存储目录作为当前目录,新任务将会下载到该路径中。
     */
    void switchVideoStorage(String id);

    /**
     * OfflineDownloadManager.deinit only calls through to this. It does not reset the manager's
     * singleton, so later calls still reach this same service instance.
     */
    void deinit();

    /**
     * 获取组件版本信息
     */
    String getCompVersion();

}
