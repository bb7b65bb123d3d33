package com.tencent.submarine.launchplay

import android.content.Context
import android.view.View
import com.tencent.submarine.basic.component.ui.asyntools.BasicInflater
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.mvvm.fragment.FeedsFragment
import com.tencent.submarine.ui.fragment.OneTakeLaunchHomePlayFragment

/**
 * Makes the home page's player fragment for "play at once": its view is inflated ahead off the
 * main thread; the fragment is then made on the main thread with that view (or inflates its own
 * when none is ready).
 */
class PlayFragmentBuilder(private val context: Context) {
    @Volatile
    private var preCreatedView: View? = null

    fun asyncBuildFragment() {
        try {
            preCreatedView = BasicInflater(context).inflate(FeedsFragment.BASE_FEED_LAYOUT, null, false)
        } catch (e: Exception) {
            QQLiveLog.e(TAG, "inflate failed $e")
        }
    }

    fun syncBuildFragment(): OneTakeLaunchHomePlayFragment {
        val view = preCreatedView
        preCreatedView = null
        return OneTakeLaunchHomePlayFragment(view)
    }

    private companion object {
        const val TAG = "PlayFragmentBuilder"
    }
}
