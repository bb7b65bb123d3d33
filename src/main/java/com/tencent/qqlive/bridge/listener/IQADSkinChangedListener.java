package com.tencent.qqlive.bridge.listener;

import com.tencent.qqlive.qadskin.QAdSkinType;

/**
 * Told when the host app's skin changes.
 */
public interface IQADSkinChangedListener {
    void onSkinChanged(QAdSkinType skinType);
}
