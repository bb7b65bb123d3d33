/*
 * Builds the root feed ad view for a feed type and UI version flag by passing both to
 * QadFeedUIFactory.buildFeedRootUI.
 */
package com.tencent.qqlive.qadfeed.controller;

import android.content.Context;

import com.tencent.qqlive.qaduikit.feed.view.QAdFeedBaseView;
import com.tencent.qqlive.qaduikit.feed.view.QadFeedUIFactory;

public class QAdFeedViewFactory {

    public static QAdFeedBaseView create(Context context, int adFeedType, boolean isNineVersionUI) {
        return QadFeedUIFactory.buildFeedRootUI(context, adFeedType, isNineVersionUI);
    }

}
