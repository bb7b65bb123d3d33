/*
 * Exposes the watch-history API as a single shared instance that forwards every request to one
 * VBWatchRecordModel, which does the record work. Creating the instance wires three event routes.
 * Login and logout results are passed down to the model. Foreground and background switches reach
 * the model. State events from the model are fanned out to every callback registered here.
 * Register callbacks here rather than on the model, because the model holds only one receiver,
 * which is this manager's dispatcher.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBCloudDataMergeMonitor;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchHistoryConfigProvider;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordDeleteCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordStateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordUpdateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.utils.AppSwitchObserver;
import com.tencent.qqlive.utils.ListenerMgr;

import java.util.List;

public class VBWatchHistoryManager {
    private final VBWatchRecordModel mModel;

    /**
     * A failed login or logout is dropped, so the model only hears about state changes that
     * actually completed.
     */
    private final HistoryLoginManager.LoginStateCallback mLoginMonitor = new HistoryLoginManager.LoginStateCallback() {
        @Override
        public void onLoginFinish(boolean success) {
            if (success) {
                mModel.notifyLogin();
            }
        }

        @Override
        public void onLogoutFinish(boolean success) {
            if (success) {
                mModel.notifyLogout();
            }
        }
    };

    /**
     * The model decides what to do with each switch: going to the background forces a push, and
     * coming to the front may pull and push.
     */
    private final AppSwitchObserver.IFrontBackgroundSwitchListener mFrontMonitor = new AppSwitchObserver.IFrontBackgroundSwitchListener() {
        @Override
        public void onSwitchBackground() {
            mModel.notifyThrowToBack();
        }

        @Override
        public void onSwitchFront() {
            mModel.notifyBringToFront();
        }
    };

    private final ListenerMgr<IVBWatchRecordStateCallback> mCallbacksMgr;

    /**
     * This is the model's only state receiver; it re-broadcasts each event to every registered
     * callback and skips null entries held by the listener manager.
     */
    private final IVBWatchRecordStateCallback mCallbackDispatcher = new IVBWatchRecordStateCallback() {
        @Override
        public void onDataChange() {
            mCallbacksMgr.startNotify((callback -> {
                if (callback != null) {
                    callback.onDataChange();
                }
            }));
        }

        @Override
        public void onDataReady() {
            mCallbacksMgr.startNotify((callback -> {
                if (callback != null) {
                    callback.onDataReady();
                }
            }));
        }

        @Override
        public void onDataRefreshed() {
            mCallbacksMgr.startNotify((callback -> {
                if (callback != null) {
                    callback.onDataRefreshed();
                }
            }));
        }
    };

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its
     * registrations are created lazily and only once.
     */
    private static final class Holder {
        final static VBWatchHistoryManager INSTANCE = new VBWatchHistoryManager();
    }

    public static VBWatchHistoryManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Static, so it can be called before getInstance creates the instance; the model reads push
     * and refresh intervals from ConfigHolder.
     */
    public static void setup(IVBWatchHistoryConfigProvider provider) {
        ConfigHolder.setUserConfigProvider(provider);
    }

    /**
     * The model is created first because all three listeners registered below call into it.
     */
    private VBWatchHistoryManager() {
        mModel = new VBWatchRecordModel();
        mCallbacksMgr = new ListenerMgr<>();
        HistoryLoginManager.getInstance().register(mLoginMonitor);
        AppSwitchObserver.register(mFrontMonitor);
        // Until this line runs, the model's state events have no receiver and are not delivered.
        mModel.attachStateReceiver(mCallbackDispatcher);
    }

    public void clearAllLocalData() {
        mModel.eraseLocalData();
    }

    public void deleteWatchRecords(List<VBWatchRecord> deleteRecords, boolean clearAll, IVBWatchRecordDeleteCallback recordsCallback) {
        mModel.deleteRecords(deleteRecords, clearAll, recordsCallback);
    }

    public List<VBWatchRecord> getAllWatchRecords() {
        return mModel.getSortedWatchRecords();
    }

    public int getTotalRecordsCount() {
        return mModel.getWatchRecordTotalCount();
    }

    public VBWatchRecord getWatchRecord(String vid, String cid, String title, String matchStatusKey) {
        return mModel.getWatchRecord(vid, cid, title, matchStatusKey);
    }

    /**
     * preMigrate on the database helper runs before the first pull is requested.
     */
    public void prepare() {
        WatchRecordSQLHelper.getSingleton().preMigrate();
        refreshWatchRecords();
    }

    public void refreshWatchRecords() {
        mModel.pullRecords();
    }

    public void registerWatchRecordStateCallback(IVBWatchRecordStateCallback callback) {
        mCallbacksMgr.register(callback);
    }

    public void setCloudDataMergeMonitor(IVBCloudDataMergeMonitor monitor) {
        mModel.setCloudDataMergeActionMonitor(monitor);
    }

    public void unregisterWatchRecordStateCallback(IVBWatchRecordStateCallback callback) {
        mCallbacksMgr.unregister(callback);
    }

    public void updateWatchRecord(VBWatchRecord updateRecord, IVBWatchRecordUpdateCallback updateCallback) {
        mModel.updatedRecord(updateRecord, updateCallback);
    }

    /**
     * Passes force=true, so the push is queued at once instead of waiting for the throttle
     * interval.
     */
    public void uploadAllWatchRecords() {
        mModel.pushUpdatedRecords(true);
    }
}
