/*
 * Contract for intercepting calls made through the proxied activity manager: watch before,
 * optionally substitute an outcome, then watch the result.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.anr.common;

import java.lang.reflect.Method;

public interface AMSInvokeListener {

    /**
     * beforeAMSInvoke和afterMSInvoke一定是成对出现，并且不会出现参与{@link AMSInvokeResult}为空。
     * <p>
     * 可以在 beforeAMSInvoke 中保存一些状态，然后在 afterAMSInvoke 中加以清理相关历史状态。
     */
    void beforeAMSInvoke(Object amsObj, Method method, Object[] args);

    /**
     * @return 为null时，表示调用正常，不为null时，表示需要插入异常
     */
    AMSInvokeResult onAMSInvoke(Object amsObj, Method method, Object[] args);

    /**
     * After a real call, result.returnValue stays null, and result.exception holds any unwrapped
     * failure.
     */
    void afterAMSInvoke(Object amsObj, Method method, Object[] args, AMSInvokeResult result);


}
