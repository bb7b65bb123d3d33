/*
 * Shows the privacy authorization dialog at launch and runs app-wide setup after the user agrees.
 * onPreparing returns whether PrivacyVersionHelper still needs authorization. onDispatching shows
 * up to three dialogs on the top activity in turn: the consent dialog, a retain dialog after a
 * decline, and a second retain dialog after another decline. A positive click on any of them
 * resumes with true. The third decline resumes with false and finishes HomeActivity. onFinish
 * records the shown protocol version, passes the authorization state to other modules and starts
 * several services. onCancel runs the home-idle work only when no authorization is needed.
 */
package com.tencent.submarine.launchcompanion

import android.content.DialogInterface
import com.tencent.qqlive.panglerewardad.TTAdManagerHolder
import com.tencent.qqlive.panglecomplex.QAdPangleComplexManager
import com.tencent.qqlive.protocol.pb.submarine.SubmarineReportLoginMoment
import com.tencent.qqlive.qadcore.thread.QAdThreadManager
import com.tencent.qqlive.utils.HandlerUtils
import com.tencent.qqlive.utils.UtilsConfig
import com.tencent.submarine.basic.basicapi.BasicApplication
import com.tencent.submarine.basic.lifecycle.LifeCycleModule
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.loginimpl.loginreport.LoginReportRequester
import com.tencent.submarine.business.privacy.PrivacyVersionHelper
import com.tencent.submarine.business.report.qimei.QimeiHelper
import com.tencent.submarine.business.turingd.TuringDIDManager
import com.tencent.submarine.init.manager.LaunchInitManager
import com.tencent.submarine.launchcompanion.ext.resumeIfNotCompleted
import com.tencent.submarine.privacy.PMonitorManager
import com.tencent.submarine.privacy.UserAuthorizationHelper
import com.tencent.submarine.promotionevents.welfaretask.WelfareTaskManager
import com.tencent.submarine.ui.activity.HomeActivity
import com.tencent.submarine.webview.H5Helper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 启动时展示隐私合规授权弹窗，并在用户同意后执行相关初始化操作
 */
class PrivacyTask(private val onPrivacyExecute:OnPrivacyExecute? = null) : BaseLaunchCompanionTask() {
    /**
     * Invoked from the posted block in onHomePageReady. It defaults to null, in which case nothing
     * is called.
     */
    interface OnPrivacyExecute{
        fun onPrivacy()
    }
    override fun priority(): Int {
        return 0
    }

    init {
        onFinish {
            PMonitorManager.getInstance().setPrivacyToPMonitor(true)
            PrivacyVersionHelper.markPrivacyProtocolShownVersion();
            // UtilsConfig gets the result of isAuthorized() after the version is marked, not a
            // fixed true.
            UtilsConfig.setIsUserArgeePrivateProtocol(PrivacyVersionHelper.isAuthorized())
            // 获取 turing id
            TuringDIDManager.getInstance().getAllId()

            H5Helper.asyncInit()
            H5Helper.enableSensitiveApi()
            QimeiHelper.getInstance().setStrategy(true)

            LaunchInitManager.getInstance().onUserAuthorized()

            // The agree path reaches the home-idle work here, and the no-auth-needed path reaches
            // it through onCancel.
            onHomePageReady()
            reportLoginState()
            // 初始化穿山甲广告SDK，成功后在IO线程初始化广告管理器
            TTAdManagerHolder.init(BasicApplication.getAppContext(), object : TTAdManagerHolder.QAdPangolinSdkInitListener {
                override fun success() {
                    QAdThreadManager.execIo {
                        QAdPangleComplexManager.getInstance().init(BasicApplication.getAppContext())
                    }
                }

                override fun fail() {
                }
            })

        }
        onCancel {
            // Home-idle work runs here only if authorization is no longer required, so a cancel
            // without consent does not start it.
            if(!PrivacyVersionHelper.isNeedToAuth()){
                onHomePageReady()
            }
        }
    }

    override suspend fun onPreparing():Boolean{
        //是否需要弹出隐私合规提示框
        return  PrivacyVersionHelper.isNeedToAuth()
    }


    override suspend fun onDispatching(): Boolean = suspendCancellableCoroutine { cont ->
        LifeCycleModule.getTopStackActivity()?.let {activity ->
            QQLiveLog.i("UserAuthDialog","before showUserAuthDialog: getRequestedOrientation = ${activity.requestedOrientation}")
            // Each dialog gets its own listener bound to the same continuation. The negative
            // action of one dialog opens the next, nesting three levels deep.
            UserAuthorizationHelper.showUserAuthDialog(activity, generateDialogClickListener(cont) {
                UserAuthorizationHelper.showRetainUserAuthDialog(
                    activity,
                    generateDialogClickListener(cont) {
                        UserAuthorizationHelper.showRetainUserAgainAuthDialog(
                            activity,
                            generateDialogClickListener(cont) {
                                // 用户不同意，直接返回失败
                                cont.resumeIfNotCompleted(false)
                                (LifeCycleModule.getTopStackActivity() as? HomeActivity)?.finish()
                            })
                    })
            })
            QQLiveLog.i("UserAuthDialog","after showUserAuthDialog: getRequestedOrientation = ${activity.requestedOrientation}")
        }
    }

    /**
     * Dismisses the dialog on either button. Positive resumes with true. Negative hands off to
     * onNegativeClickEvent without resuming. Any other button code, such as BUTTON_NEUTRAL, is
     * ignored.
     */
    internal fun generateDialogClickListener(cont: CancellableContinuation<Boolean>, onNegativeClickEvent: () -> Unit) = DialogInterface.OnClickListener { dialog, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // 用户同意，走成功逻辑
                dialog.dismiss()
                cont.resumeIfNotCompleted(true)
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.dismiss()
                // 执行拒绝后的挽留处理
                onNegativeClickEvent.invoke()
            }
            else -> {
            }
        }
    }


    /**
     * Posted through HandlerUtils rather than run inline. The three steps run together in this
     * order, and the ?. calls skip any null instance.
     */
    private fun onHomePageReady() {
        HandlerUtils.post {
            onPrivacyExecute?.onPrivacy()
            WelfareTaskManager.getInstance()?.initTaskListFromNetwork()
            LaunchInitManager.getInstance()?.onHomeIdle()
        }
    }

    /**
     * Sends a NOT_LOGIN moment report as part of the consent path.
     */
    private fun reportLoginState() {
        // 上报未登录状态
        LoginReportRequester(SubmarineReportLoginMoment.NOT_LOGIN).sendRequest();
    }
}
