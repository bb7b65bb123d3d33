/*
 * Parses an external launch URL whose path is exactly /Play into resume parameters. Later, the
 * same URL can be turned back into an intent that opens HomeActivity with its query parameters as
 * extras. parseUrlToIntent checks the path again because it works from the stored url string, not
 * from the parsed result.
 */
package com.tencent.submarine.launchplay

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.submarine.basic.injector.tracer.SimpleTracer
import com.tencent.submarine.business.route.LRouterUtils
import com.tencent.submarine.ui.activity.HomeActivity

/**
 * 描述：外部url续播参数
 */
class LaunchPlayUrlData(
    cid: String?,
    vid: String?,
    val creatorId: String?,
    startTime: Long,
    val url: String
) : LaunchPlayData(cid, vid, startTime) {
    companion object {
        fun from(intentUrl: String?): LaunchPlayUrlData? {
            if (intentUrl.isNullOrBlank()) {
                return null
            }
            val uri = Uri.parse(intentUrl) ?: return null
            if (uri.encodedPath != "/Play") {
                return null
            }
            val intentParams = LRouterUtils.getParams(uri)
            val vid = intentParams["vid"]
            val cid = intentParams["cid"]
            val creatorId = intentParams["creatorId"]
            val startTimeMs = intentParams["startTime_ms"]
            // A missing or non-numeric startTime_ms becomes 0, for example "abc" gives 0L and
            // "1500" gives 1500L.
            val startTime = if (startTimeMs != null) {
                startTimeMs.toLongOrNull() ?: 0L
            } else {
                0L
            }

            return LaunchPlayUrlData(cid, vid, creatorId, startTime, intentUrl).takeIf {
                it.isValid()
            }
        }
    }

    /**
     * Widens the base check: a URL carrying only creatorId, with no cid or vid, still counts as
     * valid.
     */
    override fun isValid(): Boolean {
        return !(cid.isNullOrBlank() && vid.isNullOrBlank() && creatorId.isNullOrBlank())
    }

    fun parseUrlToIntent(context: Context): Intent? {
        if (url.isBlank()) {
            return null
        }

        val uri = Uri.parse(url)
        if (uri.encodedPath != "/Play") {
            return null
        }

        return try {
            Intent().apply {
                putExtras(LRouterUtils.getParamsBundle(uri, null))
                setClass(context, HomeActivity::class.java)
                // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP reuses an
                // existing HomeActivity by clearing activities above it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        } catch (e: Exception) {
            // Failures go to SimpleTracer.throwOrTrace; when that call returns, the method yields
            // null.
            SimpleTracer.throwOrTrace(
                "LaunchPlayIntentData",
                "parseUrlToIntent",
                "parse failed",
                e
            )
            null
        }
    }
}
