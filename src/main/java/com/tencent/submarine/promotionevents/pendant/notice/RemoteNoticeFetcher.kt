/*
 * Fetches a notice text and a display time for a pendant through a NoticeRequester and passes the
 * result to a caller callback. Each in-flight request id is kept as a key in a concurrent map used
 * as a set. A repeated id first cancels the older request, and cancelAll can cancel every request
 * still tracked. A result is reported only when the response's pendant extra data parses to a
 * non-empty message with a positive display duration; every other outcome is reported as two
 * nulls.
 */
package com.tencent.submarine.promotionevents.pendant.notice

import com.tencent.qqlive.protocol.pb.submarine.SubmarinePendantSatellite
import com.tencent.qqlive.protocol.pb.submarine.SubmarineScheduleResponse
import com.tencent.qqlive.protocol.pb.submarine.SubmarineScheduleResponseExtraDataKey
import com.tencent.qqlive.utils.StringUtils
import com.tencent.submarine.business.framework.utils.PBParseUtils
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.promotionevents.pendant.layout.INoticeFetcher
import java.util.concurrent.ConcurrentHashMap

internal class RemoteNoticeFetcher() : INoticeFetcher {

    companion object {
        const val TAG = "RemoteNoticeFetcher"
        /**
         * A placeholder value; only the map's keys carry meaning.
         */
        const val MAP_STATIC_VALUE = 0
    }

    private val requester = NoticeRequester()
    /**
     * Iteration over this map's keys is weakly consistent, so cancelAll can remove entries while
     * it loops.
     */
    private val requestSet = ConcurrentHashMap<Int, Int>()

    private fun addToSet(id: Int) {
        if (requestSet.containsKey(id)) {
            requester.cancel(id)
        }
        requestSet[id] = MAP_STATIC_VALUE
    }

    private fun removeFromSet(id: Int) {
        requestSet.remove(id)
    }

    override fun cancelAll() {
        requestSet.keys().iterator().forEach {
            if (requester.isRunning(it)) {
                requester.cancel(it)
            }
            removeFromSet(it)
        }
    }

    /**
     * schedule is narrowed with toInt before sending. Example: a display_duration of 5 reaches the
     * callback as 5000.
     */
    override fun getNotice(id: String, schedule: Long, title: String, callback: (String?, Long?) -> Unit) {
        val requestId = requester.sendRequest(id, title, schedule.toInt(), object : NoticeRequester.PBListener {
            override fun onSuccess(response: SubmarineScheduleResponse?, requestId: Int) {
                QQLiveLog.i(TAG, "请求中奖通知，响应信息：${response}")
                // The extra data map is keyed by the enum's numeric value. The entry found there
                // is parsed into SubmarinePendantSatellite by PBParseUtils.
                val noticeInfo = response?.extra_data?.data?.get(SubmarineScheduleResponseExtraDataKey.SUBMARINE_SCHEDULE_RESPONSE_EXTRA_DATA_KEY_PENDANT_SATELLITE.value)
                    ?.let {
                        PBParseUtils.parseAnyData(SubmarinePendantSatellite::class.java, it)
                    }
                if (noticeInfo != null && noticeInfo.display_duration > 0 && !StringUtils.isEmpty(noticeInfo.pendant_prompt_message)) {
                    callback(noticeInfo.pendant_prompt_message, (noticeInfo.display_duration.toLong()) * 1000)
                    removeFromSet(requestId)
                    return
                }

                callback(null, null)
            }

            override fun onFailure(
                errorCode: Int,
                response: SubmarineScheduleResponse?,
                exception: Throwable?,
                requestId: Int
            ) {
                // -10001: 请求被取消
                if (errorCode == -10001) {
                    QQLiveLog.i(TAG, "请求中奖通知：请求被取消")
                } else {
                    QQLiveLog.i(TAG, "请求中奖通知：请求失败：$id, $schedule, $errorCode")
                }
                // Cancelled and failed requests both reach the caller as nulls, the same as a
                // response that carries no usable notice.
                callback(null, null)
                removeFromSet(requestId)
            }
        })

        // The id exists only after sendRequest returns, so registration follows the send.
        addToSet(requestId)
    }
}
