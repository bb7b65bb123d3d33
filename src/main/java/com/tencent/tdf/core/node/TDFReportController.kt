/*
 * Builds reporting data for one render node and binds it to that node's view. The element id,
 * element params and reuse id come first from a JSON entry keyed by the node's vlr id, and
 * otherwise from the node's report attributes. Page values and the element policy come from
 * attributes only. Both the vlr JSON and the built TDFReportData are cached, and onAttributeChange
 * clears them when matching keys change. bindReportData builds the data on the DOM task scheduler
 * and binds it on the main thread; track and getExtraReportInfo reach the reporter through a
 * weakly held view.
 */
package com.tencent.tdf.core.node

import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.tencent.tdf.common.report.TDFReportData
import com.tencent.tdf.common.report.TDFReporter
import com.tencent.tdf.core.TDFCardLikeContext
import com.tencent.tdf.core.attribute.TDFAttributeTypes
import com.tencent.tdf.core.node.render.TDFRenderNode
import com.tencent.vectorlayout.css.report.VLElementReportPolicy
import com.tencent.vectorlayout.data.keypath.VLKeyPath
import com.tencent.vectorlayout.vnutil.tool.VLThreadManager
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class TDFReportController(private val renderNode: TDFRenderNode) {
    /**
     * Null until bindReportData runs; the weak reference does not keep the view alive.
     */
    private var hostView: WeakReference<View>? = null
    private var appliedReportData: TDFReportData? = null
    /**
     * A null lookup result is not cached, so findVlrReportData runs again on each access while no
     * entry exists.
     */
    private var appliedVlrData: JSONObject? = null

    /**
     * Keeps only scalar values and drops nested arrays and objects. For example
     * {"a":1,"b":[2],"c":{"d":3}} becomes {a=1}.
     */
    private fun convertJsonToMap(data: JSONObject?): Map<String, Any>? {
        if (data == null) {
            return null
        }

        val iterator = data.keys()
        if (iterator == null) {
            return null
        }

        val result: MutableMap<String, Any> = HashMap()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = data.opt(key)
            if (value != null && value !is JSONArray && value !is JSONObject) result[key] = value
        }
        return result
    }

    /**
     * Input is trimmed, and blank input gives null. Text wrapped in braces is parsed as JSON, and
     * invalid JSON gives null. Any other text is read as &-separated pairs split at the first '=',
     * with only values passed through Uri.decode. For example "a=1&b=x%20y&=z&c" gives {a=1, b=x
     * y}: "=z" has an empty key and "c" has no '='.
     */
    private fun convertStringToMap(value: String?): Map<String, Any>? {
        val target = value?.trim()
        if (target.isNullOrEmpty()) {
            return null
        }

        var result: MutableMap<String, Any>? = null
        if (isJson(target)) {
            var jsonBody: JSONObject? = null
            try {
                jsonBody = JSONObject(target)
            } catch (_: Exception) {
            }
            if (jsonBody != null) {
                result = convertJsonToMap(jsonBody) as MutableMap<String, Any>?
            }
        } else {
            val split =
                target.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.isNotEmpty()) {
                result = HashMap(split.size)
                for (param in split) {
                    if (param.isEmpty()) continue

                    val i = param.indexOf('=')
                    if (i > 0) {
                        val key = param.substring(0, i)
                        var v = param.substring(i + 1)
                        v = Uri.decode(v)
                        result[key] = v
                    }
                }
            }
        }
        return result
    }

    /**
     * The lookup runs in three steps. First it reads the node's vlr id attribute. It then looks
     * for the "report_infos" object in the top for-info value; if that value is not a JSONObject
     * or has no such object, it asks the card context for the same key path. Finally it returns
     * the entry under the vlr id.
     */
    private fun findVlrReportData(): JSONObject? {
        val vlrId =
            renderNode.getAttributeString(TDFAttributeTypes.REPORT_VLR_ID.name) ?: return null
        if (TextUtils.isEmpty(vlrId)) {
            return null
        }
        val context = cardContext
        val forContext = renderNode.forContext
        val reportInfoData = forContext.topForInfo?.value
        val data: Any? =
            (if (reportInfoData is JSONObject) reportInfoData.optJSONObject(VLR_REPORT_INFO) else null)
                ?: context.queryValue(VLKeyPath(VLR_REPORT_INFO))
        if (data is JSONObject) {
            return data.optJSONObject(vlrId)
        }
        return null
    }

    /**
     * If the vlr entry has report_id but it is not a String, this returns null without falling
     * back to the attribute.
     */
    private fun getElementId(): String? {
        val v = getVlrDataByKey(VLR_REPORT_ID)
        if (v != null) {
            return v as? String
        }
        return renderNode.getAttributeString(TDFAttributeTypes.REPORT_ID.name)
    }

    private val cardContext: TDFCardLikeContext
        get() = renderNode.cardContext

    /**
     * If the vlr entry has report_dict, it wins even when it parses to null.
     */
    private fun getElementParams(): Map<String, Any?>? {
        val v = getVlrDataByKey(VLR_REPORT_DICT)
        if (v != null) {
            return parseReportParams(v)
        }

        val value = renderNode.getAttribute<Any?>(TDFAttributeTypes.REPORT_PARAMS.name)
        return parseReportParams(value)
    }

    private fun getElementPolicy(): Int {
        val strPolicy = renderNode.getAttributeString(TDFAttributeTypes.REPORT_POLICY.name)
        return parseReportPolicy(strPolicy)
    }

    /**
     * The prefix uses the node's hashCode, so two nodes with the same reuse id still get different
     * results: hash 123 with reuse id "card" gives "vl_123_card", and with no reuse id "vl_123".
     */
    private fun getElementReuseId(): String {
        val builder = StringBuilder("vl_")
        builder.append(renderNode.hashCode())

        val v = getVlrDataByKey(VLR_REPORT_REUSE_ID)
        if (v != null) {
            builder.append('_').append(v)
            return builder.toString()
        }

        val value = renderNode.getAttributeString(TDFAttributeTypes.REPORT_REUSE_ID.name)
        if (!TextUtils.isEmpty(value)) {
            builder.append('_').append(value)
        }
        return builder.toString()
    }

    private fun getPageId(): String? {
        return renderNode.getAttributeString(TDFAttributeTypes.REPORT_PAGE_ID.name)
    }

    private fun getPageParams(): Map<String, Any>? {
        val value = renderNode.getAttribute<Any?>(TDFAttributeTypes.REPORT_PAGE_PARAMS.name)
        return parseReportParams(value)
    }

    private fun getPagePolicy(): Int {
        val value = renderNode.getAttributeString(TDFAttributeTypes.REPORT_PAGE_POLICY.name)
        // Any non-empty value other than "none" gives 1, so "all" and unknown words alike turn
        // page reporting on.
        return if (!value.isNullOrEmpty() && "none" != value) 1 else 0
    }

    /**
     * Returns the cached data until onAttributeChange clears it. When both page id and element id
     * are empty, null is returned and nothing is cached, so the next call checks again.
     */
    private fun getReportData(): TDFReportData? {
        if (appliedReportData != null) {
            return appliedReportData
        }

        val pageId = getPageId()
        val elementId = getElementId()
        if (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(elementId)) {
            return null
        }

        appliedReportData = TDFReportData.Builder()
            .setPageId(pageId)
            .setPageParams(getPageParams())
            .setPagePolicy(getPagePolicy())
            .setElementId(elementId)
            .setElementReuseId(getElementReuseId())
            .setElementParams(getElementParams())
            .setElementPolicy(getElementPolicy())
            .build()
        return appliedReportData
    }

    private fun getVlrDataByKey(key: String): Any? {
        if (appliedVlrData == null) {
            appliedVlrData = findVlrReportData()
        }
        if (appliedVlrData == null) {
            return null
        }
        return appliedVlrData!!.opt(key)
    }

    /**
     * Callers pass only trimmed, non-empty strings; an empty string would throw on str[0].
     */
    private fun isJson(str: String): Boolean {
        return str[0] == '{' && str[str.length - 1] == '}'
    }

    private fun parseReportParams(value: Any?): Map<String, Any>? {
        if (value is String) {
            return convertStringToMap(value)
        }
        if (value is JSONObject) {
            return convertJsonToMap(value)
        }
        if (value is Map<*, *>) {
            return value as Map<String, Any>?
        }
        return null
    }

    /**
     * Tokens separated by '|' are applied left to right, and later tokens override earlier ones.
     * "all" or "none" returns at once and ignores every other token. Unknown tokens are skipped.
     * For example "click_all|exposure_first" gives exposure 1, end exposure 0, click 1, while
     * "click_all|none" gives all zeros.
     */
    private fun parseReportPolicy(policyValue: String?): Int {
        if (policyValue == null) {
            return 0
        }
        var exposurePolicy = 0
        var endExposurePolicy = 0
        var clickPolicy = 0

        for (policy in policyValue.split("|")) {
            when (policy) {
                "all" -> {
                    endExposurePolicy = 1
                    clickPolicy = 1
                    exposurePolicy = 2
                    return VLElementReportPolicy.makePolicy(
                        exposurePolicy,
                        endExposurePolicy,
                        clickPolicy
                    )
                }

                "none" -> {
                    endExposurePolicy = 0
                    clickPolicy = 0
                    exposurePolicy = 0
                    return VLElementReportPolicy.makePolicy(
                        exposurePolicy,
                        endExposurePolicy,
                        clickPolicy
                    )
                }

                "click_all" -> clickPolicy = 1
                "click_none" -> clickPolicy = 0
                "exposure_all" -> exposurePolicy = 2
                "exposure_first" -> exposurePolicy = 1
                "exposure_none" -> exposurePolicy = 0
                "end_exposure_all" -> endExposurePolicy = 1
                "end_exposure_none" -> endExposurePolicy = 0
            }
        }

        return VLElementReportPolicy.makePolicy(exposurePolicy, endExposurePolicy, clickPolicy)
    }

    /**
     * The data is built off the main thread, and the binding is posted to the main thread only
     * when it describes a page or an element.
     */
    fun bindReportData(view: View) {
        hostView = WeakReference(view)
        cardContext.domTaskScheduler.executeTask {
            val reportData = getReportData()
            if (reportData == null || !(reportData.isPage || reportData.isElement)) {
                return@executeTask
            }
            VLThreadManager.getInstance().postMain { TDFReporter.setReportData(view, reportData) }
        }
    }

    /**
     * Returns null before bindReportData or once the view has been collected.
     */
    fun getExtraReportInfo(): Map<String, String?>? {
        val view = if (hostView != null) hostView!!.get() else null
        if (view == null) {
            return null
        }
        return TDFReporter.getExtraReportInfo(view)
    }

    fun needReport(): Boolean {
        val reportData = getReportData()
        if (reportData == null || !(reportData.isPage || reportData.isElement)) {
            return false
        }
        return true
    }

    /**
     * Clearing the cache makes the next getReportData rebuild from current values. A key equal to
     * the vlr field name "report_id" also resets the cached vlr JSON.
     */
    fun onAttributeChange(key: String, value: Any?) {
        if (appliedReportData != null && reportProperties.contains(key)) {
            appliedReportData = null
        }

        if (VLR_REPORT_ID == key) {
            appliedVlrData = null
        }
    }

    /**
     * Events are dropped silently when no live view is bound.
     */
    fun track(eventId: String, params: Map<String, Any?>?) {
        val view = if (hostView != null) hostView!!.get() else null
        if (view == null) {
            return
        }
        TDFReporter.reportEvent(eventId, view, params)
    }

    fun traverseExposure() {
        TDFReporter.traverseExposure()
    }

    companion object {
        /**
         * Attribute names whose change makes the cached TDFReportData out of date.
         */
        private val reportProperties: Set<String> = setOf(
            TDFAttributeTypes.REPORT_PAGE_ID.name,
            TDFAttributeTypes.REPORT_PAGE_PARAMS.name,
            TDFAttributeTypes.REPORT_PAGE_POLICY.name,
            TDFAttributeTypes.REPORT_ID.name,
            TDFAttributeTypes.REPORT_REUSE_ID.name,
            TDFAttributeTypes.REPORT_PARAMS.name,
            TDFAttributeTypes.REPORT_POLICY.name
        )


        /**
         * Field names read from the vlr JSON, and the key of the object that holds the entries
         * keyed by vlr id.
         */
        private const val VLR_REPORT_ID = "report_id"
        private const val VLR_REPORT_DICT = "report_dict"
        private const val VLR_REPORT_REUSE_ID = "report_reuse_id"
        private const val VLR_REPORT_INFO = "report_infos"
        private const val BRACKET_LEFT = '{'
        private const val BRACKET_RIGHT = '}'
    }
}
