/*
 * Lazily holds one QAdPlayerManager created from a context and view group. The constructor builds
 * it at once. Later create calls return the existing instance and ignore their arguments until
 * release, which releases it and clears the field so the next create builds a new one. Both
 * methods are synchronized on this object.
 */
package com.tencent.qqlive.mediaad.player;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.qadutils.QAdLog;

public class QAdPlayerManagerGenerate {

    private static final String      TAG = "[QAd]QAdPlayerManagerGenerate";
    private QAdBasePlayerManager mQAdPlayerManager;

    public QAdPlayerManagerGenerate(Context context, ViewGroup viewGroup, boolean isContainer) {
        createQAdPlayerManager(context, viewGroup, isContainer);
    }

    public synchronized QAdBasePlayerManager createQAdPlayerManager(Context context, ViewGroup viewGroup, boolean isContainer) {
        // While an instance exists, the new context, view group and container flag are not
        // applied.
        if (mQAdPlayerManager != null) {
            QAdLog.i(TAG, "return exit manager");
            return mQAdPlayerManager;
        }
        QAdLog.i(TAG, "create new player manager");
        mQAdPlayerManager = new QAdPlayerManager(context, viewGroup, isContainer);
        return mQAdPlayerManager;
    }
    public synchronized void release(){
        if(mQAdPlayerManager!=null) {
            mQAdPlayerManager.release();

        }
        // Clearing the field after release makes the next createQAdPlayerManager call build a new
        // manager instead of returning the released one.
        mQAdPlayerManager=null;

    }
}
