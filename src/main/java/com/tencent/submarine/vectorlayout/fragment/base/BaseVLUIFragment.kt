/*
 * Base fragment that loads a VectorLayout bundle by its id, binds it to a card inside a
 * VLCardView, and shows exactly one of the card, empty, loading or error views through uiState.
 * onCreateView inflates the layout and wires the views and click handlers. onViewCreated registers
 * native widgets, starts loadBundleToBind and listens for orientation and multi-window changes.
 * loadBundleToBind either binds a bundle that VLBundleManager already has, synchronously, or opens
 * it asynchronously through a VLBundleLoadListener whose result is applied on the main thread.
 * Subclasses supply the bundle id, widgets, script modules and card, and are told when binding
 * ends.
 */
package com.tencent.submarine.vectorlayout.fragment.base

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager
import com.tencent.submarine.basic.component.fragment.CommonFragment
import com.tencent.submarine.basic.component.ui.EmptyView
import com.tencent.submarine.basic.component.ui.ErrorView
import com.tencent.submarine.basic.component.ui.loading.ArrowLoadingView
import com.tencent.submarine.basic.lifecycle.AppLifeCycleObserver
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.report.VideoReportUtils
import com.tencent.submarine.business.vectorlayout.VectorLayoutHelper
import com.tencent.submarine.business.vectorlayout.utils.VLBundleManager
import com.tencent.submarine.vectorlayout.R
import com.tencent.vectorlayout.VLBundle
import com.tencent.vectorlayout.VLCard
import com.tencent.vectorlayout.VLCardView
import com.tencent.vectorlayout.VectorLayout
import com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler
import com.tencent.vectorlayout.vlcomponent.custom.VLCustomWidget

/**
 * Description : 自带UI管理的基类
 */
abstract class BaseVLUIFragment : CommonFragment() {
    /**
     * The listener of the most recent asynchronous load. A callback from any other instance is
     * stale, so its bundle is released instead of bound; onDestroy sets this to null so that late
     * results are discarded too.
     */
    private var bundleLoadListener: VLBundleLoadListener? = null
    // VL卡片的容器
    private lateinit var cardView: VLCardView

    // 对应内容为空的状态
    private lateinit var emptyView: EmptyView

    // 对应加载中的状态
    private lateinit var loadingView: ArrowLoadingView

    // 对应内容出现错误信息提示的状态
    private lateinit var errorView: ErrorView

    // vl包对应的BUNDLE，需要在释放时手动回收
    private var vlBundle: VLBundle? = null

    // vl包对应的Card，释放时手动销毁
    private var vlCard: VLCard? = null

    /**
     * 当前的模板UI状态，例如ERROR/EMPTY/SHOWING/LOADING/DEFAULT
     * 设置时同步切换各视图的显示/隐藏
     * */
    protected var uiState: UIState = UIState.DEFAULT
        set(value) {
            // The four views are lateinit, so assigning uiState before onCreateView has inflated
            // them throws.
            field = value
            // Every branch sets all four views, so the result never depends on the previous state;
            // DEFAULT is the only state with nothing visible.
            when (value) {
                UIState.SHOWING -> {
                    // Card显示，其它皆为隐藏
                    cardView.visibility = View.VISIBLE
                    emptyView.visibility = View.GONE
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.GONE
                }

                UIState.EMPTY -> {
                    // empty显示，其它为隐藏
                    cardView.visibility = View.GONE
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                }

                UIState.LOADING -> {
                    // loading显示，其它为隐藏
                    cardView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    errorView.visibility = View.GONE
                    loadingView.visibility = View.VISIBLE
                }

                UIState.DEFAULT -> {
                    // 默认，即全部隐藏
                    cardView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.GONE
                }

                UIState.ERROR -> {
                    // error显示，其它为隐藏
                    cardView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                }
            }
        }

    // APP切换横/竖屏或多窗口模式时通知
    private val appLifeCycle = object : AppLifeCycleObserver.AppLifeCycle() {

        override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
            super.onMultiWindowModeChanged(isInMultiWindowMode)
            // Only entering multi-window mode triggers a relayout; leaving it does not.
            if (isInMultiWindowMode) {
                // 进入多窗口模式，尝试请求一次布局
                refreshContent()
            }
        }

