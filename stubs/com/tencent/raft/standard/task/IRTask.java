// Replacement for the RAFT component standard (outside SDK): runs a component's tasks off the caller's thread.
package com.tencent.raft.standard.task;

public interface IRTask {
    enum TaskType {
        IO_TASK,
        NETWORK_TASK,
        SIMPLE_TASK
    }

    interface Task extends Runnable {
    }

    void startTask(TaskType taskType, Task task);
}
