/*
 * Sends a single video-detail protobuf request through the shared PB service wrapper and passes
 * the result on to a caller-supplied PBListener. Construction registers how replies to the detail
 * request type are parsed, so sendRequest can be called right after the requester is created. Each
 * sendRequest call builds the request from its arguments. It wraps the caller's listener in a
 * service listener that drops the request id and request object, then returns the id the service
 * hands back.
 */
package com.tencent.submarine.android.component.playerwithui.requester

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService
import com.tencent.qqlive.protocol.pb.Any
import com.tencent.qqlive.protocol.pb.ExtraData
import com.tencent.qqlive.protocol.pb.submarine.SubmarineDetailVideoListResponse
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoDetailRequest
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoDetailResponse
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper

class VideoDetailRequester {

    /**
     * Replaced on every sendRequest call, so it holds only the wrapper for the latest request.
     * Earlier in-flight requests keep the listener they were sent with.
     */
    private var vbPbListener: IVBPBListener<SubmarineVideoDetailRequest, SubmarineVideoDetailResponse>? = null

    private val pbService: IVBPBService by lazy {
        VBPBServiceWrapper.getInstance()
    }

    private val pbConfig = VBPBRequestConfig()

    init {
        // Register the response adapter as soon as the requester is created
        val hashMap = HashMap<Class<out Message<*, *>>, ProtoAdapter<out Message<*, *>>>()
        // The key is the request class and the value is the response adapter. This pairing tells
        // the service how to decode a reply to this request.
        hashMap[SubmarineVideoDetailRequest::class.java] = SubmarineVideoDetailResponse.ADAPTER
        pbService.init(hashMap)
    }

    fun sendRequest(vid: String, cid: String, collectionId: String, extraMap: Map<Int, Any>, listener: PBListener): Int {
        val pbRequest = SubmarineVideoDetailRequest(vid, cid, collectionId, ExtraData(extraMap))
        vbPbListener = object : IVBPBListener<SubmarineVideoDetailRequest, SubmarineVideoDetailResponse> {
            override fun onFailure(
                requestId: Int,
                errorCode: Int,
                request: SubmarineVideoDetailRequest?,
                response: SubmarineVideoDetailResponse?,
                exception: Throwable?
            ) {
                // The errorCode and any partial response are forwarded unchanged, but requestId
                // and request are dropped, so the caller cannot tell which send failed.
                listener.onFailure(errorCode, response, exception)
            }

            override fun onSuccess(requestId: Int, request: SubmarineVideoDetailRequest?, response: SubmarineVideoDetailResponse?) {
                listener.onSuccess(response)
            }
        }
        // The call is routed by CALLEE and FUNC. The Int returned to the caller is whatever id the
        // service assigns to this send.
        return pbService.send(pbRequest, CALLEE, FUNC, pbConfig, vbPbListener)
    }

    interface PBListener {
        fun onSuccess(response: SubmarineVideoDetailResponse?)
        fun onFailure(errorCode: Int, response: SubmarineVideoDetailResponse?, exception: Throwable?)
    }

    companion object {
        private const val CALLEE = "trpc.submarine.episode.Episode"
        /**
         * Derived from CALLEE, giving "/trpc.submarine.episode.Episode/GetSubmarineVideoDetail".
         */
        private const val FUNC = "/${CALLEE}/GetSubmarineVideoDetail"

        private const val TAG = "VideoDetailRequester"
    }
}
