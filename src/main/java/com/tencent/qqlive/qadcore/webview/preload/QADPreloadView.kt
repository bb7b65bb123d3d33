/*
 * Base class for views that are built ahead of time and lent to one screen at a time. callOnCreate
 * inflates the layout into the view and runs onCreate only once, guarded by isPreLoaded.
 * callDestroy undoes the loan: it detaches the view, runs onDestroy, points the context back at
 * the application and clears isUsed.
 */
package com.tencent.qqlive.qadcore.webview.preload

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ViewHooker
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig
import com.tencent.roc.weaver.base.Scope
import com.tencent.roc.weaver.base.annotations.HookCaller
import com.tencent.roc.weaver.base.annotations.HookClass

abstract class QADPreloadView(context: Context) : RelativeLayout(context) {
    /**
     * Set by QADViewPreloadManager.get when the view is lent out; while it is true, get refuses to
     * lend the view again.
     */
    var isUsed = false
    protected var isPreLoaded = false
    private var autoDestroyPreLoading = false


    protected open fun onCreate(savedInstanceState: Bundle?) {}
    protected open fun onDestroy() {}


    open fun updateData(data: Any?) {}

    open fun onPreAttachToActivity() {}

    /**
     * A second call does nothing, so a cached view keeps the children and state it already has.
     */
    open fun callOnCreate(savedInstanceState: Bundle?) {
        if (!isPreLoaded) {
            LayoutInflater.from(context).inflate(layoutResId(), this)
            onCreate(savedInstanceState)
            isPreLoaded = true
        }
    }

    fun callDestroy() {
        if (autoDestroyPreLoading) {
            // Drops the cache entry, so the next preload builds a new instance.
            QADViewPreloadManager.removeCacheView(javaClass)
        }
        // The view is detached before onDestroy, so subclasses tear down a view that no longer has
        // a parent.
        if (parent is ViewGroup) {
            (parent as ViewGroup).removeViewWithHook(this)
        }
        onDestroy()
        // Going back to the application context stops the cached view from holding the screen that
        // get attached it to.
        if (context is MutableContextWrapper) {
            val wrapper = context as MutableContextWrapper
            wrapper.baseContext = QADUtilsConfig.getAppContext()
        }
        isUsed = false
    }

    @HookCaller("removeView")
    @HookClass(value = ["android.view.ViewGroup"], scope = Scope.ALL_SELF)
    protected fun ViewGroup.removeViewWithHook(view: View) {
        //执行自定义交互逻辑
        ViewHooker.onRemoveView(this, view)
        this@removeViewWithHook.removeView(view)
    }

    abstract fun layoutResId(): Int
}
