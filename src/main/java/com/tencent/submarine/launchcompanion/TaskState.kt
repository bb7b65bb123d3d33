package com.tencent.submarine.launchcompanion

/**
 * The life of a launch companion task: made (INIT), asked whether it has work (PREPARING), has
 * work and waits its turn (READY), doing its work (DISPATCHING), and its two ends: done (FINISHED)
 * or dropped, by itself or its page (CANCEL).
 */
enum class TaskState {
    INIT,
    PREPARING,
    READY,
    DISPATCHING,
    FINISHED,
    CANCEL
}
