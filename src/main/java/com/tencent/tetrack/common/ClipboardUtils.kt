/*
 * Reads HTML text from the first item on the system clipboard. getPrimaryClipFirstItemHtmlTxt asks
 * getPrimaryClipItem for index 0 of an HTML clip. That call relies on getPrimaryClip, which
 * returns the clip only when its description lists the requested MIME type.
 */
package com.tencent.tetrack.common

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context

class ClipboardUtils {
    companion object {
        private const val TAG = "ClipboardUtils"

        /**
         * Looked up again on every access, so CApplication.application must already be set; a
         * service of any other type gives null.
         */
        private val  clipboardManager:ClipboardManager?
            get() {
                return CApplication.application.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            }

        private fun getPrimaryClip(type: String?): ClipData? {
            if (type.isNullOrEmpty()) {
                return null
            }
            val cmb = clipboardManager
            val primaryClip = cmb?.primaryClip
            Loger.d(TAG, "-->getPrimaryClip()-primaryClip:" + primaryClip)
            if (primaryClip != null) {
                val clipDescription = primaryClip.description
                if (clipDescription != null && clipDescription.hasMimeType(type)) {
                    return primaryClip
                }
            }
            return null
        }

        private fun getPrimaryClipItem(type: String?, index: Int): ClipData.Item? {
            val primaryClip = getPrimaryClip(type)
            val count: Int = primaryClip?.itemCount ?: 0
            // With a missing clip the count is 0, so the range 0 until 0 is empty and index 0
            // gives null instead of an out-of-range read.
            return if (index in 0.until(count)) primaryClip?.getItemAt(index) else null
        }


        fun getPrimaryClipFirstItemHtmlTxt(): String? {
            val primaryClipFirstItem = getPrimaryClipItem(ClipDescription.MIMETYPE_TEXT_HTML, 0)
            return primaryClipFirstItem?.htmlText
        }

    }

}
