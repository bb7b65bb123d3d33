/*
 * Tracks running tasks by request id and ties each one to its report info and log tag. execute()
 * assigns an id when the task has none, registers the task through onTaskBegin and only then
 * submits it to the executor, so the report info exists when run() records queue time. The task
 * calls onTaskFinish from report(), which removes the map entry, the report info and the log tag.
 * cancel() stops the task and drops it from the map, but its report info and log tag stay until
 * onTaskFinish.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class VBJCETaskManager implements IVBJCETaskListener {

    /**
     * Keyed by request id; a concurrent map because registration, cancellation and removal can
     * come from different threads.
     */
    private ConcurrentHashMap<Integer, VBJCETask> mTaskMap = new ConcurrentHashMap<>();

    private void logi(String msg) {
        VBJCELog.i("NXNetwork_JCE_TaskManager", msg);
    }

    private void removeTask(Map<Integer, VBJCETask> taskMap, int requestId) {
        if (taskMap == null) {
            logi("removeTask() taskMap is null requestId :" + requestId);
            return;
        }
        if (!contains(requestId)) {
            logi("removeTask() not contains key requestId :" + requestId);
            return;
        }
        logi("removeTask() requestId :" + requestId);
        taskMap.remove(requestId);
    }

    private void searchAndCancelTask(Map<Integer, VBJCETask> taskMap, int requestId) {
        VBJCETask task = taskMap.get(requestId);
        if (task == null) {
            return;
        }
        task.cancel();
    }

    void cancel(int requestId) {
        logi("cancel() target request id : " + requestId);
        searchAndCancelTask(mTaskMap, requestId);
        removeTask(mTaskMap, requestId);
    }

    /**
     * Scans every entry; the Integer key is unboxed for the == comparison, so large ids outside
     * the Integer cache still match.
     */
    boolean contains(int requestId) {
        for (Map.Entry<Integer, VBJCETask> entry : mTaskMap.entrySet()) {
            if(entry.getKey() == requestId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id actually used, so a task arriving with id 0 gets the next auto-increment id.
     */
    int execute(VBJCETask task) {
        int requestId = task.mRequestId;
        if (0 == requestId) {
            requestId = VBJCENetwork.getAutoIncrementId();
            logi("execute() get requestId :" + requestId);
            task.setRequestId(requestId);
        }
        onTaskBegin(requestId, task);
        VBJCEExecutors.execute(task);
        return requestId;
    }

    VBJCETask getTask(int requestId) {
        logi("getTask() requestId:" + requestId);
        if (contains(requestId)) {
            return mTaskMap.get(requestId);
        } else {
            logi("getTask() task map not contains target request id");
        }
        return null;
    }

    @Override
    public void onTaskBegin(int requestId, VBJCETask task) {
        mTaskMap.put(requestId, task);
        VBJCEReportManager.getInstance().addReportInfo(requestId);
        // The log tag has the form "simple class name#cmd id" and is only added when the request
        // struct is present.
        if (task != null && task.mRequest != null && task.mRequest.getRequest() != null) {
            VBJCERequest<?> request = task.mRequest;
            String requestName = request.getRequest().getClass().getSimpleName() + "#" + request.getCmdId();
            VBJCELog.addLogTag(requestId, requestName);
        }
    }

    @Override
    public void onTaskFinish(int requestId) {
        removeTask(mTaskMap, requestId);
        VBJCEReportManager.getInstance().removeReportInfo(requestId);
        VBJCELog.removeLogTag(requestId);
    }
}
