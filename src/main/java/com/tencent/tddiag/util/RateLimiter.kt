/*
 * Token-bucket limiter persisted in SharedPreferences under keys prefixed by name, so its budget
 * survives restarts and limiters sharing a name share one bucket. It holds up to limit permits,
 * refilling one every period/limit ms; tryAcquire refills from the wall clock, then takes one.
 */
package com.tencent.tddiag.util

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

class RateLimiter(
    context: Context,
    private val name: String,
    private val limit: Int,
    period: Long,
    timeUnit: TimeUnit
) {

    companion object {
        const val TAG = "tddiag.limit"
        const val SP_NAME = "tddiag_rate_limiter"
    }

    private val sp: SharedPreferences
    private val periodMillis: Long
    private val increaseDuration: Double

    internal var permits: Int = 0
    internal var lastUpdateMillis: Long = 0

    init {
        check(limit > 0) { "expect limit > 0, but $limit" }
        check(period > 0) { "expect period > 0, but $period" }
        periodMillis = timeUnit.toMillis(period)
        // Example: limit 5 over one hour gives 720000 ms per permit.
        increaseDuration = periodMillis.toDouble() / limit
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        load()
        LogUtil.d(TAG, "RateLimiter $name permits=$permits time=$lastUpdateMillis")
    }

    private fun load() {
        try {
            permits = Math.min(sp.getInt("${name}_permits", 0), limit)
            lastUpdateMillis = sp.getLong("${name}_time", 0)
        } catch (ex: ClassCastException) {
            permits = 0
            lastUpdateMillis = 0
        }
    }

    private fun save() {
        sp.edit()
            .putInt("${name}_permits", permits)
            .putLong("${name}_time", lastUpdateMillis)
            .apply()
    }

    internal fun reserve(timestamp: Long) {
        val time = lastUpdateMillis
        // A clock that went backwards, or a whole idle period, refills the bucket; a name with
        // nothing stored (time 0) takes this path on first use.
        if (time > timestamp || timestamp >= time + periodMillis) {
            permits = limit
            lastUpdateMillis = timestamp
            return
        }

        val duration = increaseDuration
        val p = ((timestamp - time) / duration).toInt()
        if (permits + p >= limit) {
            permits = limit
            lastUpdateMillis = timestamp
            return
        }

        if (p < 1) {
            return
        }

        permits += p
        // Advances by whole permits only: with 720000 ms per permit, 1800000 ms elapsed adds 2 and
        // keeps 360000 ms toward the next one; the early return when p < 1 likewise keeps partial
        // progress.
        lastUpdateMillis = time + (p * duration).toLong()
    }

    fun tryAcquire(): Boolean {
        reserve(System.currentTimeMillis())
        val remain = permits
        if (remain > 0) {
            permits = remain - 1
            save()
            return true
        }
        return false
    }
}
