package com.tencent.submarine.promotionevents.welfaretask;

/**
 * A welfare task done at once when started (one request): there is nothing to pause, resume or
 * abandon.
 */
public abstract class ImmediateTask implements WelfareTask {

    @Override
    public void pauseTask() {
    }

    @Override
    public void resumeTask() {
    }

    @Override
    public void abandonTask() {
    }
}
