/*
 * Opens the feedback web page through the app's route action and then asks the app to upload logs
 * for that scene.
 */
package com.tencent.submarine.business.personalcenter.utils

import android.content.Context

import com.tencent.submarine.business.datamodel.litejce.Action
import com.tencent.submarine.business.proxy.IApp
import com.tencent.submarine.business.proxy.IPersonalCenterApi
import com.tencent.submarine.business.proxy.ProxyContainer
import com.tencent.submarine.business.route.ActionUtils

object FeedbackHelper {

    private fun jumpToFeedbackActivity(context: Context) {
        // With no IPersonalCenterApi registered, no page opens, yet jumpToFeedbackDefault still
        // requests the log upload.
        val apiImpl = ProxyContainer.get(IPersonalCenterApi::class.java) ?: return
        val feedbackH5Url = apiImpl.aiSeeUrl + "&hidetitlebar=0&hidestatusbar=0&hidenavigationbar=1&portrait=1"
        val action = Action()
        val urlBuilder = ActionUtils.createUrlBuilderByPath("/H5CommonActivity")
        // The whole feedback url, extra flags included, becomes the single url parameter of the
        // H5CommonActivity route.
        action.url = urlBuilder.appendParams("url", feedbackH5Url).getUrl()
        ActionUtils.doAction(context, action)
    }

    fun jumpToFeedbackDefault(context: Context) {
        jumpToFeedbackActivity(context)
        // The upload runs after the jump is requested and is skipped when no IApp is registered.
        val app = ProxyContainer.get(IApp::class.java)
        if (app != null) {
            app.uploadLogWithScene("aiSeeLog")
        }
    }
}
