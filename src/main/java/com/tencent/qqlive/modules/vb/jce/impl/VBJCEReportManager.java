/*
 * Keeps one VBJCEReportInfo record per request id in a process-wide singleton, so that the
 * separate stages of a JCE request can each add their own measurements to the same record.
 * addReportInfo must run first for an id: it creates the record and stamps it with the current
 * bucket id. Every set* method then looks the record up by id and writes one field
 * (setTotalTimeStamp writes two), returning false when no record exists, so late or early writes
 * are dropped rather than creating a record. getReportInfo hands the record to readers, and
 * removeReportInfo ends its life; after removal, every setter for that id returns false.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.jce.export.VBJCEReportInfo;
import com.tencent.qqlive.modules.vb.personalize.export.VBBucketInfo;

import java.util.concurrent.ConcurrentHashMap;

public class VBJCEReportManager {
    /**
     * Keyed by request id and shared by every caller of the singleton; the concurrent map lets
     * puts, gets and removes from different threads proceed without an outer lock. The record
     * objects it holds are changed in place by the setters below.
     */
    private ConcurrentHashMap<Integer, VBJCEReportInfo> mReportInfoMap = new ConcurrentHashMap<>();

    /**
     * Private so that the holder below is the only place an instance is created.
     */
    private VBJCEReportManager() {}

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds sInstance, once, on the
     * first call to getInstance, with class loading providing the one-time guarantee.
     */
    private static class VBJCEReportManagerHolder {
        private static VBJCEReportManager sInstance = new VBJCEReportManager();
    }

    public static VBJCEReportManager getInstance() {
        return VBJCEReportManagerHolder.sInstance;
    }

    /**
     * Builds a fresh record for requestId and records the bucket id at the moment the request is
     * registered.
     */
    void addReportInfo(int requestId) {
        VBJCEReportInfo reportInfo = new VBJCEReportInfo();
        reportInfo.setRequestId(requestId);
        VBBucketInfo bucketInfo = VBJCEPersonalize.getBucketInfo();
        // No bucket info available yields bucket id 0 rather than a null dereference.
        int bucketId = bucketInfo == null ? 0 : bucketInfo.mBucketId;
        reportInfo.setBucketId(bucketId);
        // put replaces any record already stored under the same id, so calling this twice for one
        // id discards every field the earlier record had collected.
        mReportInfoMap.put(requestId, reportInfo);
    }

    /**
     * Returns null when the id was never added or has already been removed; callers of the setters
     * rely on that null to report false.
     */
    public VBJCEReportInfo getReportInfo(int requestId) {
        return mReportInfoMap.get(requestId);
    }

    void removeReportInfo(int requestId) {
        mReportInfoMap.remove(requestId);
    }

    /**
     * Overwrites the bucket id stamped by addReportInfo; returns false and changes nothing when no
     * record exists for requestId. The setters that follow use this same lookup-then-write pattern
     * and the same false result for an unknown id.
     */
    boolean setBucketId(int requestId, int bucketId) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setBucketId(bucketId);
            return true;
        }
        return false;
    }

    boolean setBusinessErrCode(int requestId, int businessErrCode) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setBusinessErrorCode(businessErrCode);
            return true;
        }
        return false;
    }

    boolean setBusinessErrType(int requestId, String businessErrType) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setBusinessErrType(businessErrType);
            return true;
        }
        return false;
    }

    boolean setCmdId(int requestId, String cmdId) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setCmdId(cmdId);
            return true;
        }
        return false;
    }

    boolean setErrorCode(int requestId, int errorCode) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setErrorCode(errorCode);
            return true;
        }
        return false;
    }

    boolean setErrorMessage(int requestId, String errorMessage) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setErrorMessage(errorMessage);
            return true;
        }
        return false;
    }

    boolean setPackageHeaderTimeSpent(int requestId, long packageHeaderTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackageHeaderTimeSpent(packageHeaderTimeSpent);
            return true;
        }
        return false;
    }

    boolean setPackageJCEFrameTimeSpent(int requestId, long packageJCEFrameTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackageJCEFrameTimeSpent(packageJCEFrameTimeSpent);
            return true;
        }
        return false;
    }

    boolean setPackageQmfFrameTimeSpent(int requestId, long packageQmfFrameTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackageQmfFrameTimeSpent(packageQmfFrameTimeSpent);
            return true;
        }
        return false;
    }

    boolean setPackageTimeSpent(int requestId, long packageTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setPackageTimeSpent(packageTimeSpent);
            return true;
        }
        return false;
    }

    boolean setQmfCmdId(int requestId, String qmfCmdId) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setQmfCmdId(qmfCmdId);
            return true;
        }
        return false;
    }

    boolean setQueueUpTimeSpent(int requestId, long queueUpTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setQueueUpTimeSpent(queueUpTimeSpent);
            return true;
        }
        return false;
    }

    boolean setRequestPackageLength(int requestId, long requestPackageLength) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setRequestPackageLength(requestPackageLength);
            return true;
        }
        return false;
    }

    boolean setResponsePackageLength(int requestId, long responsePackageLength) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setResponsePackageLength(responsePackageLength);
            return true;
        }
        return false;
    }

    boolean setTotalTimeSpent(int requestId, long totalTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setTotalTimeSpent(totalTimeSpent);
            return true;
        }
        return false;
    }

    /**
     * Start and end timestamps are written together on the same record, so a reader never finds
     * one updated by this call without the other.
     */
    boolean setTotalTimeStamp(int requestId, long totalStartTs, long totalEndTs) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setTotalStartTs(totalStartTs);
            reportInfo.setTotalEndTs(totalEndTs);
            return true;
        }
        return false;
    }

    boolean setUnpackageErrorCode(int requestId, int unpackageErrorCode) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageErrorCode(unpackageErrorCode);
            return true;
        }
        return false;
    }

    boolean setUnpackageHeaderTimeSpent(int requestId, long unpackageHeaderTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageHeaderTimeSpent(unpackageHeaderTimeSpent);
            return true;
        }
        return false;
    }

    boolean setUnpackageJCEFrameTimeSpent(int requestId, long unpackageJCEFrameTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageJCEFrameTimeSpent(unpackageJCEFrameTimeSpent);
            return true;
        }
        return false;
    }

    boolean setUnpackageQmfFrameTimeSpent(int requestId, long unpackageQmfFrameTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageQmfFrameTimeSpent(unpackageQmfFrameTimeSpent);
            return true;
        }
        return false;
    }

    boolean setUnpackageTimeSpent(int requestId, long unpackageTimeSpent) {
        VBJCEReportInfo reportInfo = getReportInfo(requestId);
        if (reportInfo != null) {
            reportInfo.setUnpackageTimeSpent(unpackageTimeSpent);
            return true;
        }
        return false;
    }
}
