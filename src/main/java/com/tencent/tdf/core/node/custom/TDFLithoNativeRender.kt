/*
 * Litho render for a native node: each component builder it creates gets the event callback, the
 * node's TDFCustomNode as creator and this render as mount interceptor. Measured sizes are cached
 * so that later builders start with them, and they are also pushed into the most recently created
 * builder.
 */
package com.tencent.tdf.core.node.custom

import com.facebook.litho.Component
import com.facebook.litho.ComponentContext
import com.tencent.tdf.core.attribute.TDFLithoAttributesVisitor
import com.tencent.tdf.core.node.render.litho.TDFLithoRender
import com.tencent.vectorlayout.vlcomponent.custom.VLNativeComponent

public class TDFLithoNativeRender(node: TDFNativeNode) : TDFLithoRender(node), Component.IMountInterceptor {

    public val creator: TDFCustomNode = node.customNode

    @Volatile
    private var mMeasuredWidth: Int? = null

    @Volatile
    private var mMeasuredHeight: Int? = null

    @Volatile
    private var mLithoBuilder: VLNativeComponent.Builder? = null

    override fun createAttributeVisitor(): TDFLithoAttributesVisitor {
        return TDFLithoAttributesVisitor(lithoTree)
    }

    override fun onCreateComponentBuilder(componentContext: ComponentContext): VLNativeComponent.Builder {
        val builder = VLNativeComponent.create(componentContext)
        builder.eventCallback(this.lithoEventCallback)
        builder.creator(this.creator)
        builder.mountInterceptor(this)
        // The size is applied only after setMeasuredDimension has stored it; before that the
        // builder gets no measured size.
        mMeasuredWidth?.let {
            builder.measuredWidth(it)
        }
        mMeasuredHeight?.let {
            builder.measuredHeight(it)
        }
        // Only the latest builder is kept, so setMeasuredDimension updates that one.
        mLithoBuilder = builder
        return builder
    }

    override fun shouldBypassUpdateContent(): Boolean {
        return true
    }

    public fun setMeasuredDimension(measuredWidth: Int, measuredHeight: Int) {
        mMeasuredWidth = measuredWidth
        mMeasuredHeight = measuredHeight
        mLithoBuilder?.let {
            it.measuredWidth(measuredWidth)
            it.measuredHeight(measuredHeight)
        }
    }

}
