/*
 * Passes reward request results to the requester's listener, logging each outcome with the
 * request's sub task id. The listener must be set before a response arrives. If it is null, the
 * outcome is only logged as an error and dropped.
 */
package com.tencent.submarine.promotionevents.taskcenter;

import com.tencent.qqlive.protocol.pb.submarine.RewardRequest;
import com.tencent.qqlive.protocol.pb.submarine.RewardResponse;

import pbcallback.RequestCallback;

import logging.Logger;

class RewardRequestCallback implements RequestCallback<RewardRequest, RewardResponse> {

    public EventRewardRequester.PBListener listener;

    @Override
    public void onFailure(int type, int errorCode, RewardRequest request, RewardResponse response, Throwable e) {
        // A null request skips only this log line; the listener is still notified.
        if (request != null) {
            Logger.info("TaskCenterManager", "onFailure errorCode: " + errorCode + ", sub_task_id: " + request.sub_task_id + ", exception: " + e);
        }

        if (listener == null) {
            Logger.error("TaskCenterManager", "onFailure: listener null");
            return;
        }

        listener.onFailure(errorCode, response, e);
    }

    @Override
    public void onSuccess(int type, RewardRequest request, RewardResponse response) {
        if (request != null) {
            Logger.info("TaskCenterManager", "onSuccess sub_task_id: " + request.sub_task_id);
        }

        if (listener == null) {
            Logger.error("TaskCenterManager", "onSuccess: listener null");
            return;
        }

        listener.onSuccess(response);
    }
}
