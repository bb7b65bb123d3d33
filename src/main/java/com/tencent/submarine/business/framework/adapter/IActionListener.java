/*
 * Receives a clicked action; the view and extra data may be null.
 */
package com.tencent.submarine.business.framework.adapter;

import android.view.View;

import com.tencent.submarine.business.datamodel.litejce.Action;

public interface IActionListener {
    void onViewActionClick(Action action, View view, Object extraData);
}
