/*
 * Runs a block and returns its wall-clock duration in milliseconds, measured with
 * System.currentTimeMillis.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher

open class CostCalculation {
    fun runTaskWithCostCalculation(task: () -> Unit): Long {
        val start = System.currentTimeMillis()
        task.invoke()
        val end = System.currentTimeMillis()
        return end - start
    }
}
