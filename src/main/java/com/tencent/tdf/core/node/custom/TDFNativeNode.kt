/*
 * Render node that hosts a TDFCustomNode subclass: it creates the class by reflection, attaches
 * itself as the delegate, and then relays style attach and refresh, property changes, release and
 * script API registration to it. Requests coming back from the custom node are resolved against
 * the card context. Property reads check dynamic values before static ones, writes are posted to a
 * dom thread, measured sizes go to the TDFLithoNativeRender and schedule an invalidate, and events
 * go through the event handler. It also creates and destroys child nodes for the custom node,
 * giving a child its own for context when a loop index is supplied.
 */
package com.tencent.tdf.core.node.custom

import com.tencent.tdf.card.TDFMultiDomThreadHolder
import com.tencent.tdf.core.TDFCardLikeContext
import com.tencent.tdf.core.node.ITDFCardBusinessDelegate
import com.tencent.tdf.core.node.ITDFNativeRenderViewPool
import com.tencent.tdf.core.node.TDFForContext
import com.tencent.tdf.core.node.TDFForInfo
import com.tencent.tdf.core.node.TDFNode
import com.tencent.tdf.core.node.TDFNodeFactory
import com.tencent.tdf.core.node.TDFNodeInfo
import com.tencent.tdf.core.node.render.TDFRenderNode
import com.tencent.tdf.core.node.render.TDFRenderNodeScriptElement
import com.tencent.vectorlayout.data.reactivity.ImmutableJSONObject
import com.tencent.vectorlayout.scripting.JavaCallback
import com.tencent.vectorlayout.scripting.ScriptValue
import com.tencent.vectorlayout.vnutil.dispatcher.VLDomCoroutineThread
import com.tencent.vectorlayout.vnutil.dispatcher.VLMultiDomManager
import com.tencent.vectorlayout.vnutil.tool.VLThreadManager
import kotlinx.coroutines.launch

public class TDFNativeNode : TDFRenderNode, ITDFNativeNodeDelegate {

    public val customNode: TDFCustomNode

    internal constructor(
        customNodeClass: Class<out TDFCustomNode>,
        cardContext: TDFCardLikeContext,
        forContext: TDFForContext,
        nodeInfo: TDFNodeInfo,
        parentNode: TDFNode?,
        parentRenderNode: TDFRenderNode?
    ) : super(cardContext, forContext, nodeInfo, parentNode, parentRenderNode) {
        // The class needs an accessible no-argument constructor; attach runs inside this
        // constructor, so the custom node's onCreate runs before construction finishes.
        customNode = customNodeClass.newInstance()
        customNode.attach(this)
    }

    override val cardBusinessDelegate: ITDFCardBusinessDelegate
        get() = this.cardContext.businessDelegate

    override val type: String
        get() = this.renderNodeParams.tagName

    override val nativeRenderViewPool: ITDFNativeRenderViewPool
        get() = this.cardContext.nativeRenderViewPool


    override fun getRenderableChildren(): List<TDFRenderNode> {
        // native 不需要展开yoga树，都是独立的渲染子树
        return emptyList()
    }

    override fun onCreateScriptElement(): TDFRenderNodeScriptElement {
        return NativeScriptElement(this)
    }

    override fun onDynamicPropertyValueChanged(key: String, value: Any?) {
        super.onDynamicPropertyValueChanged(key, value)
        // The custom node receives the value after ImmutableJSONObject.immutableCopy, matching
        // what getDelegateProperty returns.
        customNode.updateProperty(key, ImmutableJSONObject.immutableCopy(value))
    }

    override fun performAttachStyle() {
        super.performAttachStyle()
        customNode.attachStyles()
        // After attachStyles, every current dynamic property is replayed, then every non-null
        // static attribute; a key present in both arrives twice, with the static raw value last.
        for ((key, value) in renderAttribute.dynamicProperties) {
            customNode.updateProperty(key, ImmutableJSONObject.immutableCopy(value.finalValue))
        }
        for ((key, value) in renderNodeParams.staticAttributes) {
            if (value == null) {
                continue
            }
            customNode.updateProperty(key, value.rawValue)
        }
    }

    override fun performRefreshStyle() {
        super.performRefreshStyle()
        customNode.refreshStyles()
    }

    /**
     * viewRender must be a TDFLithoNativeRender here, otherwise the cast throws
     * ClassCastException.
     */
    override fun setMeasuredDimension(measuredWidth: Int, measuredHeight: Int) {
        (this.viewRender as TDFLithoNativeRender).setMeasuredDimension(measuredWidth, measuredHeight)
        // 在dom线程主动触发刷新
        cardContext.domTaskScheduler.executeTask {
            invalidate(1)
        }
    }

