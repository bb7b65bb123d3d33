/*
 * Keeps one VBPBReportInfo per request id in a concurrent map so the request pipeline can record
 * timings, sizes, error codes and flags against that id as the request moves along. addReportInfo
 * creates the record, every boolean setter finds it by id, and removeReportInfo drops it, so
 * setters only take effect between those two calls. Two synchronized lists track which request ids
 * are waiting and which are running. When average-time statistics are on, each new record is given
 * those lists at creation, and calcAverageCostTime closes that out later. Thread-pool settings
 * held here are copied into each record as it is created.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.qqlive.modules.vb.pb.export.VBPBReportInfo;
import com.tencent.qqlive.protocol.vb.pb.ServerReportInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single shared instance collects the data, so callers on different request paths reach the same
 * map and lists through getInstance.
 */
public class VBPBReportManager {
    /**
     * Read only inside addReportInfo, so changing it affects only requests added after the change.
     */
    private boolean mIsEnableStatAverageSpendTime;
    /**
     * ConcurrentHashMap lets puts, gets and removes from separate threads run without external
     * locking.
     */
    private ConcurrentHashMap<Integer, VBPBReportInfo> mReportInfoMap;
    /**
     * Fallback used only when VBPBConfig has no current executor; it stays 0 until
     * setAllowMaxThreadCount is called.
     */
    private int mAllowMaxThreadCount;
    private int mThreadPoolPolicyType;
    /**
     * Each add or remove on these wrapped lists is atomic on its own. Duplicate ids are not
     * rejected, and a remove drops only the first match.
     */
    private List<Integer> mRunningRequestIdList;
    private List<Integer> mWaitExecuteTaskIdList;

    /**
     * The holder class is initialised on first use, so the instance is built lazily and exactly
     * once under the JVM's class-initialisation guarantee.
     */
    public static VBPBReportManager getInstance() {
        return VBPBReportManagerHolder.sInstance;
    }

    private VBPBReportManager() {
        mReportInfoMap = new ConcurrentHashMap<>();
        mRunningRequestIdList = Collections.synchronizedList(new ArrayList<>());
        mWaitExecuteTaskIdList = Collections.synchronizedList(new ArrayList<>());
        mIsEnableStatAverageSpendTime = false;
        mAllowMaxThreadCount = 0;
        mThreadPoolPolicyType = 0;
    }

    /**
     * Fills the record completely before putting it in the map, so another thread calling
     * getReportInfo either gets null or a fully built record. Calling this twice with the same id
     * replaces the old record and adds the id to the wait list a second time.
     */
    void addReportInfo(int requestId) {
        VBPBReportInfo reportInfo = new VBPBReportInfo();
        VBPBBucketInfo bucketInfo = VBPBPersonalize.getBucketInfo();
        // Falls back to bucket 0 when no bucket info is available.
        int bucketId = bucketInfo == null ? 0 : bucketInfo.mBucketId;
        reportInfo.setBucketId(bucketId);
        reportInfo.setRequestId(requestId);
        // A live executor's maximum pool size takes precedence over the stored setting. For
        // example, with setAllowMaxThreadCount(4) and an executor whose maximum is 8, the record
        // gets 8. With no executor it gets 4.
        if (VBPBConfig.getCurrentThreadPoolExecutor() != null) {
            reportInfo.setAllowMaxThreadCount(VBPBConfig.getCurrentThreadPoolExecutor().getMaximumPoolSize());
        } else {
            reportInfo.setAllowMaxThreadCount(mAllowMaxThreadCount);
        }
        reportInfo.setThreadPoolPolicyType(mThreadPoolPolicyType);
        if (mIsEnableStatAverageSpendTime == true) {
            // This runs before this request's id is appended to the wait list below, so at this
            // point the wait list holds only other requests' ids.
            reportInfo.addRunningRequestList(mRunningRequestIdList);
            reportInfo.addWaitRequestList(mWaitExecuteTaskIdList);
            reportInfo.handleIncrementReferCountForWaitAndRunningRequestList();//引用计数加一
        }
        // getInstance() returns this same object, because the private constructor is only reached
        // through the holder.
        getInstance().addWaitExecuteTask(requestId);//加入等待队列
        mReportInfoMap.put(requestId, reportInfo);
    }

