/*
 * A process-wide facade over the offline download service. Each instance method forwards to a
 * service implementation created once in the private constructor. The constructor also attaches a
 * single listener aggregator to that service, so callers do not set the service listener
 * themselves; they add or remove IDownloadChangeListener instances on the aggregator instead.
 * Access goes through getInstance, which lazily builds the manager through the Singleton holder.
 * The static generateStartDownloadExtParamMap helper builds the ext map that is handed to
 * startDownload.
 */
package com.tencent.submarine.business.offlinedownload;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.business.offlinedownload.api.IDownloadChangeListener;
import com.tencent.submarine.business.offlinedownload.api.IOfflineDownloaderService;
import com.tencent.submarine.business.offlinedownload.impl.OfflineDownloadListenerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线缓存下载Service，提供添加、删除、查询下载任务功能
 */
public class OfflineDownloadManager {
    /**
     * create ignores the arguments passed in by Singleton and builds a manager with no parameters.
     */
    private static Singleton<OfflineDownloadManager> INSTANCE = new Singleton<OfflineDownloadManager>() {
        @Override
        protected OfflineDownloadManager create(final Object... objects) {
            return new OfflineDownloadManager();
        }
    };

    /**
     * Both fields are final and set only in the constructor, so every forwarded call reaches the
     * same service and the same listener aggregator.
     */
    private final IOfflineDownloaderService mOfflineDownloaderService;
    private final OfflineDownloadListenerImpl mOfflineDownloadListener;


    private OfflineDownloadManager() {
        mOfflineDownloaderService = new OfflineDownloaderServiceImpl();
        mOfflineDownloadListener = new OfflineDownloadListenerImpl();
        // The aggregator is handed to the service here, once. Later listener changes go to the
        // aggregator, not to the service.
        mOfflineDownloaderService.setDownloadListener(mOfflineDownloadListener);
    }

    public static OfflineDownloadManager getInstance() {
        return INSTANCE.get();
    }

    /**
     * 设置下载监听，可以实现监听下载信息回调等。
     */
    public void setDownloadListener(IDownloadChangeListener downloadChangeListener) {
        // This calls the same aggregator method as registerDownloadListener, so the two entry
        // points behave alike and do not replace the service's listener.
        mOfflineDownloadListener.registerDownloadListener(downloadChangeListener);
    }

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
    public void startDownload(String vid, String definition, boolean isAutoDownload, boolean checkNetwork, boolean needVideoAllFiles, Map<String, String> extParamMap) {
        mOfflineDownloaderService.startDownload(vid, definition, isAutoDownload, checkNetwork, needVideoAllFiles, extParamMap);
    }

    /**
     * 启动缓存下载
     */
    public void startDownload(String vid, String definition, Map<String, String> extParamMap) {
        // Shorthand for a plain start: not automatic, no network check, and the whole set of video
        // files is not required.
        startDownload(vid, definition, false, false, false, extParamMap);
    }


    /**
     * 继续下载
     */
    public void resumeDownload(String vid, String definition, boolean fromUser, Map<String, String> extParamMap) {
        // fromUser is passed on as the service's isUserAction argument.
        mOfflineDownloaderService.resumeDownload(vid, definition, fromUser, extParamMap);
    }

    /**
     * 停止下载
     *
     * @param vid        vbVideo的id
     * @param definition 下载任务的definition
     */
    public boolean stopDownload(String vid, String definition) {
        return mOfflineDownloaderService.stopDownload(vid, definition);
    }

    /**
     * 删除下载
     *
     * @param vid        vbVideo的id
     * @param definition vbVideo的定义
     */
    public boolean removeDownload(String vid, String definition) {
        return mOfflineDownloaderService.removeDownload(vid, definition);
    }


    public IVBDownloadRecord queryDownload(String vid, String definition) {
       // A record is looked up by the pair of vid and definition, so both must match the values
       // used when the download was started.
       return mOfflineDownloaderService.queryDownload(vid, definition);
    }

