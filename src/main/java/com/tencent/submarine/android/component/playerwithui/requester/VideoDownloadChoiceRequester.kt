/*
 * Requests the download options for one video from the episode service and hands the response, or
 * an error code, to OnVideoDownloadListener. Callers fill vid, cid, pageContext, extraData and
 * feedsRequestType as mutable properties. makeRequest reads these to build the request, while
 * getCALLEE, getFUNC and getParseMap tell the base requester where to send it and how to decode
 * the reply. One listener instance, kept for the requester's lifetime, logs failures and forwards
 * results.
 */
package com.tencent.submarine.android.component.playerwithui.requester

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener
import com.tencent.qqlive.protocol.pb.ExtraData
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoDownloadRequest
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoDownloadResponse
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.basic.network.pb.BaseRequester

class VideoDownloadChoiceRequester : BaseRequester<SubmarineVideoDownloadRequest, SubmarineVideoDownloadResponse>() {

    private val listener = object : IVBPBListener<SubmarineVideoDownloadRequest, SubmarineVideoDownloadResponse> {
        override fun onSuccess(
            requestId: Int,
            request: SubmarineVideoDownloadRequest?,
            response: SubmarineVideoDownloadResponse?,
        ) {
            // A successful call with no response body is reported as a failure with code -1 rather
            // than reaching onSuccess.
            if (response == null) {
                onVideoDownloadListener?.onFailure(-1)
                return
            }
            // feedsRequestType is read here, when the reply arrives, not when the request was
            // built. Changing it between sending and the reply changes the value the callback
            // receives.
            onVideoDownloadListener?.onSuccess(response, feedsRequestType)
        }

        override fun onFailure(
            requestId: Int,
            errorCode: Int,
            request: SubmarineVideoDownloadRequest?,
            response: SubmarineVideoDownloadResponse?,
            exception: Throwable?,
        ) {
            // Logs both the service error code and the exception message, which may print as
            // "null" when there is no exception.
            QQLiveLog.e(TAG, "onFailure:$errorCode ${exception?.message}")
            onVideoDownloadListener?.onFailure(errorCode)
        }
    }
    override fun makeListener(): IVBPBListener<SubmarineVideoDownloadRequest, SubmarineVideoDownloadResponse> {
        return listener
    }

    override fun getCALLEE(): String {
        return "trpc.submarine.episode.Episode"
    }

    override fun getFUNC(): String {
        return "/${getCALLEE()}/GetSubmarineVideoDownload"
    }

    var vid = ""
    var cid = ""
    var pageContext: Map<String, String>? = null
    var extraData: ExtraData? = null

    override fun makeRequest(): SubmarineVideoDownloadRequest {
        return SubmarineVideoDownloadRequest.Builder()
            .vid(vid)
            .cid(cid)
            .page_context(pageContext ?: emptyMap())
            .extra_data(extraData)
            .build()
    }

    override fun getParseMap(): MutableMap<Class<out Message<*, *>>, ProtoAdapter<out Message<*, *>>> {
        return mutableMapOf(
            Pair(SubmarineVideoDownloadRequest::class.java, SubmarineVideoDownloadResponse.ADAPTER)
        )
    }

    var onVideoDownloadListener: OnVideoDownloadListener? = null

    /**
     * Not part of the request. It is only echoed back to onSuccess and defaults to 1.
     */
    var feedsRequestType = 1

    interface OnVideoDownloadListener {
        fun onSuccess(response: SubmarineVideoDownloadResponse?, feedsRequestType: Int)
        fun onFailure(errorCode: Int)
    }

    companion object {
        private const val TAG = "DownloadChoiceRequester"
    }
}
