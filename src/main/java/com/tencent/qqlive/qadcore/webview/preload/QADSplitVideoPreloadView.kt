/*
 * Preloaded split-page video view that inflates its layout detached, into the view property,
 * instead of into itself, so a caller can put that tree anywhere. onCreate finds the player
 * container and gets a player from QADSplitPageServiceAdapter to initialise in it. onDestroy
 * empties the container and sets up a new player there, so the cached view is ready for its next
 * loan.
 */
package com.tencent.qqlive.qadcore.webview.preload

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.qqlive.bridge.adapter.QADSplitPageServiceAdapter
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ViewHooker
import com.tencent.qqlive.qadcommon.splitpage.player.ISplitPagePlayer
import com.tencent.qqlive.qadcore.R
import com.tencent.roc.weaver.base.Scope
import com.tencent.roc.weaver.base.annotations.HookCaller
import com.tencent.roc.weaver.base.annotations.HookClass

class QADSplitVideoPreloadView(context: Context) : QADPreloadView(context) {
    /**
     * The JVM setter names setMPlayer and setMView are what Java callers must use.
     */
    @set:JvmName("setMPlayer")
    var player: ISplitPagePlayer? = null
    private lateinit var mPlayerContainer: ViewGroup
    @set:JvmName("setMView")
    var view: View? = null

    private fun initPlayer(videoContainerView: ViewGroup) {
        player = QADSplitPageServiceAdapter.getAdSplitPagePlayer()
        player?.init(context, videoContainerView)
    }

    override fun callOnCreate(savedInstanceState: Bundle?) {
        if (!isPreLoaded) {
            // With a null root, nothing is added to this RelativeLayout, and only the view
            // property holds the tree.
            view = LayoutInflater.from(context).inflate(layoutResId(), null)
            onCreate(savedInstanceState)
            isPreLoaded = true
        }
    }

    override fun layoutResId(): Int {
        return R.layout.qad_fragment_ad_spit_page_video
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The local copy lets the compiler smart-cast the mutable property after the null check.
        val view = view
        if (view!=null){
            mPlayerContainer = view.findViewById(R.id.player_container_view)
            initPlayer(mPlayerContainer)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Needs an earlier onCreate with a non-null view; otherwise the lateinit container is
        // unset and this access throws.
        mPlayerContainer.removeAllViewsWithHook()
        // Replaces the player reference with a new one bound to the now empty container.
        initPlayer(mPlayerContainer)
    }

    @HookClass(value = ["android.view.ViewGroup"], scope = Scope.ALL_SELF)
    @HookCaller("removeAllViews")
    private fun ViewGroup.removeAllViewsWithHook() {
        ViewHooker.onRemoveAllViews(this)
        removeAllViews()
    }
}