    /**
     * Like every boolean setter down to setQueueUpTimeSpent, this returns false and changes
     * nothing when the id was never added or has already been removed. Callers can use the result
     * to detect a stale id.
     */
    boolean setSrcDomain(int requestId, String srcDomain) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setSrcDomain(srcDomain);
            return true;
        }
        return false;
    }

    boolean setStartRetryFlag(int requestId) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setStartRetryFlag(true);
            return true;
        }
        return false;
    }

    boolean setQmfCmdId(int requestId, String cmdId) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setQmfCmdId(cmdId);
            return true;
        }
        return false;
    }

    boolean setPBCmdId(int requestId, String cmdId) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPBCmdId(cmdId);
            return true;
        }
        return false;
    }

    boolean setBusiDataType(int requestId, int busiDataType) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setBusiDataType(busiDataType);
            return true;
        }
        return false;
    }

    boolean setPackageHeaderTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackageHeaderTimeSpent(timeSpent);
            return true;
        }
        return false;
    }

    boolean setPackageQmfFrameTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackageQmfFrameTimeSpent(timeSpent);
            return true;
        }
        return false;

    }

    boolean setPackagePBFrameTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackagePBFrameTimeSpent(timeSpent);
            return true;
        }
        return false;

    }

    boolean setPackageTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackageTimeSpent(timeSpent);
            return true;
        }
        return false;

    }

    boolean setUnpackageHeaderTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageHeaderTimeSpent(timeSpent);
            return true;
        }
        return false;

    }

    boolean setUnpackageQmfFrameTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageQmfFrameTimeSpent(timeSpent);
            return true;
        }
        return false;

    }

    boolean setUnpackagePBFrameTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackagePBFrameTimeSpent(timeSpent);
            return true;
        }
        return false;

    }

    boolean setUnpackageTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageTimeSpent(timeSpent);
            return true;
        }
        return false;

    }


    boolean setBusinessErrCode(int requestId, int errCode) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setBusinessErrorCode(errCode);
            return true;
        }
        return false;

    }

    boolean setBusinessErrType(int requestId, String errType) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setBusinessErrType(errType);
            return true;
        }
        return false;

    }

    boolean setNeedRetryFlag(int requestId, boolean needRetry) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setNeedRetryFlag(needRetry);
            return true;
        }
        return false;

    }

    boolean setAutoRetryFlag(int requestId, int retryFlag) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setAutoRetryFlag(retryFlag);
            return true;
        }
        return false;
    }

    boolean setCallee(int requestId, String callee) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setCallee(callee);
            return true;
        }
        return false;

    }


    boolean setScene(int requestId, String scene) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setScene(scene);
            return true;
        }
        return false;
    }

    boolean setLatitude(int requestId, double latitude) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setLatitude(latitude);
            return true;
        }
        return false;

    }

    boolean setLongitude(int requestId, double longitude) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setLongitude(longitude);
            return true;
        }
        return false;

    }

    boolean setErrorMessage(int requestId, String errMsg) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setErrorMessage(errMsg);
            return true;
        }
        return false;

    }

    boolean setUnpackageErrorCode(int requestId, int errCode) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageErrorCode(errCode);
            return true;
        }
        return false;

    }

    boolean setUseUniCmdMode(int requestId, int uniCmdMode) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUseUniCmdMode(uniCmdMode);
            return true;
        }
        return false;
    }

    boolean setBucketId(int requestId, int bucketId) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setBucketId(bucketId);
            return true;
        }
        return false;
    }

    boolean setTotalTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setTotalTimeSpent(timeSpent);
            return true;
        }
        return false;

    }

    /**
     * Start and end are stored together and nothing is derived from them here; the total duration
     * is recorded separately through setTotalTimeSpent.
     */
    boolean setTotalTimeStamp(int requestId, long totalStartTs, long totalEndTs) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setTotalStartTs(totalStartTs);
            reportInfo.setTotalEndTs(totalEndTs);
            return true;
        }
        return false;
    }

    boolean setRequestPackageLength(int requestId, long packageLen) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setRequestPackageLength(packageLen);
            return true;
        }
        return false;
    }

    boolean setResponsePackageLength(int requestId, long packageLen) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setResponsePackageLength(packageLen);
            return true;
        }
        return false;
    }

    boolean setFunc(int requestId, String func) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setFunc(func);
            return true;
        }
        return false;
    }

    /**
     * Stores whatever server-side report object the caller passes, replacing any earlier one for
     * this request.
     */
    boolean setServerReportInfo(int requestId, ServerReportInfo serverReportInfo) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setServerReportInfo(serverReportInfo);
            return true;
        }
        return false;
    }
    boolean setIsLongLink(int requestId, boolean isLonglink) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setIsLongLink(isLonglink);
            return true;
        }
        return false;
    }

    boolean setServerRspCost(int requestId, long rspCost) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setServerRspCost(rspCost);
            return true;
        }
        return false;
    }

    /**
     * Keeps the map reference handed in by the caller. Later changes the caller makes to that map
     * may show up in the record, depending on how VBPBReportInfo stores it.
     */
    boolean setHeadExtras(int requestId, Map<String, String> headExtras) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setHeadExtras(headExtras);
            return true;
        }
        return false;
    }

    boolean setPageParams(int requestId, Map<String, String> pageParams) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPageParams(pageParams);
            return true;
        }
        return false;
    }

    boolean setQueueUpTimeSpent(int requestId, long timeSpent) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setQueueUpTimeSpent(timeSpent);
            return true;
        }
        return false;
    }

    /**
     * Returns null for an unknown or removed id; every setter relies on this null to report
     * failure.
     */
    public VBPBReportInfo getReportInfo(int requestId) {
        return mReportInfoMap.get(requestId);
    }

    /**
     * Drops only the record. The id's entries in the wait and running lists must be removed
     * through their own methods.
     */
    public void removeReportInfo(int requestId) {
        mReportInfoMap.remove(requestId);
    }

    /**
     * Ids are appended as given, so adding the same id twice leaves two entries.
     */
    void addRunningTask(int requestId) {
        mRunningRequestIdList.add(requestId);
    }

    void removeRunningTask(int requestId) {
        // Boxing makes Java call List.remove(Object) rather than remove(int index). For example,
        // with the list [7, 3], removing 3 as an int would target index 3 and throw
        // IndexOutOfBoundsException. Passed as an Integer, it removes the value 3 and leaves [7].
        mRunningRequestIdList.remove(new Integer(requestId));
    }

    void addWaitExecuteTask(int requestId) {
        mWaitExecuteTaskIdList.add(requestId);
    }

    void removeWaitExecuteTask(int requestId) {
        // Same boxing reason as removeRunningTask: this removes the id by value, first occurrence
        // only.
        mWaitExecuteTaskIdList.remove(new Integer(requestId));
    }

    /**
     * Runs whether or not the statistics flag is set and returns false only when no record exists
     * for the id.
     */
    boolean calcAverageCostTime(int requestId) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.calcAverageCostTimeAndDecrementReferCount();
            return true;
        }
        return false;
    }

    /**
     * Unlike the boolean setters, this one gives no signal when the id is unknown; the call is
     * silently ignored.
     */
    public void setLimitTime(int requestId, long limitTime) {
        VBPBReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setLimitTime(limitTime);
        }
    }

    /**
     * Copied into each record by addReportInfo, so it affects only requests added after this call.
     */
    public void setThreadPoolPolicyType(int policyType) {
        mThreadPoolPolicyType = policyType;
    }

    /**
     * Used only when VBPBConfig has no current executor at the moment a record is created.
     */
    public void setAllowMaxThreadCount(int allowMaxCount) {
        mAllowMaxThreadCount = allowMaxCount;
    }

    public void setEnableStatAverageSpendTime(boolean enable) {
        mIsEnableStatAverageSpendTime = enable;
    }

    public boolean isEnableStatAverageSpendTime() {
        return mIsEnableStatAverageSpendTime;
    }

    private static class VBPBReportManagerHolder {
        private static VBPBReportManager sInstance = new VBPBReportManager();
    }

}
