/*
 * Hosts a vector-layout card named historyVideoList and exposes a "history" script module whose
 * functions the card's script calls. Each script call goes through VLCallback, which turns the
 * script arguments into an optional JSONObject and an optional callback. Paging and deletion go to
 * the view model set in onCreate, while clicks, back, dialogs and toasts are handled by this
 * fragment. Dialog outcomes return to the script as a JSON string with a numeric status, so
 * onCreate must run before any registered script function is invoked.
 */
package com.tencent.submarine.business.favorite.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.StabilityGuardConfig
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.WindowTokenInfoHandle
import com.tencent.roc.weaver.base.Scope
import com.tencent.roc.weaver.base.annotations.HookCaller
import com.tencent.roc.weaver.base.annotations.HookClass
import com.tencent.roc.weaver.base.annotations.Skip
import com.tencent.submarine.business.datamodel.litejce.Action
import com.tencent.submarine.basic.basicapi.helper.UIUtils
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.favorite.api.IVLHistoryJsApi
import com.tencent.submarine.business.favorite.viewmodel.VLHistoryWithCacheViewModel
import com.tencent.submarine.business.framework.dialog.CommonChoiceDialog
import com.tencent.submarine.business.route.ActionUtils
import com.tencent.submarine.vectorlayout.fragment.base.BaseVLBindFragment
import com.tencent.submarine.vectorlayout.jsapi.VLUtils
import com.tencent.vectorlayout.easyscript.EasyScript
import com.tencent.vectorlayout.scripting.JavaCallback
import com.tencent.vectorlayout.scripting.ScriptValue
import com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler
import org.json.JSONObject

class VLHistoryFragment : BaseVLBindFragment() {

    /**
     * Adapts a Kotlin lambda to the script JavaCallback interface, so one class serves every
     * function registered in getScripModules.
     */
    class VLCallback(
        private val func: (json: JSONObject?, callback: ScriptValue?) -> Unit
    ) : JavaCallback {

        /**
         * When args or its keys are null, func is not called at all; otherwise func gets null for
         * whatever could not be parsed, and the value returned to the script is always null.
         */
        override fun invoke(receiver: ScriptValue?, args: ScriptValue?): Any? {
            if (args?.keys != null) {
                try {
                    val argsCount: Int = args.keys.size
                    var jsonData: JSONObject? = null
                    var callback: ScriptValue? = null
                    // The argument count picks the layout: one argument is either a callback
                    // function or JSON data, and two are JSON data then callback; any other count
                    // calls func with both values null.
                    when (argsCount) {
                        1 -> {
                            // 只有一个参数时，检查是否为回调函数
                            if (args.get(0) is ScriptValue) {
                                val temp = args.get(0) as ScriptValue
                                if (temp.isFunction) {
                                    callback = args.get(0) as ScriptValue
                                } else {
                                    // 可能是JSON数据，尝试解析
                                    val parsedData = EasyScript.parseJsonData(args.get(0) as? ScriptValue)
                                    if (parsedData is JSONObject) {
                                        jsonData = parsedData
                                    }
                                }
                            }
                        }

                        2 -> {
                            // JSON数据
                            val parsedData = EasyScript.parseJsonData(args.get(0) as? ScriptValue)
                            if (parsedData is JSONObject) {
                                jsonData = parsedData
                            }
                            // JS回调函数
                            if (args.get(1) is ScriptValue) {
                                callback = args.get(1) as ScriptValue
                            }
                        }

                        else -> {}
                    }
                    this.func(jsonData, callback)
                } catch (e: Exception) {
                    // A failure in parsing or inside func itself is only logged here and
                    // swallowed, so the script sees no error.
                    QQLiveLog.i(TAG, "JS Callback parse params error: " + e.message)
                }
            }

            return null
        }
    }

    /**
     * Horizontal padding in dp, applied to the left and right only in onViewCreated.
     */
    private val padding = 44f

