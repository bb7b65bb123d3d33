package com.tencent.submarine.business.offlinedownload.api;

/**
 * 下载数据回调接口
 */
public interface IDownloadChangeListener {

    /**
     * 下载进度回调
     *
     * @param vid            vbVideo的id
     * @param definition     下载的清晰度
     * @param downloadedSize 已下载大小
     * @param totalSize      总大小
     * @param downloadSpeed  当前下载速度
     * @param downloadState  下载状态
     * @param dataSize       当前下载数据大小
     * @param fileSizeList   下载文件列表
     */
    void onDownloadProgress(String vid, String definition, long downloadedSize, int downloadSpeed, int downloadState, long totalSize, String fileSizeList,long dataSize);

    /**
     * 当检测文件一致性错误时回调
     *
     * @param vid        vbVideo的id
     * @param definition 视频下载的清晰度
     * @param retcode    错误码
     * @param size       文件大小
     */
    void onIntegrityVerifyFailed(String vid, String definition, int retcode, long size);

    /**
     * 下载任务状态变化回调
     *
     * @param cid              vbVideo的id
     * @param definition       视频下载的清晰度
     * @param currentTaskState 下载状态
     * @param errCode          错误码
     * @param errMsg           错误信息
     */
    void onTaskStatusChange(String cid, String definition, String currentTaskState, int errCode, int errMsg);

}
