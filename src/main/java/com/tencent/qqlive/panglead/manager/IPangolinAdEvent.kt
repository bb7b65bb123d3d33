/*
 * Callbacks through which the ad manager reports loading, countdown ticks, download progress and
 * completion.
 */
package com.tencent.qqlive.panglead.manager

interface IPangolinAdEvent {

    fun onAdLoaded()

    fun onCountdownUpdate(durationCountdown: Int, closeCountdown: Int)

    fun onAdDownloadProgressUpdate(url: String?, packageName: String?, progress: Int)

    fun onAdShowCompleted()
}
