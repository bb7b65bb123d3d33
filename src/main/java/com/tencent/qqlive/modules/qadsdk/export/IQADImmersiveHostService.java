package com.tencent.qqlive.modules.qadsdk.export;

/**
 * The service of the immersive ad's host: what the immersive ad asks of the app.
 */
public interface IQADImmersiveHostService {
}