        override fun onScreenOrientationChanged(newConfig: Configuration) {
            super.onScreenOrientationChanged(newConfig)
            // Only a switch to landscape triggers the relayout, not a switch back to portrait.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 切换为横屏，尝试请求一次布局
                refreshContent()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 加载布局，优先使用提供的，若无则使用默认
        val layoutId = if (getLayoutResourceId() > 0) {
            getLayoutResourceId()
        } else {
            R.layout.fragment_vl_base_ui
        }
        // Inflated with a null parent; the fragment's container attaches the returned root.
        @SuppressLint("InflateParams")
        val contentView = inflater.inflate(layoutId, null) as ViewGroup
        // 初始化各个视图
        emptyView = contentView.findViewById(R.id.empty_view)
        loadingView = contentView.findViewById(R.id.loading_view)
        cardView = contentView.findViewById(R.id.vl_card_view)
        errorView = contentView.findViewById(R.id.error_view)
        // 给一个提示
        loadingView.setBottomTips(LOADING_TIPS)
        // A tap reloads only while the empty state is shown and the subclass has not intercepted
        // it; the EventCollector calls bracket the handling for click reporting.
        emptyView.setOnClickListener { clickedView ->
            EventCollector.getInstance().onViewClickedBefore(clickedView)
            if (uiState == UIState.EMPTY && !onEmptyClickIntercepted()) {
                // 重新加载
                loadBundleToBind(cardView)
            }
            EventCollector.getInstance().onViewClicked(clickedView)
        }
        errorView.setOnRetryClick { clickedView ->
            EventCollector.getInstance().onViewClickedBefore(clickedView)
            // Retry reuses the same onEmptyClickIntercepted hook as the empty view, so a single
            // override intercepts both.
            if (uiState == UIState.ERROR && !onEmptyClickIntercepted()) {
                // 重新加载
                loadBundleToBind(cardView)
            }
            EventCollector.getInstance().onViewClicked(clickedView)
        }
        // 设置VIDEO REPORT
        initReport()
        // Reports the created view to the video report collector, after the element ids are set in
        // initReport.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, contentView)
        return contentView
    }

    /**
     * 返回布局VIEW的ResourceId
     * @return
     * -1默认使用[BaseVLUIFragment]自己的布局
     */
    open fun getLayoutResourceId() = -1

    /**
     * The listener is cleared before release, so a load still in flight sees a mismatch in its
     * main-thread block and releases its own bundle.
     */
    override fun onDestroy() {
        super.onDestroy()
        bundleLoadListener = null
        releaseBundle()
    }

    /**
     * Pairs with the registration in onViewCreated, so callbacks stop once cardView is detached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 反注册监听
        AppLifeCycleObserver.getInstance().unregisterObserver(appLifeCycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Widgets are registered before the bundle is loaded, so a card built from it can resolve
        // them.
        super.onViewCreated(view, savedInstanceState)
        // 初始化VectorLayout
        VectorLayoutHelper.init()
        // 绑定原生组件
        bindNativeWidgets()
        // 加载包进行勾连
        loadBundleToBind(cardView)
        // 注册监听，横竖时刷新
        AppLifeCycleObserver.getInstance().registerObserver(appLifeCycle)
    }

    /**
     * 设置VIDEO REPORT的元素ID
     */
    internal fun initReport() {
        // 空态上报的element_id为`empty_image`
        VideoReportUtils.setElementId(emptyView, "empty_image")
        // 重试按钮上报的element_id为`retry_btn`
        VideoReportUtils.setElementId(errorView.getRetryView(), "retry_btn")
    }

    /**
     * 绑定原生组件
     */
    private fun bindNativeWidgets() {
        // Registration goes to the VectorLayout singleton, so these widgets are not scoped to this
        // fragment.
        for ((key, value) in getNativeWidgets()) {
            VectorLayout.getInstance().registerWidget(key, value)
        }
    }

    /**
     * 绑定脚本文件
     */
    private fun bindScripModules(bundle: VLBundle) {
        QQLiveLog.i(TAG, "bindScripModules")
        // Each module is added to the bundle before bindVLCard builds the card from it.
        for ((key, value) in getScripModules()) {
            bundle.addScriptModule(key, value)
        }
        // vlBundle is recorded only after all script modules are added. loadBundleToBind releases
        // any old objects.
        vlBundle = bundle
        QQLiveLog.i(TAG, "bindScripModules finish")
    }

    /**
     * 建立VL对应的VLCARD
     * @param bundle VL包
     * @param cardView VLCARD对应的VIEW
     */
    private fun bindVLCard(bundle: VLBundle, cardView: VLCardView) {
        // buildVLCard may return null, and that null is still passed to bindCard.
        vlCard = buildVLCard(bundle, cardView)
        QQLiveLog.i(TAG, "bindVLCard:$vlCard")
        cardView.bindCard(vlCard)
        // An ERROR state set during buildVLCard is kept; otherwise a null card gives EMPTY and a
        // non-null card gives SHOWING.
        if (uiState != UIState.ERROR) {
            uiState = if (vlCard == null) UIState.EMPTY else UIState.SHOWING
        }
    }

    /**
     * Called from the lifecycle observer; view is null-checked because the fragment's root may
     * already be gone.
     */
    private fun refreshContent() {
        view?.requestLayout()
        cardView.requestLayout()
        cardView.notifyVisibleBoundsChanged()
    }

