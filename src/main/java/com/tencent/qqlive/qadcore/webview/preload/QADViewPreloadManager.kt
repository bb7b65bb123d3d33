/*
 * Caches preloaded views by class simple name behind SoftReferences, so the garbage collector may
 * reclaim them under memory pressure. preload creates a view by reflection with its context
 * wrapped in a MutableContextWrapper, runs callOnCreate and stores it. get lends the cached view
 * to one caller at a time: it needs the config flag on and isUsed false, sets isUsed and points
 * the wrapper at the caller's context. callDestroy on the view clears isUsed again.
 */
package com.tencent.qqlive.qadcore.webview.preload

import android.content.Context
import android.content.MutableContextWrapper
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig
import com.tencent.qqlive.qadreport.util.QAdAppConfigHelper
import com.tencent.qqlive.qadutils.QAdLog
import java.lang.ref.SoftReference

/**
 * 预加载View
 */
object QADViewPreloadManager {

    private const val TAG = "QADWebViewPreloadManage"

    /**
     * key: className
     */
    private val mPreloadCache = HashMap<String, SoftReference<QADPreloadView>>()

    @Synchronized
    @JvmStatic
    fun <T : QADPreloadView> preload(
        clazz: Class<T>,
        context: Context = QADUtilsConfig.getAppContext()
    ): QADPreloadView {
        // A reference the garbage collector has cleared reads as null here, and a new instance is
        // built.
        val cacheView = mPreloadCache[clazz.simpleName]?.get()
        if (cacheView != null) {
            QAdLog.i(TAG, "cacheView has been preload! clazz:${clazz.simpleName}")
            return cacheView
        }

        val start = System.currentTimeMillis()
        // 使用MutableContextWrapper，以便之后替换context
        val anyWebViewClass: Class<QADPreloadView> = clazz as Class<QADPreloadView>
        // Needs a public constructor that takes only a Context; without one, getConstructor
        // throws.
        val view = anyWebViewClass.getConstructor(Context::class.java)
            .newInstance(MutableContextWrapper(context))
        view.callOnCreate(null)
        mPreloadCache[clazz.simpleName] = SoftReference(view)
        QAdLog.d(
            TAG,
            "preload finish! clazz:${clazz.simpleName} use time:${System.currentTimeMillis() - start}"
        )
        return view
    }

    @Synchronized
    @JvmStatic
    fun <T : QADPreloadView> get(
        context: Context?,
        clazz: Class<T>,
        reCreate: Boolean = false
    ): T? {
        var preloadView = mPreloadCache[clazz.simpleName]?.get()
        QAdLog.i(TAG, "get preloadView $preloadView")
        // Even a cached view is withheld while landing-page preloading is turned off.
        if (!QAdAppConfigHelper.enablePreloadLandingPage()) {
            return null
        }
        if (preloadView == null && reCreate) {
            // Builds with the application context; the caller's context is set on the wrapper
            // further down.
            preloadView = preload(clazz)
            QAdLog.i(TAG, "reCreate $preloadView")
        }
        if (preloadView == null) {
            return null
        }
        // 保证同一时间只会被其中一个界面使用，若已被使用其他界面需要重新创建
        if (preloadView.isUsed) {
            return null
        }
        preloadView.isUsed = true
        // Only a MutableContextWrapper context can be swapped; other contexts stay as they are.
        if (context != null) {
            (preloadView.context as? MutableContextWrapper)?.baseContext = context
        }
        return preloadView as T?
    }

    @JvmStatic
    fun <T : QADPreloadView> get(
        context: Context?,
        c: Class<T>
    ): T? {
       // Never recreates a view, so it returns null when nothing is cached.
       return get(context,c,false)
    }

    @JvmStatic
    fun <T : QADPreloadView> preload(c: Class<T>): QADPreloadView {
        return preload(c, QADUtilsConfig.getAppContext())
    }

    @Synchronized
    @JvmStatic
    fun updateData(className: String, data: Any?) {
        // Does nothing when no live instance is cached under that simple name.
        val preloadView = mPreloadCache[className]?.get()
        preloadView?.updateData(data)
        QAdLog.i(TAG, "updateData preloadView:$preloadView")
    }

    fun <T : QADPreloadView> removeCacheView(clazz: Class<T>) {
        // Locks the class object, which is the same lock the @JvmStatic synchronized methods take.
        synchronized(QADViewPreloadManager::class.java) {
            mPreloadCache.remove(clazz.simpleName)
        }
    }
}
