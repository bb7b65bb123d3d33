package com.tencent.qqlive.qaduikit.feed.view;

import com.tencent.qqlive.qaduikit.feed.model.QAdExtraInfo;

/** What a feed ad view tells its controller beyond clicks: where a touch went down and up. */
public interface IQAdFeedViewListener {
    void onTouch(QAdExtraInfo extraInfo);
}
