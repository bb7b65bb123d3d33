/*
 * Forwards each log call to the logger stored by init. Each method reads the volatile field once
 * into a local, so a concurrent init cannot null it between the check and the call. Before init,
 * or after init with a null logger, every call does nothing.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

/**
 * 域名解析模块日志入口，未设置实现时不输出
 */
class VBExchangerLog {
    static void i(String tag, String msg) {
        IVBExchangerLog log = VBDomainNameIPExchangerInnerInitTask.sLog;
        if (log != null) {
            log.i(tag, msg);
        }
    }

    static void w(String tag, String msg) {
        IVBExchangerLog log = VBDomainNameIPExchangerInnerInitTask.sLog;
        if (log != null) {
            log.w(tag, msg);
        }
    }

    static void e(String tag, String msg) {
        IVBExchangerLog log = VBDomainNameIPExchangerInnerInitTask.sLog;
        if (log != null) {
            log.e(tag, msg);
        }
    }

    static void e(String tag, String msg, Throwable throwable) {
        IVBExchangerLog log = VBDomainNameIPExchangerInnerInitTask.sLog;
        if (log != null) {
            log.e(tag, msg, throwable);
        }
    }
}
