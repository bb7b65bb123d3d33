/*
 * Told when the manager's visibility changes, together with the new value.
 */
package com.tencent.qqlive.modules.attachable.impl;

public interface OnVisibleChangeListener {
    void onVisibilityChange(AttachPlayManager attachPlayManager, boolean isVisible);
}
