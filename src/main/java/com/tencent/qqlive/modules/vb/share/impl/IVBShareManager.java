package com.tencent.qqlive.modules.vb.share.impl;

import android.app.Activity;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;

/**
 * 分享服务对外统一接口集合, 相关三方分享应该实现此接口集合
 */
interface IVBShareManager {


    /**
     * whether the third-party app is installed on current phone
     *
     * @return true, if installed
     */
    boolean isInstalled();


    /**
     * 分享给相关三方 分享相关类型以及数据
     * @param activity
     * @param shareType
     * @param shareContent
     * @param listener
     */
    void shareWithType(Activity activity, VBShareType shareType, VBShareContent shareContent, IVBShareListener listener);
}
