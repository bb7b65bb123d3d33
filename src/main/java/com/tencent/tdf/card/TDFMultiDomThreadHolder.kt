/*
 * Keeps one script runtime for each DOM worker thread and, inside each runtime, one script
 * context, module provider and data source for each bundle, all stored in a fixed-size array
 * indexed by thread id. Thread states are made on their own DOM thread, either on first use or
 * ahead of time by preloadJSEnvironment, and bundle states are made on demand by getBundleState.
 * Work that touches a bundle's data source or context, such as i18n loading, data updates and
 * release, is launched as a coroutine on the thread that owns it. Every read or change of the
 * array and of the bundle lists holds this object's monitor. getBundleState expects
 * createTDFThreadState to have filled the slot for that thread id first.
 */
package com.tencent.tdf.card

import androidx.annotation.AnyThread
import com.tencent.tdf.bundle.TDFBundle
import com.tencent.tdf.script.TDFScriptModuleProvider
import com.tencent.vectorlayout.app.tool.VLBundleUtils
import com.tencent.vectorlayout.data.data.VLWeakObserverDataSource
import com.tencent.vectorlayout.data.keypath.VLKeyPath
import com.tencent.vectorlayout.data.reactivity.VLReactivity
import com.tencent.vectorlayout.easyscript.EasyScript
import com.tencent.vectorlayout.script.VLScriptEngine
import com.tencent.vectorlayout.script.modules.InterfaceHandleModule
import com.tencent.vectorlayout.scripting.ScriptRuntime
import com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler
import com.tencent.vectorlayout.vnutil.annotation.DomThread
import com.tencent.vectorlayout.vnutil.dispatcher.VLDomCoroutineThread
import com.tencent.vectorlayout.vnutil.dispatcher.VLMultiDomManager
import com.tencent.vectorlayout.vnutil.tool.Utils
import com.tencent.vectorlayout.vnutil.tool.VLThreadManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.json.JSONObject

object TDFMultiDomThreadHolder {
    /**
     * Thread ids are used directly as array indexes, so they must lie in the range 0 until the DOM
     * thread threshold.
     */
    private val threadStateRefById =
        arrayOfNulls<TDFThreadState?>(VLMultiDomManager.getDomMaxThreadThreshold())
    /**
     * Has the same value as the not-found result of findThreadIdByScriptEnv.
     */
    const val MAIN_THREAD_ID: Int = -1

    @DomThread
    internal fun createTDFThreadState(threadId: Int) {
        // This check skips locking once the state exists, and the repeated check under the lock
        // stops two callers from both creating a runtime for the same id.
        if (threadStateRefById[threadId] != null) {
            return
        }

        synchronized(this) {
            if (threadStateRefById[threadId] != null) {
                return@synchronized
            }

            val looper = VLMultiDomManager.getLooperByThreadId(threadId)
                ?: return@synchronized
            // The runtime is bound to the looper of the thread that will own it.
            val jsRuntime = VLScriptEngine.createRuntime(looper)
            val bundleStateList = ArrayList<TDFBundleState>()
            threadStateRefById[threadId] = TDFThreadState(threadId, jsRuntime, bundleStateList)
        }
    }

    @JvmStatic
    fun preloadJSEnvironment() {
        val maxThreadCount = VLMultiDomManager.getDomMaxThreadThreshold()
        if (maxThreadCount <= 0) return
        // Launches maxThreadCount coroutines, and each one creates the state on the thread whose
        // id getThreadContextId returned at launch time.
        for (i in 0 until maxThreadCount) {
            val threadId = VLMultiDomManager.getThreadContextId()
            VLMultiDomManager.getDomScope().launch(VLDomCoroutineThread(threadId)) {
                createTDFThreadState(threadId)
            }
        }
    }

    @DomThread
    internal fun getBundleState(threadId: Int, bundle: TDFBundle): TDFBundleState {
        synchronized(this) {
            val threadState = threadStateRefById[threadId]
            // Bundles are matched by identity and the first match is returned, so each thread
            // holds at most one state per bundle.
            threadState!!.bundleStateList.forEach { item ->
                if (item.bundle.get() === bundle) {
                    return item
                }
            }

            // Create new a BundState for the new bundle of existing thread.
            val newBundleState = createBundleState(threadId, bundle, threadState.jsRuntime)
            threadState.bundleStateList.add(newBundleState)
            return newBundleState
        }
    }

    private fun createBundleState(
        threadId: Int,
        bundle: TDFBundle,
        jsRuntime: ScriptRuntime,
    ): TDFBundleState {
        val module = TDFScriptModuleProvider(bundle)
        // The state holds the bundle only weakly, so once the bundle is collected, get() returns
        // null and no lookup matches it again.
        val bundleDataSourceRef = WeakReference(bundle)
        val reactivity = VLReactivity()
        val dataSource = VLWeakObserverDataSource(reactivity, null)
        val jsContext = VLScriptEngine.createContext(jsRuntime, module)
        val bundleState = TDFBundleState(bundleDataSourceRef, dataSource, jsContext, module)

        // The i18n info is read on an IO thread, and the result is then applied on the owning DOM
        // thread so that the data source is changed only there.
        VLThreadManager.getInstance().execIo(Runnable {
            val i18n = VLBundleUtils.getI18NInfo(bundle.bundleRootDir, bundle.i18nConfigStr)
            val i18nPath = VLKeyPath("vlbundle.i18n")
            VLMultiDomManager.getDomScope().launch(VLDomCoroutineThread(threadId)) {
                // A null result removes any earlier i18n entry, and the query first avoids
                // deleting a path that is absent.
                if (i18n == null) {
                    // delete old
                    if (bundleState.bundleDataSource.query(i18nPath) != null) {
                        bundleState.bundleDataSource.delete(i18nPath)
                    }
                } else {
                    bundleState.bundleDataSource.insert(i18nPath, i18n)
                }
            }
        })

        // Set only after the context exists, because the context itself is built from this module.
        module.scriptEngine = bundleState.jsContext

        // Each handler in bundle.scriptHandler is registered under its map key and wraps this
        // bundle's context.
        bundle.scriptHandler.forEach {
            module.registerModule(it.key, InterfaceHandleModule(bundleState.jsContext, it.value))
        }

        return bundleState
    }

