package com.tencent.submarine.init.api;

/**
 * A launch-task engine: adds its task lists to the launch manager phase by phase, and answers the
 * app's launch events.
 */
public interface TaskEngineSetup {
    boolean enableAsyncAddTask();

    void onAppCreate();

    void onFirstActivityCreate();

    void onHomeIdle();

    void onUserAuthorized();

    void addAttachBaseTask();

    void addCreateTask();

    void addCreatedTask();

    void addFirstActivityCreateTask();

    void addIdleTask();

    void addNeedUserAuthorizedTask();
}
