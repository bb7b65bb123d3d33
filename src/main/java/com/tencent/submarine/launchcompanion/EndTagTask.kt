package com.tencent.submarine.launchcompanion

/**
 * The last task of the chain: it has the lowest rank, so it runs after every other task has had
 * its turn, and only marks that the chain got through.
 */
class EndTagTask : BaseLaunchCompanionTask() {
    override fun priority(): Int {
        return Int.MAX_VALUE
    }
}