    @AnyThread
    internal fun notifyBundleDataSourceChanged(
        bundle: TDFBundle,
        keyPath: VLKeyPath,
        data: JSONObject?,
    ) {
        synchronized(this) {
            // Sends the change to every thread that holds a state for this bundle, and each thread
            // applies it on its own DOM thread.
            for (tdfState in threadStateRefById) {
                if (tdfState == null) {
                    continue
                }
                for (bundleState in tdfState.bundleStateList) {
                    if (bundleState.bundle.get() == bundle) {
                        executeDataSourceChanged(
                            tdfState.threadId,
                            bundleState.bundleDataSource,
                            keyPath,
                            data,
                        )
                        // Only one state per bundle is kept on each thread, so the search stops at
                        // the first match.
                        break
                    }
                }
            }
        }
    }

    private fun executeDataSourceChanged(
        threadId: Int,
        dataSource: VLWeakObserverDataSource,
        keyPath: VLKeyPath,
        dataObj: JSONObject?,
    ) {
        VLMultiDomManager.getDomScope().launch(VLDomCoroutineThread(threadId)) {
            if (dataObj == null) {
                // delete old
                if (dataSource.query(keyPath) != null) {
                    dataSource.delete(keyPath)
                }
            } else {
                // insert new
                dataSource.insert(keyPath, Utils.cloneJSONObject(dataObj))
            }
        }
    }

    internal fun executeInScriptEnvThread(scriptEnv: EasyScript, block: () -> Unit) {
        val threadId = findThreadIdByScriptEnv(scriptEnv)
        // -1 means no bundle context matched, so the block runs through VLThreadManager's DOM
        // thread instead of a specific worker.
        if (threadId == -1) {
            VLThreadManager.getInstance().executeInDomThread(Runnable { block() })
        } else {
            VLMultiDomManager.getDomScope().launch(VLDomCoroutineThread(threadId)) { block() }
        }
    }

    internal fun findThreadIdByScriptEnv(scriptEnv: EasyScript): Int {
        synchronized(this) {
            threadStateRefById.forEach { threadState ->
                if (threadState == null)
                    return@forEach

                threadState.bundleStateList.forEach { bundleState ->
                    if (scriptEnv == bundleState.jsContext) {
                        // This returns from the whole function out of the nested lambdas, and the
                        // lock is released as the function leaves.
                        return threadState.threadId
                    }
                }
            }
        }
        return -1
    }

    internal fun registerScriptModule(
        bundle: TDFBundle,
        name: String?,
        handler: IScriptInterfaceHandler?,
    ) {
        synchronized(this) {
            for (tdfState in threadStateRefById) {
                if (tdfState == null) {
                    continue
                }
                for (bundleState in tdfState.bundleStateList) {
                    if (bundleState.bundle.get() == bundle) {
                        // The name and handler are passed through unchanged, even when null, and
                        // the handler is wrapped with this bundle's context.
                        bundleState.jsModuleProvider.registerModule(
                            name,
                            InterfaceHandleModule(bundleState.jsContext, handler),
                        )
                        break
                    }
                }
            }
        }
    }

    @AnyThread
    internal fun unregisterScriptModule(bundle: TDFBundle, name: String?) {
        synchronized(this) {
            for (tdfState in threadStateRefById) {
                if (tdfState == null) {
                    continue
                }
                for (bundleState in tdfState.bundleStateList) {
                    // Uses identity comparison, while the register and notify paths use ==.
                    if (bundleState.bundle.get() === bundle) {
                        bundleState.jsModuleProvider.unregisterModule(name)
                        break
                    }
                }
            }
        }
    }

    /**
     * Drops this bundle's state from every thread and releases its bundle, context and module
     * provider on the owning thread.
     */
    internal fun releaseBundle(bundle: TDFBundle) {
        synchronized(this) {
            threadStateRefById.forEach { tdfState ->
                if (tdfState == null)
                    return@forEach

                var deleteItem: TDFBundleState? = null
                for (item in tdfState.bundleStateList) {
                    if (item.bundle.get() === bundle) {
                        deleteItem = item
                        break
                    }
                }

                if (deleteItem == null) {
                    return@forEach
                }

                VLMultiDomManager.getDomScope()
                    .launch(VLDomCoroutineThread(tdfState.threadId)) {
                        (deleteItem.bundle.get()?.release())
                        deleteItem.jsContext.release()
                        deleteItem.jsModuleProvider.release()
                    }
                // Removal happens at once under the lock, before the launched release runs, so a
                // later getBundleState makes a fresh state instead of returning one being
                // released.
                tdfState.bundleStateList.remove(deleteItem)
            }
        }
    }
}
