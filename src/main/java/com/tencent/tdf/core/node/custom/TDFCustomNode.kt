/*
 * Base class that a custom native node extends: the public entry points such as attach,
 * attachStyles, refreshStyles, updateProperty and release each call a protected hook. The
 * protected helpers pass property, event, script and threading requests to an attached
 * ITDFNativeNodeDelegate. attach must run first and only once, because every delegate-backed
 * member reads the lateinit delegate. Creating, mounting and unmounting the view run the abstract
 * hooks, and the mounted view is held only weakly. Measure specs are stored for the view to read,
 * and measured sizes are forwarded to the delegate only when they change.
 */
package com.tencent.tdf.core.node.custom

import android.content.Context
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import com.tencent.tdf.core.node.ITDFCardBusinessDelegate
import com.tencent.tdf.core.node.ITDFNativeRenderViewPool
import com.tencent.vectorlayout.easyscript.EasyScript
import com.tencent.vectorlayout.scripting.JavaCallback
import com.tencent.vectorlayout.scripting.ScriptValue
import java.lang.ref.WeakReference

public abstract class TDFCustomNode : ITDFCustomViewCreator {

    /**
     * Set once by attach; reading it before then throws UninitializedPropertyAccessException.
     */
    @Volatile
    private lateinit var delegate: ITDFNativeNodeDelegate

    @Volatile
    private var widthMeasureSpec: Int? = null

    @Volatile
    private var heightMeasureSpec: Int? = null

    @Volatile
    private var measuredWidth = 0

    /**
     * Both start at 0, so a first setMeasuredDimension(0, 0) is not forwarded to the delegate.
     */
    @Volatile
    private var measuredHeight = 0

    /**
     * Set by mountView and cleared by unmountView; it is weak so that this node does not keep the
     * view alive.
     */
    @Volatile
    private var viewRef: WeakReference<View>? = null

    public open val cardBusinessDelegate: ITDFCardBusinessDelegate
        get() = delegate.cardBusinessDelegate

    public open val type: String
        get() = delegate.type

    public open val isReleased: Boolean
        get() = delegate.isReleased

    public open fun attach(delegate: ITDFNativeNodeDelegate) {
        // A second attach throws; onCreate runs only after the delegate is set, so the hook can
        // already use delegate-backed members.
        if (this::delegate.isInitialized) {
            throw IllegalStateException("delegate is initialized!")
        } else {
            this.delegate = delegate
        }
        onCreate()
    }

    public fun attachStyles() {
        onAttachStyles()
    }

    public fun refreshStyles() {
        onRefreshStyles()
    }

    public fun registerScriptApi() {
        onRegisterScriptApi()
    }

    public fun updateProperty(propertyKey: String, propertyValue: Any?) {
        onPropertyUpdate(propertyKey, propertyValue)
    }

    public fun release() {
        onDestroy()
    }

    @UiThread
    protected abstract fun onCreateView(context: Context): View

    @UiThread
    protected abstract fun onMountView(view: View)

    @UiThread
    protected abstract fun onUnmountView(view: View)

    protected open fun getAttribute(key: String): Any? {
        // The CSS value wins; the property is read only when getCssAttribute returns null.
        return delegate.getCssAttribute(key) ?: getProperty(key)
    }

    protected open fun setProperty(key: String, value: Any?) {
        delegate.setDelegateProperty(key, value)
    }

    public open fun getProperty(propertyKey: String): Any? {
        return delegate.getDelegateProperty(propertyKey)
    }

    protected open fun triggerEvent(event: String, params: ScriptValue?): Any? {
        return delegate.triggerEvent(event, params)
    }

    protected open fun newObject(): ScriptValue {
        return delegate.newObject()
    }

    protected open fun newArray(): ScriptValue {
        return delegate.newArray()
    }

    public override fun getNativeRenderViewPool(): ITDFNativeRenderViewPool {
        return delegate.nativeRenderViewPool
    }

    protected open fun onAttachStyles() {}

    protected open fun onRefreshStyles() {}

    protected open fun onCreate() {}

    @CallSuper
    protected open fun onDestroy() {}

    protected open fun onPropertyUpdate(propertyKey: String, propertyValue: Any?) {}

    protected open fun onRegisterScriptApi() {}

    public override fun isContainer(): Boolean {
        return false
    }

    /**
     * 获取View宽度测量规范
     * @return 宽度测试规范, 如果未获取返回 null
     */
    public override fun getWidthMeasureSpec(): Int? {
        return widthMeasureSpec
    }

    /**
     * 获取View高度测量规范
     * @return 高度测量规范, 如果未获取返回 null
     */
    public override fun getHeightMeasureSpec(): Int? {
        return heightMeasureSpec
    }

    /**
     * 需要在View测量前调用
     * @param widthSpec 宽度测量规范
     * @param heightSpec 高度测量规范
     */
    public override fun setMeasureSpec(widthSpec: Int, heightSpec: Int) {
        widthMeasureSpec = widthSpec
        heightMeasureSpec = heightSpec
    }

    public override fun setMeasuredDimension(measuredWidth: Int, measuredHeight: Int) {
        // Example: with 100x50 stored, a call with 100x50 does nothing, while a call with 100x60
        // stores both values and notifies the delegate.
        if (measuredWidth != this.measuredWidth || measuredHeight != this.measuredHeight) {
            this.measuredWidth = measuredWidth
            this.measuredHeight = measuredHeight
            delegate.setMeasuredDimension(measuredWidth, measuredHeight)
        }
    }

    protected open fun getMountedView(): View? {
        return viewRef?.get()
    }

    protected open fun runOnDomThread(task: Runnable) {
        this.delegate.runOnDomThread(task)
    }

    protected open fun releaseScript(obj: Any?) {
        EasyScript.release(obj)
    }

    protected open fun registerScriptApi(name: String, callback: JavaCallback) {
        delegate.registerScriptApi(name, callback)
    }

    public override fun createView(context: Context): View {
        return onCreateView(context)
    }

    public override fun mountView(view: View) {
        // The reference is set before onMountView, so the hook can already read getMountedView.
        viewRef = WeakReference(view)
        onMountView(view)
    }

    public override fun unmountView(view: View) {
        // The hook runs before the reference is cleared, so getMountedView still returns the view
        // inside onUnmountView.
        onUnmountView(view)
        viewRef = null
    }


}