    private fun releaseBundle() {
        // The card is destroyed before its bundle is released, and both fields are then set to
        // null, so a second call does nothing.
        vlCard?.destroy()
        vlBundle?.release()
        vlCard = null
        vlBundle = null
    }

    private fun loadBundleToBind(cardView: VLCardView) {
        // Stops reentry while a load is pending, for example a second retry tap before the first
        // load finishes.
        if (uiState == UIState.LOADING) {
            return
        }
        // Any old card and bundle are released; the state is then set to LOADING so the guard
        // above holds until binding finishes.
        // 如果存在已有，则先释放，再重新加载
        releaseBundle()
        // LOADING is set only after the old card and bundle are released, so the guard above stays
        // in force until binding finishes or fails.
        uiState = UIState.LOADING
        VectorLayoutHelper.init()
        val bundleId = getBundleId()
        // A bundle that is already available binds synchronously on this thread; a null result
        // falls through to an asynchronous open.
        val bundle = VLBundleManager.getInstance().getBundleByResHub(bundleId)
        if (bundle != null) {
            QQLiveLog.i(TAG, "bundle is ready")
            // ResHub中已有bundle，直接使用
            bindScripModules(bundle)
            bindVLCard(bundle, cardView)
            // 通知已经完成VL绑定
            onCardBindFinish()
        } else {
            QQLiveLog.i(TAG, "bundle needs to load")
            // 需要重新加载
            bundleLoadListener = VLBundleLoadListener(cardView)
            VLBundleManager.getInstance().openBundle(bundleId, bundleLoadListener)
        }
    }

    /**
     * 如果设置了状态为ERROR，则此处设置的errorInfo有效，否则无效
     */
    protected fun setErrorInfo(errorCode: Int?, errorMsg: String?) {
        // Passed straight to errorView, so it is shown only while uiState is ERROR.
        errorView.setErrorInfo(errorCode, errorMsg)
    }

    /**
     * Empty/Error状态的监听内部是否拦截了
     * @return true：表示内部拦截，无需做默认处理
     */
    open fun onEmptyClickIntercepted(): Boolean {
        // By default nothing is intercepted, so taps on empty and retry reload the bundle.
        return false
    }

    /**
     * 返回vl包对应的bundle_id
     * @return
     */
    protected abstract fun getBundleId(): String

    /**
     * 返回VL适配的原生控件
     * @return
     */
    protected abstract fun getNativeWidgets(): Map<String, Class<out VLCustomWidget?>>

    /**
     * 返回VL适配的脚本类型
     * @return
     */
    protected abstract fun getScripModules(): Map<String, IScriptInterfaceHandler>

    /**
     * 构建VL对应的CARD VIEW
     * @param bundle VL包
     * @param container VLCARD对应的容器VIEW
     * @return
     */
    protected abstract fun buildVLCard(bundle: VLBundle, container: VLCardView): VLCard?

    /**
     * VL适配完成回调，在此处注册Card/APP运行状态监听等事件
     */
    protected abstract fun onCardBindFinish()

    /**
     * Drives the uiState setter; each value maps to one visibility pattern of the four views.
     */
    enum class UIState {
        /**
         * 默认状态
         */
        DEFAULT,

        /**
         * 空态
         */
        EMPTY,

        /**
         * 展示内容态
         */
        SHOWING,

        /**
         * 加载中
         */
        LOADING,

        /**
         * 错误
         */
        ERROR,
    }

    companion object {
        private const val TAG = "BaseVLFragment"
        private const val LOADING_TIPS = "加载中..."
    }

    /**
     * Inner class, so it reads and changes the fragment's bundleLoadListener, uiState and bound
     * objects.
     */
    inner class VLBundleLoadListener(private val cardView: VLCardView) :
        VLBundleManager.Callback {
        override fun onOpenBundleFinish(bundleId: String?, bundleUrl: String?) {
            // The bundle is created on the callback's thread, and only the binding work is posted
            // to the main thread.
            val bundle = VLBundleManager.getInstance().createBundle(bundleUrl)
            SubmarineThreadManager.getInstance().runOnMainThread {
                // A listener that has been replaced, or cleared by onDestroy, owns the bundle it
                // created and must release it.
                if (bundleLoadListener !== this@VLBundleLoadListener) {
                    bundle?.release()
                } else if (bundle != null) {
                    bindScripModules(bundle)
                    bindVLCard(bundle, cardView)
                    // 通知已经完成VL绑定
                    onCardBindFinish()
                } else {
                    // A null bundle from createBundle ends the load in ERROR, which the retry
                    // button can restart.
                    uiState = UIState.ERROR
                }
            }
        }
    }
}
