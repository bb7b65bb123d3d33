/*
 * Declares the read-only contract of a cached download task record. It covers identity (record id,
 * vid, format), progress in bytes (total and current), state, error codes, duration, play position
 * and charge/DRM flags. Beside the getters sit integer code tables: SCR_ error codes, SRC_
 * lower-layer codes in the 0x53xx block, FILE_FORMAT_ values, STATE_ values and TYPE_ values. The
 * tables are plain constants, and nothing in the interface ties a getter to a table, so callers
 * must pick the matching one.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

/**
 * <p>Title: ITVKDownloadRecord</p>
 * <p>Description:缓存任务记录接口 </p>
 **/
public interface ITVKDownloadRecord {
    //错误码
    int SCR_NO_ERROR = 0;
    int SCR_ACCESS_STORAGE_FAILED = 1;
    int SCR_STORAGE_FULL = 2;
    int SCR_NETWORK_FORBIDDEN = 3;
    int SCR_NETWORK_BAD = 4;
    //通过vinfo的url出现错误
    int SCR_URL_ERR = 5;
    //播放ip被封禁无法继续下载
    int SCR_IP_FORBIDDEN = 6;
    int SCR_APP_EXIST = 7;
    int SCR_OUT_OF_MEMORY = 8;
    /**
     * The numbering skips 9 and 13, so these codes are not a dense range and cannot index an array
     * directly.
     */
    int SCR_UPDATE_FAILED = 10;
    int SCR_UPDATE_DBERROR = 11;
    int SCR_COPYRIGHT_LIMIT = 12;
    int SCR_ISCHARGE_LIMIT = 14;
    int SCR_FILE_NOT_FOUND = 15;
    int SCR_UNKNOWN = 100;

    /*------------------------------------------------------------------------
    底层错误码
    -------------------------------------------------------------------------*/

    int SRC_MD5_FAIL = 21284;

    //获取下载记录为空
    int SRC_GET_NULL_RECORD = 0x5300;

    //获取CGI失败
    int SRC_FORMATID_FAIL = 0x5307;
    //获取cgi vinfo失败
    int SRC_GET_VINFO_FAIL = 0x5308;
    //获取Vkey失败
    int SRC_GET_VKEY_FAIL = 0x5309;

    //CGI 返回 data 中没有 key
    int SRC_NO_KEY = 0x5306;

    //new task failed
    int SRC_NEW_TASK_FAIL = 0x530B;

    //url为空
    int SRC_NULL_URL = 0x530A;
    //更新下载记录到内存
    int SRC_UPDATE_RECORD_FAIL = 0x530C;
    //更新Vinfo到内存
    int SRC_UPDATE_VINFO_FAIL = 0x530D;
    //存储cache失败
    int SRC_WRITE_CACHE_FAIL = 0x530F;
    //check time 失败
    int SRC_CHECKTIME_FAIL = 0x5317;

    //http下载的url为空
    int SRC_NULL_MCS = 0x531C;
    //网络不可用
    int SRC_NETWORK_UNAVAILABLE = 0x5321;
    //没有获取到http服务
    int SRC_GET_NULL_HTTPSERVICE = 0x5320;

    /*------------------------------------------------------------------------
     底层错误码end
     -------------------------------------------------------------------------*/

    int FILE_FORMAT_UNKNOW = 0;
    int FILE_FORMAT_MP4 = 1;   //mp4格式
    int FILE_FORMAT_CLIP = 2;          //分段格式
    int FILE_FORMAT_HLS = 3;            //hls格式
    int FILE_FORMAT_FILE = 4;            //文件
    int FILE_FORMAT_INSERT = 5;

    //下载状态
    int STATE_WAITTING = 0;      //等待下载
    int STATE_DOWNLOADING = 1;      //正在下载
    int STATE_PAUSE = 2;      //下载暂停
    int STATE_FINISH = 3;      //下载完成
    int STATE_ERROR = 4;    //下载出错
    int STATE_DOWNLOAD_REQUESTED = 5;    //请求下载
    int STATE_PAUSE_REQUESTED = 6;      //请求暂停
    int STATE_REMOVE_REQUESTED = 7;      //请求删除
    int STATE_TEMP_PAUSED = 8;      //系统暂停

    /**
     * TYPE_ values are numbered apart from FILE_FORMAT_ values: HLS is 2 here but 3 above, so a
     * value from one set must not be compared with the other.
     */
    int TYPE_MP4 = 1;
    int TYPE_HLS = 2;
    int TYPE_MP4_5MIN = 3;
    int TYPE_MP4_20MIN = 4;
    int TYPE_GAME_FILE_DOWNLOAD = 9;

    /**
     * 获取点播ID
     */
    String getRecordId();

    /**
     * @return vid值
     */
    String getVid();

    /**
     * 获取下载格式
     */
    String getFormat();

    /**
     * 获取下载状态
     */
    int getState();

    /**
     * 获取文件总大小 单位：字节数
     */
    long getFileSize();

    /**
     * 获取下载错误码
     */
    int getErrorCode();

    /**
     * 获取视频时长
     */
    int getDuration();

    /**
     * 获取当前已下载文件大小
     */
    long getCurrentSize();

    /**
     * 是否为收费视频
     */
    boolean isCharge();

    /**
     * 是否为DRM加密视频
     */
    boolean isDrm();

    /**
     * 获取已观看时间
     */
    long getPlayDuration();

    /**
     * 获取下载类型
     */
    int getDownloadType();

    /**
     * The record class in this document returns 0 here until setExtendErrorCode is called.
     */
    int getExtendErrorCode();

    int getAccelerateSpeed();
}
