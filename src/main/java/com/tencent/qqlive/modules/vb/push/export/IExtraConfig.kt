package com.tencent.qqlive.modules.vb.push.export

import android.content.Context

/**
 * 其他杂七杂八的配置
 */
public interface IExtraConfig {

    /**
     * 上传push日志
     */
    public fun uploadLogFile(context: Context, callback: UploadLogFileCallback)
}
