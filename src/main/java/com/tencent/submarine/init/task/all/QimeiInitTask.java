/*
 * Starts the Qimei SDK at AttachBase on the main looper in all processes. It marks the take_qimei
 * key point once a non-null Qimei is dispatched. The callback is registered before initQimeiSDK is
 * called, so a dispatch made during that init already reaches it.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qimei.sdk.Qimei;
import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.qimei.QimeiCallback;
import com.tencent.submarine.business.report.qimei.QimeiHelper;
import com.tencent.submarine.business.report.qimei.QimeiObserver;
import com.tencent.submarine.rmonitor.point.KeyPointManager;

public class QimeiInitTask extends InitTask {
    public QimeiInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        QQLiveLog.i("QimeiInitTask", "execute");
        QimeiObserver.getInstance().registerObserver(qimeiCallback);
        QimeiHelper.getInstance().initQimeiSDK(BasicApplication.getAppContext());
        return true;
    }

    /**
     * Each task instance has its own callback; it stays registered through null dispatches and
     * removes itself after the first non-null one.
     */
    private final QimeiCallback qimeiCallback = new QimeiCallback() {
        @Override
        public void onQimeiDispatch(Qimei qimei) {
            if (qimei != null) {
                // The key-point notice is posted through HandlerUtils rather than run inline in
                // the dispatch.
                HandlerUtils.post(() -> KeyPointManager.getInstance().notifyKeyPointDone("take_qimei"));
                QimeiObserver.getInstance().unregisterObserver(this);
            }
        }
    };
}
