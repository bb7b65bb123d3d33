/*
 * Notified with the manager that is being destroyed.
 */
package com.tencent.qqlive.modules.attachable.impl;

public interface OnDestroyListener {
    void onDestroy(AttachPlayManager attachPlayManager);
}
