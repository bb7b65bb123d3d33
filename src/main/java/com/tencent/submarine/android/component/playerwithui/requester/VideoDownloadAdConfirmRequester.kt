/*
 * Asks the pay-auth service for the ad progress of a batch of items and reports the outcome
 * through OnAdConfirmListener. Callers set items and onAdConfirmListener before the base requester
 * sends. The overrides hand the base class the request built from items, the route, the response
 * parse map and one shared listener. That listener turns each outcome into exactly one of two
 * callbacks: success only when the progress list is non-empty, failure in every other case.
 */
package com.tencent.submarine.android.component.playerwithui.requester

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener
import com.tencent.qqlive.protocol.pb.submarine.SubmarineAdProgressItem
import com.tencent.qqlive.protocol.pb.submarine.SubmarineAdProgressRequest
import com.tencent.qqlive.protocol.pb.submarine.SubmarineAdProgressResponse
import com.tencent.submarine.basic.network.pb.BaseRequester

class VideoDownloadAdConfirmRequester : BaseRequester<SubmarineAdProgressRequest, SubmarineAdProgressResponse>() {
    /**
     * Created once per requester and returned by every makeListener call. All sends from this
     * instance therefore report to whichever onAdConfirmListener is set when the reply arrives.
     */
    private val listener: IVBPBListener<SubmarineAdProgressRequest, SubmarineAdProgressResponse> =
        object : IVBPBListener<SubmarineAdProgressRequest, SubmarineAdProgressResponse> {
            override fun onSuccess(
                requestId: Int,
                request: SubmarineAdProgressRequest?,
                response: SubmarineAdProgressResponse?,
            ) {
                if (response == null) {
                    onAdConfirmListener?.onAdConfirmFailure()
                    return
                }

                val data = response.ad_response_progresses
                // A reply whose progress list is null or empty is treated the same as a transport
                // failure. For example, a reply with zero progress entries leads to
                // onAdConfirmFailure.
                if (data.isNullOrEmpty()) {
                    onAdConfirmListener?.onAdConfirmFailure()
                    return
                }

                onAdConfirmListener?.onAdConfirmSuccess(data)
            }

            override fun onFailure(
                requestId: Int,
                errorCode: Int,
                request: SubmarineAdProgressRequest?,
                response: SubmarineAdProgressResponse?,
                exception: Throwable?,
            ) {
                // errorCode and exception are not passed on, so the failure callback carries no
                // detail about the cause.
                onAdConfirmListener?.onAdConfirmFailure()
            }
        }

    override fun makeListener(): IVBPBListener<SubmarineAdProgressRequest, SubmarineAdProgressResponse> {
        return listener
    }

    override fun getCALLEE(): String {
        return "trpc.submarine.auth.PayAuth"
    }

    override fun getFUNC(): String {
        // Built from getCALLEE, giving "/trpc.submarine.auth.PayAuth/BatchGetAdProgress".
        return "/${getCALLEE()}/BatchGetAdProgress"
    }

    /**
     * Read only when makeRequest runs, so it must be assigned before the request is built.
     */
    var items: List<SubmarineAdProgressItem>? = null
    override fun makeRequest(): SubmarineAdProgressRequest {
        return SubmarineAdProgressRequest.Builder()
            .ad_request_progresses(items)
            .build()
    }

    override fun getParseMap(): MutableMap<Class<out Message<*, *>>, ProtoAdapter<out Message<*, *>>> {
        return mutableMapOf(
            Pair(SubmarineAdProgressRequest::class.java, SubmarineAdProgressResponse.ADAPTER)
        )
    }

    /**
     * Nullable. If it is not set, both success and failure results are dropped without notice.
     */
    var onAdConfirmListener: OnAdConfirmListener? = null

    interface OnAdConfirmListener {
        fun onAdConfirmSuccess(adProgressItems: List<SubmarineAdProgressItem>)
        fun onAdConfirmFailure()
    }

}
