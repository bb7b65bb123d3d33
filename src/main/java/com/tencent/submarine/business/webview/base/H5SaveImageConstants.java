/*
 * Constants shared by the H5 save-image flow: numeric error codes to report back to the page, and
 * the keys of the parameters exchanged with it.
 */
package com.tencent.submarine.business.webview.base;

/**
 * The error codes run consecutively from 1000 to 1005, so each kind of failure has its own
 * distinct value.
 */
public class H5SaveImageConstants {
    //  H5参数错误
    public static final int ERROR_H5_PARAM_ERROR = 1000;
    //  没有相册权限
    public static final int ERROR_NO_ALBUM_PERMISSION = 1001;
    //  图片地址错误
    public static final int ERROR_IMAGE_URL_FAIL = 1002;
    //  图片下载失败
    public static final int ERROR_IMAGE_DOWNLOAD_FAIL = 1003;
    //  图片Base64解码失败
    public static final int ERROR_BASE64_DECODE_FAIL = 1004;
    //  图片保存到相册失败
    public static final int ERROR_IMAGE_SAVE_ALBUM_FAIL = 1005;

    //  H5页面传进来的图片字符串，兼容base64字符串和图片url
    public static final String KEY_H5_IMG_STRING = "imgBase64String";
    //  回调给H5的文件URL key
    public static final String KEY_H5_FILE_URL = "fileUrl";
    //  是否需要将文件保存到相册
    public static final String KEY_H5_NEED_SAVE_TO_ALBUM = "needSaveToAlbum";
}
