/*
 * Declares the host side of focus ads: subclasses must hand out a host focus service.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import com.tencent.qqlive.modules.qadsdk.export.IQADFocusHostService;

public abstract class QADFocusHostProvider extends QADBaseHostProvider {
    public abstract <S extends IQADFocusHostService> S getFocusHostService();
}