    /**
     * Assigned in onCreate; a script function reaching it earlier would throw on the lateinit
     * access, and VLCallback would catch and log that.
     */
    lateinit var vm: IVLHistoryJsApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scoped to this fragment returns the same instance for the fragment's
        // ViewModelStore, so it outlives a recreated view.
        vm = ViewModelProvider(this)[VLHistoryWithCacheViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // When the fragment is detached, context is null and the padding is left unchanged;
            // the converted pixel value is truncated to Int.
            val dxPadding = UIUtils.dip2px(it, padding).toInt()
            view.setPadding(dxPadding, 0, dxPadding, 0)
        }
    }

    /**
     * Card name and card type return the same string.
     */
    override fun getCardName(): String {
        return "historyVideoList"
    }

    override fun getCardType(): String {
        return "historyVideoList"
    }

    override fun onCardBindFinish() {
    }


    /**
     * Each function registered here is exposed on the script's history module; loadNextPage,
     * loadFirstPage and deleteItems pass the parsed JSON and the callback to vm unchanged.
     */
    override fun getScripModules(): Map<String, IScriptInterfaceHandler> {
        return mapOf(
            "history" to IScriptInterfaceHandler {
                it?.registerFunction("loadNextPage", VLCallback { json, callback ->
                    vm.loadNextPage(json, callback)
                })
                it?.registerFunction("loadFirstPage", VLCallback { json, callback ->
                    vm.loadFirstPage(json, callback)
                })
                it?.registerFunction("deleteItems", VLCallback { json, callback ->
                    vm.deleteItems(json, callback)
                })
                it?.registerFunction("onCellClicked", VLCallback { json, callback ->
                    onCellClicked(json, callback)
                })
                // The JSON and callback are ignored for back navigation.
                it?.registerFunction("onBackPressed", VLCallback { json, callback ->
                    onBackPressed()
                })
                it?.registerFunction("onShowDialog", VLCallback { json, callback ->
                    onShowDialog(json, callback)
                })
                // Shows the text field as a short toast; nothing happens when no JSON data was
                // parsed.
                it?.registerFunction("showToast", VLCallback { json, callback ->
                    json?.let {
                        it.optString("text")?.let {
                            ToastHelper.showShortToast(context, it)
                        }
                    }
                })
            }
        )
    }

    fun onBackPressed() {
        // The isFinishing check avoids calling finish again on an activity that is already
        // closing.
        activity?.takeIf { !it.isFinishing }?.finish()
    }

    /**
     * Missing JSON, a detached fragment or an empty url each log and return without navigating;
     * the script callback is never invoked here.
     */
    fun onCellClicked(jsonObject: JSONObject?, callback: ScriptValue?) {
        if (jsonObject == null) {
            QQLiveLog.i(TAG, "onCellClicked jsonObject invalid")
            return
        }

        val activity = activity
        if (activity == null) {
            QQLiveLog.i(TAG, "onCellClicked activity invalid")
            return
        }

        val url = jsonObject.optString("url")
        if (TextUtils.isEmpty(url)) {
            QQLiveLog.i(TAG, "onCellClicked url invalid")
            return
        }

        // The Action carries only the url before ActionUtils.doAction dispatches it from the
        // current activity.
        val action = Action()
        action.url = url
        ActionUtils.doAction(activity, action)
        QQLiveLog.i(TAG, "onCellClicked invoke")
    }

    /**
     * Reports the outcome to the callback as {"status": n}: 0 for the positive button, 1 for the
     * negative button, and 2 on cancel, or at once when the fragment is detached or no JSON was
     * given.
     */
    fun onShowDialog(jsonObject: JSONObject?, callback: ScriptValue?) {
        if (activity == null || jsonObject == null) {
            VLUtils.callMethod(
                callback,
                JSONObject().put("status", 2).toString()
            )
            return
        }

        // A missing or blank title returns before any dialog is built.
        val title = jsonObject.optString("title")
        if (title == null || title.isBlank()) {
            return
        }

        // Other button codes, such as neutral, are ignored and leave the dialog open.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when(which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    VLUtils.callMethod(
                        callback,
                        JSONObject().put("status", 1).toString()
                    )
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    VLUtils.callMethod(
                        callback,
                        JSONObject().put("status", 0).toString()
                    )
                    dialog.dismiss()
                }
                else -> {}
            }
        }

        val dialog = CommonChoiceDialog(
            activity!!,
            listener
        )
        // A cancel reports status 2, the same value the early return uses for a detached fragment
        // or missing JSON.
        dialog.setOnCancelListener {
            VLUtils.callMethod(
                callback,
                JSONObject().put("status", 2).toString()
            )
        }
        dialog.setTitle(title)
        // Content defaults to an empty string, and the two button labels fall back to fixed
        // defaults when the JSON omits them.
        dialog.setContent(jsonObject.optString("content", ""))
        dialog.setLeftText(jsonObject.optString("leftText", "取消"))
        dialog.setRightText(jsonObject.optString("rightText", "确认"))

        // Showing goes through the companion wrapper so that a failure in Dialog.show can be
        // recorded before it propagates.
        INVOKEVIRTUAL_com_tencent_submarine_business_favorite_ui_VLHistoryFragment_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(dialog)
    }

    companion object {
        /**
         * Log tag for every message in this file, including those from VLCallback.
         */
        const val TAG = "VLHistoryFragment"

        @JvmStatic
        @HookCaller(value = "show")
        @HookClass(scope = Scope.ALL_SELF, value = ["android.app.Dialog"])
        @Skip(
            "com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+"
        )
        /**
         * Calls dialog.show() and, on any Throwable, first passes the dialog and error to
         * WindowTokenInfoHandle when StabilityGuardConfig enables the window-token hook.
         */
        fun INVOKEVIRTUAL_com_tencent_submarine_business_favorite_ui_VLHistoryFragment_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(dialog: CommonChoiceDialog) {
            try {
                dialog.show()
            } catch (e: Throwable) {
                if (StabilityGuardConfig.enableWindowTokenHook()) {
                    WindowTokenInfoHandle.collectDialogExInfo("", dialog, e)
                }

                // Rethrowing keeps the original exception for the caller, so the wrapper only adds
                // reporting and never suppresses a failed show.
                throw e
            }
        }
    }
}
