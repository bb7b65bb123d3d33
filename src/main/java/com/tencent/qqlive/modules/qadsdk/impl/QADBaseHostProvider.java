package com.tencent.qqlive.modules.qadsdk.impl;

/**
 * Base of the providers through which the app hands its host services to an ad kind (focus, immersive).
 */
public abstract class QADBaseHostProvider {
}
