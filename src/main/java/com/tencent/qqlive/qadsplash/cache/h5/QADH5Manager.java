/*
 * Caches splash H5 zip packages by reusing the image manager's download and MD5 check. It changes
 * only the directory, the file suffix, the key rule and the fodder type. It is a single eagerly
 * created instance with a private constructor.
 */
package com.tencent.qqlive.qadsplash.cache.h5;

import android.text.TextUtils;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;

/**
 * 开屏 H5（zip）素材：以 URL 的 MD5 命名、.zip 后缀缓存，下载与 MD5 校验同图片素材。
 */
public class QADH5Manager extends QADImageManager {
    private static final String DIR = "qad_splash_h5";
    /** 素材类型：H5（图片 0、视频 1 见 QADFodderManager） */
    private static final int FODDER_TYPE_H5 = 2;
    private static final QADH5Manager INSTANCE = new QADH5Manager();

    public static QADH5Manager get() {
        return INSTANCE;
    }

    private QADH5Manager() {
        // Runs after the parent constructor has set the suffix to empty, so cached names become
        // key + ".zip".
        suffix = ".zip";
    }

    @Override
    protected String getDirName() {
        return DIR;
    }

    @Override
    protected String getKey(String url) {
        // Unlike the parent, always keys by the MD5 of the whole URL; an empty URL gives a null
        // key, so getFileName returns null.
        return TextUtils.isEmpty(url) ? null : QADUtil.toMd5(url);
    }

    @Override
    protected int getFodderType() {
        return FODDER_TYPE_H5;
    }
}