    override fun getDelegateProperty(propertyKey: String): Any? {
        // A dynamic value wins over a static attribute with the same key; the result is null when
        // neither exists.
        renderAttribute.dynamicProperties.get(propertyKey)?.let {
            return ImmutableJSONObject.immutableCopy(it.finalValue)
        }
        return renderNodeParams.staticAttributes[propertyKey]?.rawValue
    }

    override fun setDelegateProperty(name: String, value: Any?) {
        // 找不到脚本环境所属的dom线程时，交给默认dom线程执行
        val threadId: Int = TDFMultiDomThreadHolder.findThreadIdByScriptEnv(cardContext.scriptEnv)
        if (threadId == -1) {
            VLThreadManager.getInstance().executeInDomThread { super.setAttribute(name, value) }
        } else {
            // The write goes to the dom thread that owns this card's script environment.
            VLMultiDomManager.domScope.launch(VLDomCoroutineThread(threadId)) {
                super.setAttribute(name, value)
            }
        }
    }

    override fun triggerEvent(event: String, params: ScriptValue?): Any? {
        // Event names are prefixed with "@", so "change" is dispatched as "@change"; the handler's
        // return value is passed back.
        return _eventHandler.triggerEventWithReturn(
            this.viewRender,
            "@" + event,
            params,
            null
        )
    }

    override fun newArray(): ScriptValue {
        return cardContext.scriptEnv.createArray()
    }

    override fun newObject(): ScriptValue {
        return cardContext.scriptEnv.createObject()
    }

    override fun getCssAttribute(name: String): Any? {
        val attrType = findAttrType(name)
        // Unknown names yield null, which lets TDFCustomNode.getAttribute fall back to the
        // property value.
        if (attrType == null) {
            return null;
        }
        var validValue = viewRender.getAppliedAttribute<Any>(attrType)
        if (validValue != null) {
            // 已固定的值直接取求值结果，否则按样式表上下文求值
            val value = if (validValue.isFixed) {
                validValue.executedValue
            } else {
                validValue.execute(cardContext.styleSheet.cssContext)
            }
            if (value != null) {
                return value
            }
        }

        // Reached when no value is applied or when evaluation gives null.
        return attrType.initValue
    }

    override fun runOnDomThread(task: Runnable) {
        this.cardContext.domTaskScheduler.executeTask(task)
    }

    override fun release() {
        super.release()
        // The custom node's onDestroy runs after this node's own release.
        this.customNode.release()
    }

    internal fun createForInfo(forPropertyKey: String, forItemKey: String, forIndexKey: String): TDFForInfo? {
        val keyPropertyToProcess = forPropertyKey
        val forPropertyValue = renderAttribute.dynamicProperties.get(keyPropertyToProcess)
        // Only dynamic properties are looked up; a missing key yields no for info.
        if (null == forPropertyValue) {
            return null
        }
        return TDFForInfo(forItemKey, forIndexKey, forPropertyValue)
    }

    internal fun createNode(nodeInfo: TDFNodeInfo, forInfo: TDFForInfo?, index: Int?): TDFNode? {
        // A new for context is built only when both forInfo and index are given; otherwise the
        // child shares this node's context.
        val childForContext = if (forInfo != null && index != null) {
            createChildForContext(this.forContext, index, forInfo)
        } else {
            this.forContext
        }
        val node = TDFNodeFactory.createNode(
            this.cardContext, nodeInfo,
            childForContext, this, null
        )

        if (node != null) {
            // Expansion happens before the child is recorded; a null from the factory adds
            // nothing.
            node.performNodeTreeExpansion()
            childrenNode.add(node)
        }
        return node
    }

    private fun createChildForContext(forContext: TDFForContext, index: Int, forInfo: TDFForInfo): TDFForContext {
        // The index is set and pushed on the objects returned by shallowCopy and deepCopy, not on
        // the arguments themselves.
        val childForContext = forContext.shallowCopy()
        val forInfoCopied = forInfo.deepCopy()
        // 这里没有必要重新计算数据 所以传 index
        forInfoCopied.setCurIndexWithoutChangeData(index)
        childForContext.push(forInfoCopied)
        return childForContext
    }

    internal fun destroyNode(node: TDFNode?) {
        if (node != null) {
            // Null is ignored; the child is removed from the list before it is detached and
            // released.
            childrenNode.remove(node)
            node.performDetachNode()
            node.release()
        }
    }

    internal fun getChildNodeInfoList(): Array<TDFNodeInfo> {
        return nodeInfo.children
    }

    override fun registerScriptApi(name: String, callback: JavaCallback) {
        this.scriptElement.registerScriptApi(name, callback)
    }

    private inner class NativeScriptElement : TDFRenderNodeScriptElement {

        constructor(node: TDFRenderNode) : super(node)

        /**
         * Base registration runs first, then the custom node's onRegisterScriptApi hook, which can
         * add its own APIs through registerScriptApi.
         */
        override fun onScriptApiRegister() {
            super.onScriptApiRegister()
            customNode.registerScriptApi()
        }

    }
}
