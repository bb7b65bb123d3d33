package com.tencent.qqlive.mediaad.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.QAdAnchorAdInfo;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.qadcore.event.IEventHandler;

/**
 * The controller of one anchor ad of the video: loaded with its anchor item, driven by the player's
 * position ticks, it tells its listener when it is received and completed and sends its show events
 * to its event handler.
 */
public abstract class QAdAnchorBaseController {
    /** Told of the anchor ad's life by its anchor id; asked for the video's played position. */
    public interface IAnchorAdListener {
        void onReceiveAd(String anchorId);

        void onAdCompleted(String anchorId, boolean isClosedByUser);

        long getPlayedPosition(String anchorId);
    }

    protected final Context mContext;
    protected String mAnchorId;
    private final IEventHandler mEventHandler;
    private IAnchorAdListener mAnchorAdListener;

    public QAdAnchorBaseController(Context context, IEventHandler eventHandler) {
        mContext = context;
        mEventHandler = eventHandler;
    }

    public void setAnchorAdListener(IAnchorAdListener listener) {
        mAnchorAdListener = listener;
    }

    protected IAnchorAdListener getIAnchorAdListener() {
        return mAnchorAdListener;
    }

    protected void sendEvent(int eventId, Object data) {
        if (mEventHandler != null) {
            mEventHandler.handleEvent(eventId, data);
        }
    }

    /** A tick of the player at the time (ms of the video). */
    public void doRepeatedWork(long time) {
    }

    public abstract QAdAnchorAdInfo getAnchorAdInfo();

    /** Takes the anchor's id; subclasses read the rest of the item. */
    protected void loadAd(ViewGroup playerView, AdAnchorItem adAnchorItem, QAdRequestInfo adRequestInfo) {
        mAnchorId = adAnchorItem.pointItem == null ? null : adAnchorItem.pointItem.anchorId;
    }
}
