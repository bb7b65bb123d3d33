package com.tencent.qqlive.modules.qadsdk.export;

/**
 * The service of the focus ad's host: what the focus ad asks of the app.
 */
public interface IQADFocusHostService {
}
