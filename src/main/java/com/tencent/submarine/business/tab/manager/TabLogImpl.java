/*
 * Maps each of the SDK's four log levels one to one onto the app logger method of the same letter.
 * The SDK's own tag is kept, and no tag of this class is added.
 */
package com.tencent.submarine.business.tab.manager;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.tab.sdk.core.export.injector.log.ITabLog;

/**
 * TAB 日志写入应用日志。
 */
final class TabLogImpl implements ITabLog {
    @Override
    public void d(String tag, String msg) {
        QQLiveLog.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        QQLiveLog.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        QQLiveLog.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        QQLiveLog.e(tag, msg);
    }
}