    /**
     * 设置是否允许下载
     *
     * @param ifCanDownloadAndPlay 是否允许下载
     */
    public void setCanDownloadAndPlay(boolean ifCanDownloadAndPlay) {
        mOfflineDownloaderService.setCanDownloadAndPlay(ifCanDownloadAndPlay);
    }

    /**
     * 下载event上报
     *
     * @param eventType 事件类型
     */
    public void pushEvent(int eventType) {
        mOfflineDownloaderService.pushEvent(eventType);
    }

    /**
     * 设置多开下载允许数
     */
    public void setOfflineDownloadMultCount(int multCount) {
        mOfflineDownloaderService.setOfflineDownloadMultCount(multCount);
    }

    /**
     * 用户数据变更
     */
    public void setUserData(Map<String, Object> userData) {
        mOfflineDownloaderService.setUserData(userData);
    }

    /**
     * 获取未完成的下载记录
     *
     * @return 下载记录列表
     */
    public List<IVBDownloadRecord> getUnFinishedRecords() {
        return mOfflineDownloaderService.getUnFinishedRecords();
    }

    /**
     * 设置尝试加速
     *
     * @param tryAccelerate 是否尝试加速
     */
    public void setTryAccelerate(boolean tryAccelerate) {
        mOfflineDownloaderService.setTryAccelerate(tryAccelerate);
    }

    public void startUpdateRecordByIndex(int bAllowDownloadIn4G) {
        mOfflineDownloaderService.startUpdateRecordByIndex(bAllowDownloadIn4G);
    }

    /**
     * 设置cookie信息
     */
    public void setCookie(String cookie) {
        mOfflineDownloaderService.setCookie(cookie);
    }

    /**
     * 设置upc信息
     */
    public void setUpc(String upc) {
        mOfflineDownloaderService.setUpc(upc);
    }

    /**
     * 添加缓存目录，需要添加调用removeVideoStorage方法移除该路径
     *
     * @param storageId 用户自定义或路径默认值
     * @param storageRoot 下载目录根
     */
    public void setVideoStorage(String storageId, String storageRoot) {
        // Each added storage id should later be removed with removeVideoStorage for that same id.
        // switchVideoStorage picks which of the added directories new tasks use.
        mOfflineDownloaderService.setVideoStorage(storageId, storageRoot);
    }

    /**
     * 移除某个缓存目录
     */
    public void removeVideoStorage(String storageId) {
        mOfflineDownloaderService.removeVideoStorage(storageId);
    }

    /**
     * 切换某个存储目录作为当前目录,新任务将会下载到该路径中。
     */
    public void switchVideoStorage(String storageId) {
        mOfflineDownloaderService.switchVideoStorage(storageId);
    }

    public void deinit() {
        // Only the service is shut down here; this manager and its listener aggregator stay in
        // place.
        mOfflineDownloaderService.deinit();
    }


    /**
     * 获取组件版本信息
     */
    public String getCompVersion() {
        return mOfflineDownloaderService.getCompVersion();
    }

    /**
     * 生成开始下载时的ext参数
     */
    public static Map<String, String> generateStartDownloadExtParamMap(Map<String, String> extraParamMap) {
        // A new mutable map is always returned, so callers can add start-download keys without
        // changing the map they passed in. For example, {a=1} gives a separate copy {a=1}, and a
        // null input gives an empty map.
        Map<String, String> map = new HashMap<>();
        if (extraParamMap != null) {
            map.putAll(extraParamMap);
        }
        return map;
    }

    public void registerDownloadListener(IDownloadChangeListener iDownloadChangeListener) {
        if (mOfflineDownloadListener != null) {
            // Adds a listener to the aggregator that receives the service's callbacks. It stays
            // registered until it is passed to unRegisterDownloadListener.
            mOfflineDownloadListener.registerDownloadListener(iDownloadChangeListener);
        }
    }

    public void unRegisterDownloadListener(IDownloadChangeListener iDownloadChangeListener) {
        if (mOfflineDownloadListener != null) {
            // Removes a listener added through registerDownloadListener or setDownloadListener.
            mOfflineDownloadListener.unRegisterDownloadListener(iDownloadChangeListener);
        }
    }
}
